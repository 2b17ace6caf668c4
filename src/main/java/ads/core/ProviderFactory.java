/*
 * Factory that builds a SourceLoader on the primary executor. It uses the fallback source when the
 * USE_FALLBACK_SOURCE flag read through zzba.zzc() is true, and the primary source otherwise.
 */
package ads.core;

import com.google.android.gms.ads.internal.client.zzba;

public final class ProviderFactory implements ObjectFactory {
    private final ObjectProvider first;
    private final ObjectProvider second;
    private final ObjectProvider third;

    public ProviderFactory(final ObjectProvider first, final ObjectProvider second, final ObjectProvider third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object get() {
        // Both sources are fetched on every call, before the flag decides which one is used.
        final PrimarySource primarySource = (PrimarySource)this.first.get();
        final TaskExecutor executor = TaskExecutors.PRIMARY;
        NullChecks.checkNotNull(executor);
        final FallbackSource fallbackSource = (FallbackSource)this.third.get();
        // The flag value is cast to boolean, so it must be a non-null Boolean.
        if ((boolean)zzba.zzc().b(AdFlags.USE_FALLBACK_SOURCE)) {
            return new SourceLoader(fallbackSource, executor);
        }
        return new SourceLoader(primarySource, executor);
    }
}
