/*
 * Exercises PrefsEditor from a Robolectric application context. It covers the theme choice written
 * to default shared preferences and reflected by ThemeHelper, the setup flag and hidden apps
 * surviving a reload, and the widget colour that falls back to the light theme background until a
 * colour is chosen.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.mag.metalauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeHelper;

@RunWith(RobolectricTestRunner.class)
public class PrefsEditorTest {
    private Context context;
    private PrefsEditor prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PrefsEditor.getInstance(context);
    }

    @Test
    public void themeChoiceIsStoredUnderPrefThemeAndDrivesThemeHelper() {
        List<String> keys = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> keys.add(key);
        // Collects every key reported by change notifications, so the test can see that
        // "pref_theme" was written.
        prefs.registerListener(listener);

        assertTrue(ThemeHelper.INSTANCE.isThemeMode(ThemeHelper.MODE_LIGHT));
        prefs.setThemeMode("1");
        // Change listeners of shared preferences are called on the main thread, so the looper is
        // idled before the keys are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(keys.contains("pref_theme"));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(context).getString("pref_theme", null));
        // The stored string "1" corresponds to ThemeHelper mode 2, which is a dark theme.
        assertTrue(ThemeHelper.INSTANCE.isThemeMode(2));
        assertTrue(ThemeHelper.INSTANCE.isDarkTheme());

        prefs.setThemeMode("0");
        // Writing "0" takes ThemeHelper out of mode 2 at once, with no looper idle needed.
        assertFalse(ThemeHelper.INSTANCE.isThemeMode(2));
    }

    @Test
    public void setupDoneAndHiddenAppsPersist() {
        assertFalse(prefs.isSetupDone());
        prefs.setSetupDone(true);
        prefs.setAppHidden("a/.A", true);
        prefs.setAppHidden("b/.B", true);
        // Unhiding "a/.A" after hiding it leaves only "b/.B" hidden.
        prefs.setAppHidden("a/.A", false);

        // load re-reads from storage, so the checks below cover persisted values, not only
        // in-memory state.
        prefs.load();
        assertTrue(prefs.isSetupDone());
        assertFalse(prefs.isAppHidden("a/.A"));
        assertTrue(prefs.isAppHidden("b/.B"));
        // A null component key is reported as not hidden.
        assertFalse(prefs.isAppHidden(null));
    }

    @Test
    public void widgetColourDefaultsToTheThemeBackgroundUntilChosen() {
        // A key never written returns the light widget background as uppercase 8-digit "#AARRGGBB"
        // hex.
        String none = prefs.getString("WeatherWidget2x2Provider");
        assertEquals(ContextCompat.getColor(context, R.color.color_widget_background_light), Color.parseColor(none));
        assertTrue(none.matches("#[0-9A-F]{8}"));

        prefs.putString("WeatherWidget2x2Provider", "#80112233");
        assertEquals("#80112233", prefs.getString("WeatherWidget2x2Provider"));
        // Writing one provider's colour leaves other keys on the default.
        assertEquals(none, prefs.getString("BatteryWidgetProvider"));
    }
}
