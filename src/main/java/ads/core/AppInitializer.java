/*
 * Performs one-time setup from a Context. It registers the context with the context registry and
 * hooks the activity tracker into lifecycle callbacks when the context is an Application. It then
 * initializes settings and service state. Every call after the first does nothing.
 */
package ads.core;

import android.app.Application;
import android.content.Context;

public final class AppInitializer {
    private boolean initialized;

    final void initialize(final Context context) {
        ArgumentChecks.checkNotNull(context, "Application Context cannot be null");
        // The flag is set before the work runs, so if a step fails partway through, the flag stays
        // set and the steps are not retried.
        if (!this.initialized) {
            this.initialized = true;
            final ContextRegistry registry = ContextRegistry.getInstance();
            registry.init(context);
            final ActivityTracker tracker = ActivityTracker.getInstance();
            if (context instanceof Application) {
                ((Application)context).registerActivityLifecycleCallbacks(tracker);
            }
            ContextSettings.init(context);
            ServiceState.getInstance().init(context);
        }
    }

    final boolean isInitialized() {
        return this.initialized;
    }
}
