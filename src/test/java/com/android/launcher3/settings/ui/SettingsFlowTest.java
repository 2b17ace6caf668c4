/*
 * Drives the settings UI under Robolectric: the splash routes to setup until it is marked done,
 * each row of SettingsiOSActivity opens its page, activity, dialog or toast, repeated row clicks
 * are dropped, back at the root asks for a rating or starts a double-back exit, and a theme change
 * recreates the activity. Time moves only when idle advances the paused main looper, so delays and
 * debounces are tested by stepping the clock. setUp resets PrefsEditor so flags such as setup
 * done, rated and theme do not carry over between tests. page reads whichever fragment sits in
 * R.id.content, null when the root list shows.
 */
package com.android.launcher3.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.launcher3.preferences.SeekbarPreference;
import com.android.launcher3.preferences.ShortcutBlacklistFragment;
import com.android.launcher3.widgetcustom.recyclerviewhelper.WidgetSettingActivity;
import com.android.launcher3.winzard.SetupWizardActivity;
import com.mag.metalauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.launcher.AppUtils;
import prefs.PrefsEditor;
import settings.pages.DesktopFragment;
import settings.pages.NotificationFragment;
import settings.pages.ThemeFragment;
import settings.pages.WallpaperFragment;
import settings.pages.WeatherFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest {

    @Before
    public void setUp() {
        // Without this, setup-done, rating and theme values from one test would change the routing
        // in the next.
        PrefsEditor.reset();
    }

    static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Rows ignore a click within a second of the last one, so time moves on first. */
    static void clickRow(Activity activity, int id) {
        // 1100 ms leaves a margin over the one-second window.
        idle(1100);
        activity.findViewById(id).performClick();
        // Lets posted work such as fragment transactions run before the caller asserts.
        idle(10);
    }

    static SettingsiOSActivity openSettings() {
        // setup() takes the activity through create, start and resume so its views exist.
        return Robolectric.buildActivity(SettingsiOSActivity.class).setup().get();
    }

    static Fragment page(SettingsiOSActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void splashOpensSetupUntilDoneThenSettings() {
        // With fresh prefs, setup is not done, so the splash goes to the wizard and finishes at
        // once.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        // The done button records setup as done and sends the user back to the splash.
        wizard.findViewById(R.id.btn_setup_done).performClick();
        assertTrue(AppUtils.getPreferences(wizard).isSetupDone());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // After setup the splash waits: nothing starts within 3000 ms but settings open by 3400
        // ms.
        idle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(400);
        assertEquals(SettingsiOSActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachPageRowOpensItsPageAndBackReturns() {
        SettingsiOSActivity activity = openSettings();
        int[] rows = {R.id.item_theme, R.id.item_desktop, R.id.item_weather, R.id.item_hide_application,
                R.id.item_notification, R.id.item_wallpaper};
        Class<?>[] pages = {ThemeFragment.class, DesktopFragment.class, WeatherFragment.class,
                ShortcutBlacklistFragment.class, NotificationFragment.class, WallpaperFragment.class};
        // rows and pages are parallel arrays: the row at index i must open the page at index i.
        for (int i = 0; i < rows.length; i++) {
            clickRow(activity, rows[i]);
            assertEquals(pages[i], page(activity).getClass());
            assertNotNull(page(activity).getView());
            // Back pops the page; the short idle lets the pop run before page is checked for null.
            activity.onBackPressed();
            idle(10);
            assertNull(page(activity));
        }
    }

    @Test
    public void rowsOpenActivitiesAndDialogs() {
        SettingsiOSActivity activity = openSettings();
        // clickRow waits between rows, so these successive clicks are not dropped by the
        // one-second rule.
        clickRow(activity, R.id.item_widget);
        assertEquals(WidgetSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickRow(activity, R.id.item_set_default);
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        clickRow(activity, R.id.item_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        clickRow(activity, R.id.item_rate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        // Dismissed so the dialog check after the control-center row sees no leftover dialog from
        // this step.
        ShadowDialog.getLatestDialog().dismiss();
        // The companion app is this package itself, so it is launched rather than offered.
        clickRow(activity, R.id.item_control_center);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BannerDialog);
    }

    @Test
    public void appLibraryRowWarnsWithoutRunningLauncher() {
        SettingsiOSActivity activity = openSettings();
        clickRow(activity, R.id.item_app_library);
        // No launcher runs in the test, so the row opens no page and only shows the warning toast.
        assertNull(page(activity));
        assertEquals(activity.getString(R.string.str_app_library_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartLauncherClosesSettings() {
        SettingsiOSActivity activity = openSettings();
        clickRow(activity, R.id.item_restart_launcher);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowClicksWithinASecondAreDropped() {
        SettingsiOSActivity activity = openSettings();
        clickRow(activity, R.id.item_widget);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // No idle before this click, so it falls inside the one-second window and starts nothing.
        activity.findViewById(R.id.item_widget).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstBackAtRootAsksForRatingOnce() {
        SettingsiOSActivity activity = openSettings();
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        // Choosing later closes settings without starting the exit activity.
        rate.findViewById(R.id.btn_later).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Asked once a day at most: the next press at the root starts the double-back exit.
        activity = openSettings();
        // Prefs are not reset within a test, so this new activity sees that the prompt was already
        // shown.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.double_back_to_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratedAppExitsOnDoubleBack() {
        SettingsiOSActivity activity = openSettings();
        new RateDialog(activity, false).show();
        // The rate button records the rated flag, which removes the prompt from later back
        // presses.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        assertTrue(AppUtils.getPreferences(activity).isRated());

        activity = openSettings();
        // A rated app skips the dialog: the first back press only shows the exit toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.double_back_to_exit), ShadowToast.getTextOfLatestToast());
        // Presses further apart than two seconds do not exit.
        idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press comes within two seconds of the previous one, so settings finish and
        // ExitActivity starts.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(ExitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeChangeRecreatesSettings() {
        ActivityController<SettingsiOSActivity> controller =
                Robolectric.buildActivity(SettingsiOSActivity.class).setup();
        SettingsiOSActivity first = controller.get();
        clickRow(first, R.id.item_theme);
        // The test reads "0" as light and clicks the opposite theme, so the value always changes.
        boolean light = "0".equals(AppUtils.getPreferences(first).getThemeMode());
        page(first).getView().findViewById(light ? R.id.theme_dark : R.id.theme_light).performClick();
        idle(10);
        assertEquals(light ? "1" : "0", AppUtils.getPreferences(first).getThemeMode());
        // controller.get() now returns a recreated activity whose theme row uses a different text
        // color.
        assertNotSame(first, controller.get());
        assertNotEquals(((TextView) first.findViewById(R.id.item_theme)).getCurrentTextColor(),
                ((TextView) controller.get().findViewById(R.id.item_theme)).getCurrentTextColor());
    }

    @Test
    public void closedSettingsNoLongerFollowTheTheme() {
        ActivityController<SettingsiOSActivity> controller =
                Robolectric.buildActivity(SettingsiOSActivity.class).setup();
        SettingsiOSActivity closed = controller.get();
        // Destroyed before the theme changes, so no recreation should follow.
        controller.pause().stop().destroy();
        AppUtils.getPreferences(closed).setThemeMode("0".equals(AppUtils.getPreferences(closed).getThemeMode()) ? "1" : "0");
        idle(10);
        // The same instance shows the change did not recreate the destroyed activity.
        assertSame(closed, controller.get());
    }

    @Test
    public void seekbarPreferenceBuildsFromCode() {
        // Builds the preference from a Context alone, with no attribute set.
        assertNotNull(new SeekbarPreference(RuntimeEnvironment.getApplication()));
    }
}
