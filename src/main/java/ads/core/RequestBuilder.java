/*
 * Mutable fluent builder for MediaFormat. Each setter stores one field and returns this for
 * chaining, build passes the builder to a new MediaFormat, and package-private static readers hand
 * each field back out. A second constructor seeds every field from an existing MediaFormat so that
 * a copy can be edited. Several setter names differ from the field they store; for example,
 * setBitrate stores orientation. Apart from setJpegMimeType, whose field getMimeType reads, each
 * setter has a reader of the same name that uses the same field, so a value set by name reads back
 * by that name.
 */
package ads.core;

import com.google.android.gms.internal.ads.cg0;
import com.google.android.gms.internal.ads.zzbq;
import com.google.android.gms.internal.ads.zzx;

import java.util.List;

public final class RequestBuilder {
    /**
     * Fields carry the names of MediaFormat properties, but several are filled from a differently
     * named property in the copy constructor; for example, duration comes from format.width.
     */
    private int level;
    private String id;
    private String title;
    private String description;
    private int width;
    private int height;
    private int rotationDegrees;
    private float pixelAspectRatio;
    private int stereoMode;
    private int channelCount;
    private int sampleRate;
    private String codecs;
    private int maxInputSize;
    private int pcmEncoding;
    private int encoderDelay;
    private int encoderPadding;
    private String sampleMimeType;
    private String containerMimeType;
    private List items;
    private zzbq drmInitData;
    private zzx metadata;
    private long subsampleOffsetUs;
    private int orientation;
    private int flags;
    private int category;
    private float aspectRatio;
    private byte[] data;
    private cg0 callback;
    private int duration;

    /**
     * Most numeric fields start at -1 (aspectRatio at -1.0f), pixelAspectRatio starts at 1.0f,
     * subsampleOffsetUs at Long.MAX_VALUE and flags at 0. level, rotationDegrees, encoderDelay and
     * encoderPadding stay at Java's default 0, and every reference field starts null.
     */
    public RequestBuilder() {
        width       = -1;
        height      = -1;
        flags       = 0;
        category    = -1;
        maxInputSize = -1;
        subsampleOffsetUs = Long.MAX_VALUE;
        duration = -1;
        orientation = -1;
        aspectRatio = -1.0f;
        pixelAspectRatio = 1.0f;
        stereoMode = -1;
        channelCount = -1;
        sampleRate  = -1;
        pcmEncoding = -1;
    }

    /**
     * Copies all 29 fields from format, pairing some across names: width takes averageBitrate,
     * height takes peakBitrate, duration takes width, orientation takes height, aspectRatio takes
     * frameRate, callback takes colorInfo, category takes accessibilityChannel, flags takes
     * cryptoType, level takes selectionFlags, title takes label and description takes language.
     * The items list and data array are the same objects format refers to, so mutating them
     * affects both.
     */
    RequestBuilder(MediaFormat format, BuilderToken token) {
        this.id                 = format.id;
        this.title              = format.label;
        this.description        = format.language;
        this.level              = format.selectionFlags;
        this.width              = format.averageBitrate;
        this.height             = format.peakBitrate;
        this.codecs             = format.codecs;
        this.drmInitData        = format.drmInitData;
        this.sampleMimeType     = format.sampleMimeType;
        this.containerMimeType  = format.containerMimeType;
        this.maxInputSize       = format.maxInputSize;
        this.items              = format.initData;
        this.metadata           = format.metadata;
        this.subsampleOffsetUs  = format.subsampleOffsetUs;
        this.duration           = format.width;
        this.orientation        = format.height;
        this.aspectRatio        = format.frameRate;
        this.rotationDegrees    = format.rotationDegrees;
        this.pixelAspectRatio   = format.pixelAspectRatio;
        this.data               = format.projectionData;
        this.stereoMode         = format.stereoMode;
        this.callback           = format.colorInfo;
        this.channelCount       = format.channelCount;
        this.sampleRate         = format.sampleRate;
        this.pcmEncoding        = format.pcmEncoding;
        this.encoderDelay       = format.encoderDelay;
        this.encoderPadding     = format.encoderPadding;
        this.category           = format.accessibilityChannel;
        this.flags              = format.cryptoType;
    }

