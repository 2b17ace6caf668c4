/*
 * Keeps one output track per caption format. createTracks must run first to fill the track array
 * from the ExtractorOutput. After that, consume passes each sample time and buffer to
 * CaptionSampleReader for all those tracks.
 */
package ads.core;

import com.google.android.gms.internal.ads.vk;

import java.util.List;

public final class ClosedCaptionTrack {
    private final List closedCaptionInfos;
    private final TrackOutput[] outputTracks;

    public ClosedCaptionTrack(final List closedCaptionInfos) {
        this.closedCaptionInfos = closedCaptionInfos;
        // Sized from the list but holds only nulls until createTracks fills it.
        this.outputTracks = new TrackOutput[closedCaptionInfos.size()];
    }

    public final void consume(final long n, final ParsableBuffer buffer) {
        CaptionSampleReader.consume(n, buffer, this.outputTracks);
    }

    public final void createTracks(final ExtractorOutput output, final TrackIdGenerator idGenerator) {
        int i = 0;
        while (i < this.outputTracks.length) {
            // A fresh id is generated for each format, so every caption format gets its own track
            // id.
            idGenerator.generateNewId();
            final TrackOutput track = output.track(idGenerator.getTrackId(), 3);
            final MediaFormat mediaFormat = (MediaFormat)this.closedCaptionInfos.get(i);
            final String containerMimeType = mediaFormat.containerMimeType;
            final boolean isCaption = "application/cea-608".equals(containerMimeType) || "application/cea-708".equals(containerMimeType);
            // Any mime type other than CEA-608 or CEA-708 reaches vk.e as false together with this
            // message.
            vk.e(isCaption, "Invalid closed caption mime type provided: " + containerMimeType);
            String id;
            // A format without its own id falls back to the generator's current format id.
            if ((id = mediaFormat.id) == null) {
                id = idGenerator.getFormatId();
            }
            // Only the id, mime type, selection flags, language, accessibility channel and init
            // data are carried into the new format.
            final MediaFormatBuilder builder = new MediaFormatBuilder();
            builder.setId(id);
            builder.setContainerMimeType(containerMimeType);
            builder.setSelectionFlags(mediaFormat.selectionFlags);
            builder.setLanguage(mediaFormat.language);
            builder.setAccessibilityChannel(mediaFormat.accessibilityChannel);
            builder.setInitData(mediaFormat.initData);
            track.format(builder.build());
            this.outputTracks[i] = track;
            ++i;
        }
    }
}
