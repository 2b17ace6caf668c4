/*
 * Factory whose get returns the shared secondary TaskExecutor after a null check. create hands out
 * the single instance kept by a holder.
 */
package ads.core;

public final class AdapterSupplier implements ObjectFactory {
    public static AdapterSupplier create() {
        return AdapterSupplierHolder.getInstance();
    }

    @Override
    public final Object get() {
        final TaskExecutor executor = TaskExecutors.SECONDARY;
        NullChecks.checkNotNull(executor);
        return executor;
    }
}