    /**
     * Each reader returns its field as stored, with no default put in its place, so a field that
     * was never set reads as its constructor value. For example, after new
     * RequestBuilder().setBitrate(720), getBitrate returns 720 from orientation while getWidth
     * still returns -1.
     */
    static float getAspectRatio(RequestBuilder inst) { return inst.aspectRatio; }
    static String getTag(RequestBuilder inst) { return inst.codecs; }
    static String getMimeType(RequestBuilder inst) { return inst.sampleMimeType; }
    static String getId(RequestBuilder inst) { return inst.id; }
    static String getTitle(RequestBuilder inst) { return inst.title; }
    static String getDescription(RequestBuilder inst) { return inst.description; }
    static String getUrl(RequestBuilder inst) { return inst.containerMimeType; }
    static List getItems(RequestBuilder inst) { return inst.items; }
    static byte[] getData(RequestBuilder inst) { return inst.data; }
    static float getVolume(RequestBuilder inst) { return inst.pixelAspectRatio; }
    static int getCategory(RequestBuilder inst) { return inst.category; }
    static int getWidth(RequestBuilder inst) { return inst.width; }
    static int getChannels(RequestBuilder inst) { return inst.channelCount; }
    static int getFlags(RequestBuilder inst) { return inst.flags; }
    static int getRotation(RequestBuilder inst) { return inst.encoderDelay; }
    static int getGravity(RequestBuilder inst) { return inst.encoderPadding; }
    static int getBitrate(RequestBuilder inst) { return inst.orientation; }
    static int getAdType(RequestBuilder inst) { return inst.maxInputSize; }
    static int getOrientation(RequestBuilder inst) { return inst.pcmEncoding; }
    static int getHeight(RequestBuilder inst) { return inst.height; }
    static int getLayout(RequestBuilder inst) { return inst.rotationDegrees; }
    static int getQuality(RequestBuilder inst) { return inst.sampleRate; }
    static int getLevel(RequestBuilder inst) { return inst.level; }
    static int getPriority(RequestBuilder inst) { return inst.stereoMode; }
    static int getDuration(RequestBuilder inst) { return inst.duration; }
    static long getTimeoutMillis(RequestBuilder inst) { return inst.subsampleOffsetUs; }
    static cg0 getCallback(RequestBuilder inst) { return inst.callback; }
    static zzx getTargeting(RequestBuilder inst) { return inst.metadata; }
    static zzbq getFormat(RequestBuilder inst) { return inst.drmInitData; }

    /**
     * Every setter assigns without any check and returns this, so calls chain and a repeated call
     * overwrites the earlier value.
     */
    public final RequestBuilder setFlags(int value) {
        this.flags = value;
        return this;
    }

    public final RequestBuilder setTargeting(zzx targeting) {
        this.metadata = targeting;
        return this;
    }

    public final RequestBuilder setRotation(int value) {
        // setRotation writes encoderDelay, while rotationDegrees is written only by setLayout.
        this.encoderDelay = value;
        return this;
    }

    public final RequestBuilder setCategory(int value) {
        this.category = value;
        return this;
    }

    public final RequestBuilder setGravity(int value) {
        this.encoderPadding = value;
        return this;
    }

    public final RequestBuilder setWidth(int value) {
        this.width = value;
        return this;
    }

    public final RequestBuilder setAspectRatio(float value) {
        this.aspectRatio = value;
        return this;
    }

    public final RequestBuilder setChannels(int value) {
        this.channelCount = value;
        return this;
    }

    public final RequestBuilder setBitrate(int value) {
        // Stores into orientation, the same field the copy constructor fills from format.height.
        this.orientation = value;
        return this;
    }

    public final RequestBuilder setTag(String value) {
        this.codecs = value;
        return this;
    }

    public final RequestBuilder setId(int value) {
        // Stores the decimal text, so setId(42) sets id to "42". Both setId overloads write the
        // same field, and the later call wins.
        this.id = Integer.toString(value);
        return this;
    }

    public final RequestBuilder setCallback(cg0 value) {
        this.callback = value;
        return this;
    }

    public final RequestBuilder setId(String value) {
        this.id = value;
        return this;
    }

    // The argument is not used; the MIME type is always JPEG.
    public final RequestBuilder setJpegMimeType(String value) {
        this.sampleMimeType = "image/jpeg";
        return this;
    }

    public final RequestBuilder setItems(List value) {
        this.items = value;
        return this;
    }

    public final RequestBuilder setTitle(String value) {
        this.title = value;
        return this;
    }

    public final RequestBuilder setDescription(String value) {
        this.description = value;
        return this;
    }

    public final RequestBuilder setAdType(int value) {
        // Stores into maxInputSize, which starts at -1 in the default constructor.
        this.maxInputSize = value;
        return this;
    }

    public final RequestBuilder setFormat(zzbq value) {
        this.drmInitData = value;
        return this;
    }

    public final RequestBuilder setOrientation(int value) {
        // Stores into pcmEncoding, which getOrientation reads back.
        this.pcmEncoding = value;
        return this;
    }

    public final RequestBuilder setHeight(int value) {
        this.height = value;
        return this;
    }

    public final RequestBuilder setVolume(float value) {
        // Stores into pixelAspectRatio, whose default is 1.0f rather than -1.
        this.pixelAspectRatio = value;
        return this;
    }

    public final RequestBuilder setData(byte[] value) {
        this.data = value;
        return this;
    }

    public final RequestBuilder setLayout(int value) {
        this.rotationDegrees = value;
        return this;
    }

    public final RequestBuilder setUrl(String value) {
        this.containerMimeType = value;
        return this;
    }

    public final RequestBuilder setQuality(int value) {
        this.sampleRate = value;
        return this;
    }

    public final RequestBuilder setLevel(int value) {
        this.level = value;
        return this;
    }

    public final RequestBuilder setPriority(int value) {
        this.stereoMode = value;
        return this;
    }

    public final RequestBuilder setTimeoutMillis(long value) {
        // Stores the value unconverted into subsampleOffsetUs, whose default is Long.MAX_VALUE.
        this.subsampleOffsetUs = value;
        return this;
    }

    public final RequestBuilder setDuration(int value) {
        // Stores into duration, the field the copy constructor fills from format.width.
        this.duration = value;
        return this;
    }

    public final MediaFormat build() {
        // Each call constructs a new MediaFormat from the builder's current fields.
        return new MediaFormat(this);
    }
}
