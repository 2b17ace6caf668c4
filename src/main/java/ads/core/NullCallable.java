/*
 * Stateless singleton Callable whose call always returns null. The private constructor makes
 * INSTANCE the only instance.
 */
package ads.core;

import java.util.concurrent.Callable;

public final class NullCallable implements Callable {
    public static final NullCallable INSTANCE = new NullCallable();

    private NullCallable() {
    }

    @Override
    public final Object call() {
        return null;
    }
}
