package theme.util;

import android.content.Context;

import theme.ThemeHelper;

/**
 * Static entry to the theme helper for the App Library views; the type is the caller's view kind.
 */
public class ThemeUtils {
    public static Context getThemedContext(Context context, int type) {
        return ThemeHelper.INSTANCE.themedContext(context, type);
    }

    public static boolean isDarkTheme(int type) {
        return ThemeHelper.INSTANCE.isDarkTheme();
    }
}
