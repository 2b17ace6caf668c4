/*
 * Wraps a TrackGroupSelection with a TrackIdentity. Every query is forwarded to the delegate,
 * getTrackIdentity returns the stored identity, and equality and hashing take both into account.
 */
package ads.core;

final class WrappedTrackGroup implements TrackGroupSelection {
    private final TrackGroupSelection delegate;
    private final TrackIdentity identity;

    public WrappedTrackGroup(final TrackGroupSelection delegate, final TrackIdentity identity) {
        this.delegate = delegate;
        this.identity = identity;
    }

    @Override
    public final int indexOf(final int n) {
        return this.delegate.indexOf(n);
    }

    @Override
    public final int length() {
        return this.delegate.length();
    }

    @Override
    public final int getFormatIndex(final int n) {
        return this.delegate.getFormatIndex(n);
    }

    @Override
    public final MediaFormat getFormat(final int n) {
        return this.delegate.getFormat(n);
    }

    @Override
    public final TrackIdentity getTrackIdentity() {
        return this.identity;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is enough because the class is final, so any match is exactly a
        // WrappedTrackGroup.
        if (!(o instanceof WrappedTrackGroup)) {
            return false;
        }
        final WrappedTrackGroup wrappedTrackGroup = (WrappedTrackGroup)o;
        return this.delegate.equals(wrappedTrackGroup.delegate) && this.identity.equals(wrappedTrackGroup.identity);
    }

    @Override
    public final int hashCode() {
        // Usual 17-based hash: 527 is 17 times 31, and the identity and delegate are folded in
        // with 31. These are the same two fields equals compares, so equal objects hash alike.
        return (this.identity.hashCode() + 527) * 31 + this.delegate.hashCode();
    }
}
