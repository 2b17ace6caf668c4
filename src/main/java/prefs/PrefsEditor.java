package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.mag.metalauncher.R;

import java.util.HashSet;
import java.util.Set;

import theme.ThemeHelper;

/**
 * The app's settings, kept in the default shared preferences file (the one BackupHelper copies).
 * Every value has one key, whichever name its getter and setter carry.
 */
public class PrefsEditor {
    public static final String KEY_THEME = "pref_theme";
    public static final String KEY_DARK_MODE = "pref_dark_mode";
    public static final String KEY_AUTO_DARK_MODE = "pref_auto_dark_mode";
    public static final String KEY_SETUP_DONE = "pref_setup_done";
    public static final String KEY_HIDDEN_APPS = "pref_hidden_apps";
    public static final String KEY_WEATHER_EXPANDED = "pref_weather_expanded";
    public static final String KEY_LAST_WEATHER = "pref_last_weather";
    public static final String KEY_WEATHER_UNIT = "pref_weather_unit";
    public static final String KEY_WEATHER_REFRESH = "pref_weather_refresh_interval";
    public static final String KEY_ANIMATED_CLOCK = "pref_animated_clock_icon";
    public static final String KEY_ICON_PACK = "pref_icon_pack";
    public static final String KEY_APP_LIBRARY = "pref_app_library_enabled";
    public static final String KEY_RATED = "pref_rated";
    public static final String KEY_RATE_ASKED_AT = "pref_rate_asked_at";
    /**
     * Widget colours are stored under the provider's name, widget pictures under this prefix plus
     * the widget id.
     */
    public static final String KEY_WIDGET_IMAGE_PREFIX = "pref_widget_image_";

    private static PrefsEditor instance;

    private final Context context;
    private SharedPreferences prefs;

    private PrefsEditor(Context context) {
        this.context = context;
        load();
    }

