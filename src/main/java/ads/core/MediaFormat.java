/*
 * Immutable track format built from a MediaFormatBuilder. The constructor copies each builder
 * value, replaces -1 sentinels and nulls with neutral defaults, and derives a few fields. Variants
 * are made by getting a builder from buildUpon, changing it and constructing again, as
 * withMaxInputSize does. equals and hashCode share a lazily cached hash that lets equals reject
 * quickly. toString prints a short summary of the identity, codec, video and audio fields.
 */
package ads.core;

import com.google.android.gms.internal.ads.cg0;
import com.google.android.gms.internal.ads.yo;
import com.google.android.gms.internal.ads.zzbq;
import com.google.android.gms.internal.ads.zzx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MediaFormat {
    public final zzx metadata;
    /**
     * Zero means the hash is not yet computed. A hash that really comes out as 0 is recomputed on
     * each call, which costs time but gives the same value.
     */
    private int cachedHashCode;
    public final String codecs;
    public final String containerMimeType;
    public final int accessibilityChannel;
    public final int averageBitrate;
    /**
     * Derived in the constructor: the peak bitrate unless it is -1, otherwise the average.
     * Example: peak -1 and average 128000 give 128000.
     */
    public final int bitrate;
    public final int channelCount;
    public final String id;
    /**
     * Never null after construction. hasSameInitData reads its elements as byte arrays.
     */
    public final List initData;
    public final String language;
    public final int maxInputSize;
    public final int pcmEncoding;
    public final int peakBitrate;
    public final float pixelAspectRatio;
    public final byte[] projectionData;
    /**
     * Set to 0 whatever the builder holds, and not compared in equals.
     */
    public final int roleFlags;
    public final int sampleRate;
    public final String sampleMimeType;
    public final int width;
    public final int selectionFlags;
    public final zzbq drmInitData;
    public final String label;
    public final int height;
    public final int encoderDelay;
    public final int encoderPadding;
    public final int cryptoType;
    public final cg0 colorInfo;
    public final float frameRate;
    public final int stereoMode;
    public final long subsampleOffsetUs;
    public final int rotationDegrees;

    static {
        // Builds a format from a fresh builder when the class loads, so the constructor runs once
        // with every builder default. It also reads FormatCreator.INSTANCE.
        final MediaFormatBuilder builder = new MediaFormatBuilder();
        new MediaFormat(builder);
        final FormatCreator creator = FormatCreator.INSTANCE;
    }

    MediaFormat(final MediaFormatBuilder builder) {
        this.id = MediaFormatBuilder.getId(builder);
        this.label = MediaFormatBuilder.getLabel(builder);
        this.language = yo.p(MediaFormatBuilder.getLanguage(builder));
        this.selectionFlags = MediaFormatBuilder.getSelectionFlags(builder);
        this.roleFlags = 0;
        final int averageBitrate = MediaFormatBuilder.getAverageBitrate(builder);
        this.averageBitrate = averageBitrate;
        this.peakBitrate = MediaFormatBuilder.getPeakBitrate(builder);
        int bitrate;
        // A peak of -1 means no peak, so the average is used. If both are -1, bitrate stays -1.
        if (this.peakBitrate != -1) {
            bitrate = this.peakBitrate;
        }
        else {
            bitrate = averageBitrate;
        }
        this.bitrate = bitrate;
        this.codecs = MediaFormatBuilder.getCodecs(builder);
        this.drmInitData = MediaFormatBuilder.getDrmInitData(builder);
        this.sampleMimeType = MediaFormatBuilder.getSampleMimeType(builder);
        this.containerMimeType = MediaFormatBuilder.getContainerMimeType(builder);
        this.maxInputSize = MediaFormatBuilder.getMaxInputSize(builder);
        List initData;
        // A null list from the builder becomes an immutable empty list, so hasSameInitData and
        // callers can call size without a null check.
        if (MediaFormatBuilder.getInitData(builder) == null) {
            initData = Collections.emptyList();
        }
        else {
            initData = MediaFormatBuilder.getInitData(builder);
        }
        this.initData = initData;
        this.metadata = MediaFormatBuilder.getMetadata(builder);
        this.subsampleOffsetUs = MediaFormatBuilder.getSubsampleOffsetUs(builder);
        this.width = MediaFormatBuilder.getWidth(builder);
        this.height = MediaFormatBuilder.getHeight(builder);
        this.frameRate = MediaFormatBuilder.getFrameRate(builder);
        int rotationDegrees;
        // Unset sentinels become neutral values: rotation -1 becomes 0, and a pixel ratio of -1.0
        // becomes 1.0. Below, an encoder delay or padding of -1 likewise becomes 0.
        if (MediaFormatBuilder.getRotationDegrees(builder) == -1) {
            rotationDegrees = 0;
        }
        else {
            rotationDegrees = MediaFormatBuilder.getRotationDegrees(builder);
        }
        this.rotationDegrees = rotationDegrees;
        float pixelAspectRatio;
        if (MediaFormatBuilder.getPixelAspectRatio(builder) == -1.0f) {
            pixelAspectRatio = 1.0f;
        }
        else {
            pixelAspectRatio = MediaFormatBuilder.getPixelAspectRatio(builder);
        }
        this.pixelAspectRatio = pixelAspectRatio;
        this.projectionData = MediaFormatBuilder.getProjectionData(builder);
        this.stereoMode = MediaFormatBuilder.getStereoMode(builder);
        this.colorInfo = MediaFormatBuilder.getColorInfo(builder);
        this.channelCount = MediaFormatBuilder.getChannelCount(builder);
        this.sampleRate = MediaFormatBuilder.getSampleRate(builder);
        this.pcmEncoding = MediaFormatBuilder.getPcmEncoding(builder);
        int encoderDelay;
        if (MediaFormatBuilder.getEncoderDelay(builder) == -1) {
            encoderDelay = 0;
        }
        else {
            encoderDelay = MediaFormatBuilder.getEncoderDelay(builder);
        }
        this.encoderDelay = encoderDelay;
        int encoderPadding;
        if (MediaFormatBuilder.getEncoderPadding(builder) == -1) {
            encoderPadding = 0;
        }
        else {
            encoderPadding = MediaFormatBuilder.getEncoderPadding(builder);
        }
        this.encoderPadding = encoderPadding;
        this.accessibilityChannel = MediaFormatBuilder.getAccessibilityChannel(builder);
        int cryptoType;
        // A crypto type of 0 with non-null metadata is stored as 1, and any other builder value
        // passes through. Example: type 0 with metadata set gives 1, while type 2 stays 2.
        if (MediaFormatBuilder.getCryptoType(builder) == 0 && this.metadata != null) {
            cryptoType = 1;
        }
        else {
            cryptoType = MediaFormatBuilder.getCryptoType(builder);
        }
        this.cryptoType = cryptoType;
    }

    /**
     * Returns width times height, or -1 when either one is -1. Example: 1920 by 1080 gives
     * 2073600.
     */
    public final int getPixelCount() {
        final int width = this.width;
        if (width != -1) {
            final int height = this.height;
            if (height != -1) {
                return width * height;
            }
        }
        return -1;
    }

    /**
     * Starting point for derived formats; pass the changed builder to the constructor to get a new
     * MediaFormat.
     */
    public final MediaFormatBuilder buildUpon() {
        return new MediaFormatBuilder(this, null);
    }

    /**
     * Returns a new format that differs only in maxInputSize; the final fields of this instance
     * stay as they are.
     */
    public final MediaFormat withMaxInputSize(final int maxInputSize) {
        final MediaFormatBuilder buildUpon = this.buildUpon();
        buildUpon.setMaxInputSize(maxInputSize);
        return new MediaFormat(buildUpon);
    }

    /**
     * Compares the lists by size, then compares byte contents pair by pair in order. The same
     * arrays in a different order count as different, and two empty lists match.
     */
    public final boolean hasSameInitData(final MediaFormat mediaFormat) {
        if (this.initData.size() != mediaFormat.initData.size()) {
            return false;
        }
        for (int i = 0; i < this.initData.size(); ++i) {
            if (!Arrays.equals((byte[]) this.initData.get(i), (byte[]) mediaFormat.initData.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used instead of instanceof, so only exact MediaFormat instances can match.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MediaFormat mediaFormat = (MediaFormat)o;
        final int cachedHashCode = this.cachedHashCode;
        // When both hashes are cached and differ, the formats are unequal at once. A zero on
        // either side means not computed yet and skips this shortcut. Then every field except
        // roleFlags and the derived bitrate is compared. Floats use Float.compare, so NaN equals
        // NaN and 0.0 differs from -0.0. Object fields go through yo.t, and init data is compared
        // last.
        return (cachedHashCode == 0 || mediaFormat.cachedHashCode == 0 || cachedHashCode == mediaFormat.cachedHashCode) && this.selectionFlags == mediaFormat.selectionFlags && this.averageBitrate == mediaFormat.averageBitrate && this.peakBitrate == mediaFormat.peakBitrate && this.maxInputSize == mediaFormat.maxInputSize && this.subsampleOffsetUs == mediaFormat.subsampleOffsetUs && this.width == mediaFormat.width && this.height == mediaFormat.height && this.rotationDegrees == mediaFormat.rotationDegrees && this.stereoMode == mediaFormat.stereoMode && this.channelCount == mediaFormat.channelCount && this.sampleRate == mediaFormat.sampleRate && this.pcmEncoding == mediaFormat.pcmEncoding && this.encoderDelay == mediaFormat.encoderDelay && this.encoderPadding == mediaFormat.encoderPadding && this.accessibilityChannel == mediaFormat.accessibilityChannel && this.cryptoType == mediaFormat.cryptoType && Float.compare(this.frameRate, mediaFormat.frameRate) == 0 && Float.compare(this.pixelAspectRatio, mediaFormat.pixelAspectRatio) == 0 && yo.t(this.id, mediaFormat.id) && yo.t(this.label, mediaFormat.label) && yo.t(this.codecs, mediaFormat.codecs) && yo.t(this.sampleMimeType, mediaFormat.sampleMimeType) && yo.t(this.containerMimeType, mediaFormat.containerMimeType) && yo.t(this.language, mediaFormat.language) && Arrays.equals(this.projectionData, mediaFormat.projectionData) && yo.t(this.drmInitData, mediaFormat.drmInitData) && yo.t(this.colorInfo, mediaFormat.colorInfo) && yo.t(this.metadata, mediaFormat.metadata) && this.hasSameInitData(mediaFormat);
    }

    @Override
    public final int hashCode() {
        int cachedHashCode;
        // Computed only while the cache is 0. The hash follows the usual multiply-by-31 pattern
        // starting from 17, since 527 is 17 times 31.
        if ((cachedHashCode = this.cachedHashCode) == 0) {
            final String id = this.id;
            int containerMimeTypeHash = 0;
            int idHash;
            if (id == null) {
                idHash = 0;
            }
            else {
                idHash = id.hashCode();
            }
            final int withId = idHash + 527;
            final String label = this.label;
            int labelHash;
            if (label == null) {
                labelHash = 0;
            }
            else {
                labelHash = label.hashCode();
            }
            final int withLabel = (withId * 31 + labelHash) * 31;
            final String language = this.language;
            int languageHash;
            if (language == null) {
                languageHash = 0;
            }
            else {
                languageHash = language.hashCode();
            }
            final int selectionFlags = this.selectionFlags;
            final int averageBitrate = this.averageBitrate;
            final int peakBitrate = this.peakBitrate;
            final String codecs = this.codecs;
            int codecsHash;
            if (codecs == null) {
                codecsHash = 0;
            }
            else {
                codecsHash = codecs.hashCode();
            }
            final zzbq drmInitData = this.drmInitData;
            int drmInitDataHash;
            if (drmInitData == null) {
                drmInitDataHash = 0;
            }
            else {
                drmInitDataHash = drmInitData.hashCode();
            }
            final String sampleMimeType = this.sampleMimeType;
            int sampleMimeTypeHash;
            if (sampleMimeType == null) {
                sampleMimeTypeHash = 0;
            }
            else {
                sampleMimeTypeHash = sampleMimeType.hashCode();
            }
            final String containerMimeType = this.containerMimeType;
            if (containerMimeType != null) {
                containerMimeTypeHash = containerMimeType.hashCode();
            }
            // roleFlags is always 0 and contributes the extra factor of 31
            cachedHashCode = ((((((((((((((((((((((withLabel + languageHash) * 31 + selectionFlags) * 961 + averageBitrate) * 31 + peakBitrate) * 31 + codecsHash) * 31 + drmInitDataHash) * 31 + sampleMimeTypeHash) * 31 + containerMimeTypeHash) * 31 + this.maxInputSize) * 31 + (int)this.subsampleOffsetUs) * 31 + this.width) * 31 + this.height) * 31 + Float.floatToIntBits(this.frameRate)) * 31 + this.rotationDegrees) * 31 + Float.floatToIntBits(this.pixelAspectRatio)) * 31 + this.stereoMode) * 31 + this.channelCount) * 31 + this.sampleRate) * 31 + this.pcmEncoding) * 31 + this.encoderDelay) * 31 + this.encoderPadding) * 31 + this.accessibilityChannel) * 31 + this.cryptoType;
            // After this store, later calls return the cached value directly. The formula reads
            // only final fields, so the value stays valid. subsampleOffsetUs is cast to int, and
            // int overflow in the sum wraps.
            this.cachedHashCode = cachedHashCode;
        }
        return cachedHashCode;
    }

    @Override
    public final String toString() {
        final String id = this.id;
        final String label = this.label;
        final String sampleMimeType = this.sampleMimeType;
        final String containerMimeType = this.containerMimeType;
        final String codecs = this.codecs;
        final int bitrate = this.bitrate;
        final String language = this.language;
        final int width = this.width;
        final int height = this.height;
        final float frameRate = this.frameRate;
        final int channelCount = this.channelCount;
        final int sampleRate = this.sampleRate;
        final StringBuilder sb = new StringBuilder();
        sb.append("Format(");
        sb.append(id);
        sb.append(", ");
        sb.append(label);
        sb.append(", ");
        sb.append(sampleMimeType);
        sb.append(", ");
        sb.append(containerMimeType);
        sb.append(", ");
        sb.append(codecs);
        sb.append(", ");
        sb.append(bitrate);
        sb.append(", ");
        sb.append(language);
        sb.append(", [");
        sb.append(width);
        sb.append(", ");
        sb.append(height);
        sb.append(", ");
        sb.append(frameRate);
        sb.append("], [");
        sb.append(channelCount);
        sb.append(", ");
        sb.append(sampleRate);
        sb.append("])");
        return sb.toString();
    }
}
