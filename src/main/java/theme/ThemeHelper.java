package theme;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.mag.metalauncher.R;

import prefs.PrefsEditor;

/**
 * Light or dark look of the app: dark when the theme setting (pref_theme: "0" light, "1" dark) is
 * dark or the dark-mode flag is set (auto dark mode on a dark system, see SettingsiOSActivity).
 * Modes follow AppCompat's numbering: 1 light, 2 dark.
 */
public class ThemeHelper {
    public static final ThemeHelper INSTANCE = new ThemeHelper();

    public static final int MODE_LIGHT = 1;
    public static final int MODE_DARK = 2;

    private ThemeHelper() {
    }

    /**
     * The current mode, read from the settings the app opened last; light before any were opened.
     */
    private int getThemeMode() {
        PrefsEditor prefs = PrefsEditor.peek();
        return prefs != null && ("1".equals(prefs.getThemeMode()) || prefs.isDarkModeEnabled()) ? MODE_DARK : MODE_LIGHT;
    }

    public boolean isThemeMode(int mode) {
        return getThemeMode() == mode;
    }

    public boolean isDarkTheme() {
        return isThemeMode(MODE_DARK);
    }

    private int getThemeRes() {
        return isDarkTheme() ? R.style.Theme_Shared_Dark : R.style.Theme_Shared_Light;
    }

    public void setup(Context context) {
        if (context != null) {
            PrefsEditor.getInstance(context);
        }
    }

    /**
     * Sets the light or dark theme on the activity; call before setContentView.
     */
    public void applyTheme(Activity activity) {
        setup(activity);
        activity.setTheme(getThemeRes());
    }

    /**
     * A context that inflates views with the current light or dark theme. The type is the
     * caller's view kind and does not change the theme.
     */
    public Context themedContext(Context context, int type) {
        setup(context);
        return new ContextThemeWrapper(context, getThemeRes());
    }
}
