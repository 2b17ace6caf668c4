/*
 * Reads a sync frame header bit by bit from a BitReader and turns it into a SyncFrameInfo, and
 * writes a fixed seven-byte header that carries a 24-bit size into a ParsableBuffer. The parser
 * reads fields in stream order, so each read depends on where the one before left the reader.
 * Reordering any read shifts every later field.
 */
package ads.core;

public final class Ac3Util {
    public static final int SAMPLE_RATE_BASE;

    /**
     * Sample counts indexed by the 4-bit frame rate index. Entries 0 to 13 cover every index the
     * 48000 branch accepts, and index 13 is the only one used at 44100.
     */
    private static final int[] SAMPLE_COUNTS;

    static {
        SAMPLE_COUNTS = new int[] { 2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048 };
        SAMPLE_RATE_BASE = 0;
    }

    /**
     * Reads one header starting at the reader's current position and leaves the reader just past
     * the last field it reads.
     */
    public static SyncFrameInfo parseAc3SyncframeInfo(final BitReader reader) {
        final int syncWord = reader.readBits(16);
        int frameSize = reader.readBits(16);
        int headerSize;
        // A 16-bit size of 65535 is an escape: the real size follows in 24 bits and the header
        // counts 7 bytes instead of 4.
        if (frameSize == 65535) {
            frameSize = reader.readBits(24);
            headerSize = 7;
        }
        else {
            headerSize = 4;
        }
        final int sizeWithHeader = frameSize + headerSize;
        // Example: a size of 1000 with the short header gives 1004, and a sync word of 44097 adds
        // 2 more for 1006.
        final int totalSize = syncWord == 44097 ? sizeWithHeader + 2 : sizeWithHeader;
        int channelCount = reader.readBits(2);
        // value 3 is followed by a variable-length extension
        if (channelCount == 3) {
            // Each extension step reads 2 bits and then a continue bit. On continue, the running
            // value is incremented and shifted left by 2. Example: bits 01 then stop give 1 + 3 =
            // 4 channels; bits 11, continue, 00, stop give ((3 + 1) << 2) + 0 + 3 = 19.
            int accumulated = 0;
            while (true) {
                int value = accumulated + reader.readBits(2);
                if (!reader.readBit()) {
                    channelCount = value + 3;
                    break;
                }
                value++;
                accumulated = value << 2;
            }
        }
        final int sequenceCounter = reader.readBits(10);
        // The 2 extra bits are skipped only when the flag bit is set and the following 3-bit field
        // is non-zero. Otherwise the stream goes on right after the field.
        if (reader.readBit() && reader.readBits(3) > 0) {
            reader.skipBits(2);
        }
        int sampleRate;
        if (reader.readBit()) {
            sampleRate = 48000;
        }
        else {
            sampleRate = 44100;
        }
        final int frameRateIndex = reader.readBits(4);
        int sampleCount;
        // At 44100 only index 13 is accepted. At 48000 indices 0 to 13 are accepted, and the count
        // can gain one sample depending on the sequence counter modulo 5. Example: index 3 with
        // counter 6 gives 6 % 5 = 1, so 1601 + 1 = 1602.
        if (sampleRate == 44100 && frameRateIndex == 13) {
            sampleCount = SAMPLE_COUNTS[13];
        }
        else if (sampleRate == 48000 && frameRateIndex < 14) {
            sampleCount = SAMPLE_COUNTS[frameRateIndex];
            switch (sequenceCounter % 5) {
                case 1:
                case 3:
                    if (frameRateIndex == 3 || frameRateIndex == 8) {
                        sampleCount++;
                    }
                    break;
                case 2:
                    if (frameRateIndex == 8 || frameRateIndex == 11) {
                        sampleCount++;
                    }
                    break;
                case 4:
                    if (frameRateIndex == 3 || frameRateIndex == 8 || frameRateIndex == 11) {
                        sampleCount++;
                    }
                    break;
                default:
                    break;
            }
        }
        else {
            // Any other pair of rate and index gives zero samples instead of failing.
            sampleCount = 0;
        }
        return new SyncFrameInfo(channelCount, 2, sampleRate, totalSize, sampleCount, null);
    }

    public static void writeAc3SyncHeader(final int n, final ParsableBuffer buffer) {
        // Resets the buffer to seven bytes and overwrites them in place: two fixed bytes, two 0xFF
        // bytes, then n as a 24-bit big-endian value, so bits of n above 24 are dropped. Example:
        // n = 0x012345 writes 0x01, 0x23, 0x45.
        buffer.reset(7);
        final byte[] h = buffer.getData();
        h[0] = -84;
        h[1] = 64;
        h[2] = -1;
        h[3] = -1;
        h[4] = (byte)(n >> 16 & 0xFF);
        h[5] = (byte)(n >> 8 & 0xFF);
        h[6] = (byte)(n & 0xFF);
    }
}
