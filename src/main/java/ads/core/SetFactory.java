/*
 * Factory that takes a qn source from the first provider and returns the Set that
 * ListenerSetModule.provideListeners builds from it and the primary executor. It checks both the
 * executor and the resulting set for null.
 */
package ads.core;

import com.google.android.gms.internal.ads.qn;

import java.util.Set;

public final class SetFactory implements ObjectFactory {
    private final ObjectProvider first;
    private final ObjectProvider second;

    public SetFactory(final ListenerSetModule module, final ObjectProvider first, final ObjectProvider second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        final qn source = (qn)this.first.get();
        final TaskExecutor executor = TaskExecutors.PRIMARY;
        NullChecks.checkNotNull(executor);
        final Set set = ListenerSetModule.provideListeners(source, executor);
        NullChecks.checkNotNull(set);
        return set;
    }
}
