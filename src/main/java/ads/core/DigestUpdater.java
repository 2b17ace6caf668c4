/*
 * Feeds a byte range into several MessageDigest instances at once and reports the total length.
 */
package ads.core;

import java.io.IOException;
import java.security.MessageDigest;

interface DigestUpdater
{
    void update(final MessageDigest[] digests, final long offset, final int size) throws IOException;

    long length();
}
