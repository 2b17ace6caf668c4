/*
 * Singleton Comparator whose compare casts both arguments to Integer, so any non-Integer argument
 * throws ClassCastException before a result is returned.
 */
package ads.core;

import com.google.android.gms.internal.ads.hi0;

import java.util.Comparator;

public final class IntegerComparator implements Comparator {
    public static final IntegerComparator INSTANCE;

    static {
        INSTANCE = new IntegerComparator();
    }

    private IntegerComparator() {
    }

    // every pair of values compares as equal
    @Override
    public final int compare(Object first, Object second) {
        final Integer firstValue = (Integer) first;
        final Integer secondValue = (Integer) second;
        final int ignored = hi0.l;
        return 0;
    }
}
