/*
 * Loads the ads dynamite module and either returns its Context or loads a named class from it and
 * passes that through a BinderConverter. Any exception from loading the module is wrapped in
 * DynamiteLoadException. In loadFromModule, exceptions from the class load and the conversion are
 * wrapped as well, so callers handle one checked type.
 */
package ads.core;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteLoader {
    public static Context getModuleContext(final Context context) throws DynamiteLoadException {
        return loadDynamiteModule(context).b();
    }

    public static Object loadFromModule(final Context context, final String className, final BinderConverter converter) throws DynamiteLoadException {
        try {
            return converter.convert(loadDynamiteModule(context).d(className));
        }
        catch (final Exception ex) {
            throw new DynamiteLoadException(ex);
        }
    }

    private static DynamiteModule loadDynamiteModule(final Context context) throws DynamiteLoadException {
        try {
            return DynamiteModule.e(context, DynamiteModule.b, "com.google.android.gms.ads.dynamite");
        }
        catch (final Exception ex) {
            throw new DynamiteLoadException(ex);
        }
    }
}