    /**
     * The one instance of the running application (a new application, as in tests, gets its own).
     */
    public static synchronized PrefsEditor getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PrefsEditor(app);
        }
        return instance;
    }

    /**
     * The instance made by the last getInstance, or null before any; lets context-free callers
     * (ThemeHelper) read the settings.
     */
    public static synchronized PrefsEditor peek() {
        return instance;
    }

    /**
     * Drops the cached instance; the next getInstance makes a new one (tests).
     */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Binds to the default preferences again, so values another writer stored are read.
     */
    public void load() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    // Theme: "0" light, "1" dark.
    public String getThemeMode() {
        return prefs.getString(KEY_THEME, defaultThemeMode());
    }

    public void setThemeMode(String mode) {
        prefs.edit().putString(KEY_THEME, mode).apply();
    }

    private String defaultThemeMode() {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? "1" : "0";
    }

    public boolean isDarkModeEnabled() {
        return prefs.getBoolean(KEY_DARK_MODE, false);
    }

    public void setDarkMode(boolean enabled) {
        prefs.edit().putBoolean(KEY_DARK_MODE, enabled).apply();
    }

    /**
     * On a dark system, follow it (SettingsiOSActivity sets the dark flag); written by the Desktop
     * page.
     */
    public boolean isAutoDarkModeEnabled() {
        return prefs.getBoolean(KEY_AUTO_DARK_MODE, false);
    }

    public void setAutoDarkMode(boolean enabled) {
        prefs.edit().putBoolean(KEY_AUTO_DARK_MODE, enabled).apply();
    }

    public boolean isSetupDone() {
        return prefs.getBoolean(KEY_SETUP_DONE, false);
    }

    public void setSetupDone(boolean done) {
        prefs.edit().putBoolean(KEY_SETUP_DONE, done).apply();
    }

    // Hidden apps: flattened component names.
    public Set<String> getHiddenApps() {
        return new HashSet<>(prefs.getStringSet(KEY_HIDDEN_APPS, new HashSet<>()));
    }

    public void setHiddenApps(Set<String> components) {
        prefs.edit().putStringSet(KEY_HIDDEN_APPS, new HashSet<>(components)).apply();
    }

    public boolean isAppHidden(String component) {
        return component != null && prefs.getStringSet(KEY_HIDDEN_APPS, new HashSet<>()).contains(component);
    }

    public void setAppHidden(String component, boolean hidden) {
        Set<String> set = getHiddenApps();
        if (hidden) {
            set.add(component);
        } else {
            set.remove(component);
        }
        setHiddenApps(set);
    }

    public boolean isAppLibraryEnabled() {
        return prefs.getBoolean(KEY_APP_LIBRARY, true);
    }

    public void setAppLibraryEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_APP_LIBRARY, enabled).apply();
    }

    public boolean isAnimatedClockIcon() {
        return prefs.getBoolean(KEY_ANIMATED_CLOCK, false);
    }

    public void setAnimatedClockIcon(boolean enabled) {
        prefs.edit().putBoolean(KEY_ANIMATED_CLOCK, enabled).apply();
    }

    /**
     * Empty means the default icons.
     */
    public String getIconPackPackage() {
        return prefs.getString(KEY_ICON_PACK, "");
    }

    public void setIconPackPackage(String packageName) {
        prefs.edit().putString(KEY_ICON_PACK, packageName == null ? "" : packageName).apply();
    }

    // Weather
    public boolean isWeatherExpanded() {
        return prefs.getBoolean(KEY_WEATHER_EXPANDED, false);
    }

    public void setWeatherExpanded(boolean expanded) {
        prefs.edit().putBoolean(KEY_WEATHER_EXPANDED, expanded).apply();
    }

    /**
     * The last weather as JSON (LastWeatherData through Gson), or null when none is stored.
     */
    public String getLastWeather() {
        return prefs.getString(KEY_LAST_WEATHER, null);
    }

    public void setLastWeather(String json) {
        prefs.edit().putString(KEY_LAST_WEATHER, json).apply();
    }

    public String getWeatherUnit() {
        return prefs.getString(KEY_WEATHER_UNIT, Constants.KEY_WEATHER_UNIT_C_DEGREE);
    }

    public void setWeatherUnit(String unit) {
        prefs.edit().putString(KEY_WEATHER_UNIT, unit).apply();
    }

    /**
     * Hours between weather refreshes: "1", "3", "6", "9" or "12".
     */
    public String getWeatherRefreshInterval() {
        return prefs.getString(KEY_WEATHER_REFRESH, "3");
    }

    public void setWeatherRefreshInterval(String hours) {
        prefs.edit().putString(KEY_WEATHER_REFRESH, hours).apply();
    }

    // Rate dialog
    public boolean isRated() {
        return prefs.getBoolean(KEY_RATED, false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean(KEY_RATED, rated).apply();
    }

    public long getRateAskedAt() {
        return prefs.getLong(KEY_RATE_ASKED_AT, 0L);
    }

    public void setRateAskedAt(long time) {
        prefs.edit().putLong(KEY_RATE_ASKED_AT, time).apply();
    }

    // Widgets
    /**
     * A widget's colour as "#AARRGGBB", stored under the provider's name. With none stored it is
     * the default widget background for the current theme.
     */
    public String getString(String key) {
        String value = prefs.getString(key, null);
        if (value != null) {
            return value;
        }
        int color = ContextCompat.getColor(context, ThemeHelper.INSTANCE.isDarkTheme()
                ? R.color.color_widget_background_dark : R.color.color_widget_background_light);
        return String.format("#%08X", color);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getWidgetImage(int appWidgetId) {
        return prefs.getString(KEY_WIDGET_IMAGE_PREFIX + appWidgetId, null);
    }

    public void setWidgetImage(int appWidgetId, String uri) {
        if (uri == null) {
            prefs.edit().remove(KEY_WIDGET_IMAGE_PREFIX + appWidgetId).apply();
        } else {
            prefs.edit().putString(KEY_WIDGET_IMAGE_PREFIX + appWidgetId, uri).apply();
        }
    }
}
