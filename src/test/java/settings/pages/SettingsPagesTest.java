/*
 * Drives the settings screen under Robolectric. Each test builds SettingsiOSActivity through
 * openPage and clicks one row, which puts a page in the R.id.content fragment. It then clicks that
 * page's views and checks what AppUtils reads back, which activity was started, or which dialog
 * and toast appeared. Main-looper work only runs when idle moves the looper clock forward, so
 * tests idle before reading effects that wait on it. The wallpaper tests also wait for another
 * thread, then read the resource that WallpaperShadow recorded in its static field.
 */
package settings.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.settings.ui.SettingsiOSActivity;
import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.android.wallpaperpicker.WallpaperPickerActivity;
import com.mag.metalauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.launcher.AppUtils;
import prefs.PrefsEditor;
import theme.ThemeHelper;

/**
 * Every test in the class gets WallpaperShadow in place of the WallpaperManager shadow, so setting
 * a wallpaper reaches its setResource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class SettingsPagesTest {
    /**
     * Set by openPage and read by the tests afterwards, so it holds only the most recently built
     * settings activity.
     */
    private SettingsiOSActivity activity;

    @Before
    public void setUp() {
        // Runs before every test method, ahead of any preference write or activity build in that
        // test.
        PrefsEditor.reset();
    }

    /**
     * idleFor moves the main looper clock forward by ms and runs each task that falls due within
     * that span, delayed posts included.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens settings and the page behind the given row; returns the page's view. */
    private View openPage(int row) {
        // setup() drives the activity through create, start, resume and visible before the row is
        // looked up.
        activity = Robolectric.buildActivity(SettingsiOSActivity.class).setup().get();
        // Moves the clock 1.1 s so delayed main-looper work posted during startup has run before
        // the row is clicked.
        idle(1100);
        activity.findViewById(row).performClick();
        idle(10);
        // Fails with a NullPointerException if the click put no fragment in R.id.content.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /** AppUtils.setWallpaper works on its own thread and reports on the main one. */
    private static void awaitWallpaper(Activity observed, boolean toast) throws InterruptedException {
        // Gives up after 100 rounds of a 20 ms sleep and a 10 ms idle, about 2 s of real time. It
        // returns quietly on timeout and leaves the assertions that follow to fail. With toast
        // true it waits for any toast, otherwise for the activity to start finishing.
        for (int i = 0; i < 100 && (toast ? ShadowToast.getLatestToast() == null : !observed.isFinishing()); i++) {
            Thread.sleep(20);
            idle(10);
        }
    }

    private static String text(View page, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the page.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void desktopPageWritesAppLibraryEnabled() {
        // Written before the activity is built, so the Theme mode is already stored when the page
        // first reads it.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).setThemeMode("0");
        View page = openPage(R.id.item_desktop);
        // The test works from whatever the starting value is: two clicks must flip it and then
        // bring it back.
        boolean before = AppUtils.isAppLibraryEnabled(activity);
        assertEquals(before, ((ToggleButton) page.findViewById(R.id.sw_app_library_enable)).isChecked());
        page.findViewById(R.id.item_app_library_enable).performClick();
        assertEquals(!before, AppUtils.isAppLibraryEnabled(activity));
        page.findViewById(R.id.item_app_library_enable).performClick();
        assertEquals(before, AppUtils.isAppLibraryEnabled(activity));
        // A single click must switch auto dark mode on, so this also checks that it starts off.
        page.findViewById(R.id.item_auto_dark_mode).performClick();
        assertTrue(AppUtils.isAutoDarkModeEnabled(activity));

        // Auto dark mode on a night-mode system opens settings dark while the Theme page says light.
        RuntimeEnvironment.setQualifiers("+night");
        // setQualifiers is applied before this second activity is built, so it is created with the
        // night qualifier.
        SettingsiOSActivity dark = Robolectric.buildActivity(SettingsiOSActivity.class).setup().get();
        // Called through reflection. It expects the dark theme even though the Theme mode stored
        // above is "0".
        assertEquals(R.style.Theme_Shared_Dark, (int) ReflectionHelpers.callInstanceMethod(dark, "getThemeResId"));
        assertTrue(ThemeHelper.INSTANCE.isDarkTheme());
    }

    @Test
    public void weatherPageStoresUnitAndCyclesInterval() {
        // With "9" stored, the page must first show text_4. Each click then moves the interval on:
        // 9 to 12, then 12 to 1, which shows text_1.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).setWeatherRefreshInterval("9");
        View page = openPage(R.id.item_weather);
        // With no unit stored, Celsius is expected. Each click swaps the unit, so two clicks come
        // back to C.
        assertEquals(activity.getString(R.string.value_c), text(page, R.id.tv_weather_units_value));
        page.findViewById(R.id.item_weather_unit).performClick();
        assertEquals(Constants.KEY_WEATHER_UNIT_F_DEGREE, AppUtils.getPreferences(activity).getWeatherUnit());
        assertEquals(activity.getString(R.string.value_f), text(page, R.id.tv_weather_units_value));
        page.findViewById(R.id.item_weather_unit).performClick();
        assertEquals(Constants.KEY_WEATHER_UNIT_C_DEGREE, AppUtils.getPreferences(activity).getWeatherUnit());

        assertEquals(activity.getString(R.string.weather_auto_refresh_text_4), text(page, R.id.tv_refresh_time_value));
        page.findViewById(R.id.item_refresh_time).performClick();
        assertEquals("12", AppUtils.getPreferences(activity).getWeatherRefreshInterval());
        page.findViewById(R.id.item_refresh_time).performClick();
        assertEquals("1", AppUtils.getPreferences(activity).getWeatherRefreshInterval());
        assertEquals(activity.getString(R.string.weather_auto_refresh_text_1), text(page, R.id.tv_refresh_time_value));
    }

    @Test
    public void hideAppsPageStoresTheSetIsAppHiddenReads() {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // Registers an activity with a MAIN/LAUNCHER filter so the launcher activity query below
        // lists it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, filter);

        View page = openPage(R.id.item_hide_application);
        RecyclerView list = page.findViewById(R.id.recycler_apps);
        List<LauncherActivityInfoCompat> apps = LauncherAppsCompat.getInstance(activity).getActivityList(null, null);
        // The index in getActivityList is used as the RecyclerView adapter position, so the test
        // relies on both being in the same order.
        int pos = -1;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getComponentName().equals(notes)) pos = i;
        }
        assertTrue(pos >= 0);
        assertFalse(AppUtils.isAppHidden(activity, notes.flattenToString()));
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; a single
        // added app keeps the row on screen.
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        assertTrue(AppUtils.isAppHidden(activity, notes.flattenToString()));
        // Lets queued main-looper work run before the row's check box is read.
        idle(10);
        assertTrue(((android.widget.CheckBox) list.findViewHolderForAdapterPosition(pos).itemView
                .findViewById(R.id.check)).isChecked());
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        assertFalse(AppUtils.isAppHidden(activity, notes.flattenToString()));
    }

    @Test
    public void notificationPageOpensListenerAccess() {
        View page = openPage(R.id.item_notification);
        page.findViewById(R.id.item_notification_badge).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperConfirmSetsWallpaper() throws InterruptedException {
        // lastResource is static and shared across tests, so it is cleared here. Otherwise an
        // earlier test's value could pass the check at the end.
        WallpaperShadow.lastResource = 0;
        View page = openPage(R.id.item_wallpaper);
        page.findViewById(R.id.wallpaper_suggested).performClick();
        idle(10);
        // Throws ClassCastException unless the latest dialog is an androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the success toast, which is shown on the main looper after the background work
        // ends.
        awaitWallpaper(activity, true);
        assertEquals(activity.getString(R.string.str_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bg_splash, WallpaperShadow.lastResource);
    }

    @Test
    public void wallpaperCurrentRowOpensPickerThatSetsWallpaper() throws InterruptedException {
        View page = openPage(R.id.item_wallpaper);
        page.findViewById(R.id.wallpaper_current).performClick();
        // The row starts the picker for a result, so it is read from the for-result queue rather
        // than getNextStartedActivity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SET_WALLPAPER, pick.getAction());
        assertEquals(activity.getPackageName(), pick.getPackage());

        WallpaperShadow.lastResource = 0;
        // Built with the captured intent, so the picker sees the same action and package checked
        // above.
        Activity picker = Robolectric.buildActivity(WallpaperPickerActivity.class, pick).setup().get();
        picker.findViewById(R.id.btn_set_wallpaper).performClick();
        // Waits until the picker finishes itself, which happens after the wallpaper is set.
        awaitWallpaper(picker, false);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(R.drawable.bg_splash, WallpaperShadow.lastResource);
    }

    @Test
    public void iconPackDialogListsInstalledPacksAndStoresChoice() {
        // A hand-built ResolveInfo registered for the icon-pack pick action, so the package
        // manager returns it for a query with that action.
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = "com.example.icons";
        pack.activityInfo.name = "com.example.icons.Pick";
        pack.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        pack.activityInfo.applicationInfo.packageName = "com.example.icons";
        pack.nonLocalizedLabel = "Round Icons";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"), pack);

        View page = openPage(R.id.item_theme);
        assertEquals(activity.getString(R.string.default_text), text(page, R.id.tv_current_iconpack));
        page.findViewById(R.id.item_iconpack).performClick();
        idle(10);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two rows are expected: the registered pack and one other entry. The pack is taken to be
        // at position 1, and the same value is passed as the item id.
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        idle(10);
        assertEquals("com.example.icons", AppUtils.getPreferences(activity).getIconPackPackage());
        assertEquals("Round Icons", text(page, R.id.tv_current_iconpack));
        // The animated clock is off while a custom pack is applied.
        assertFalse(page.findViewById(R.id.item_animated_clock_icon).isClickable());
        // The clock row's switch is still present; only its row stops taking clicks.
        assertNotNull(page.findViewById(R.id.sw_animated_clock_icon));
    }
}
