/*
 * Declares the sink an extractor uses to set a seek map and get tracks by id and type, plus a
 * shared NO_OP instance.
 */
package ads.core;

public interface ExtractorOutput {
    public static final ExtractorOutput NO_OP = new NoOpExtractorOutput();

    void setSeekMap(final SeekMap seekMap);

    TrackOutput track(final int id, final int type);

    void endTracks();
}
