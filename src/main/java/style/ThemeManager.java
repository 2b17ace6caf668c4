/*
 * Paints the status bar, navigation bar and window background in one colour that depends on
 * ThemeHelper's dark flag, then passes the activity to AppUtils.configureWindow.
 */
package style;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.mag.metalauncher.R;

import app.launcher.AppUtils;
import theme.ThemeHelper;

/**
 * Colours an activity's window (system bars and background) for the light or dark theme.
 */
public class ThemeManager {
    /**
     * A stateless single instance, since the constructor is private.
     */
    public static final ThemeManager instance = new ThemeManager();

    private ThemeManager() {
    }

    /**
     * Call after setContentView.
     */
    public void apply(Activity activity) {
        // Loads the preferences so that isDarkTheme reads the saved setting instead of falling
        // back to light.
        ThemeHelper.INSTANCE.setup(activity);
        int color = ContextCompat.getColor(activity, ThemeHelper.INSTANCE.isDarkTheme()
                ? R.color.settings_background_dark : R.color.settings_background_light);
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
        window.getDecorView().setBackgroundColor(color);
        // Runs after the colours above are set.
        AppUtils.configureWindow(activity);
    }
}
