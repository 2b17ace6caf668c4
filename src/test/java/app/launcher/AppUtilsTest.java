/*
 * Robolectric checks of AppUtils helpers: hiding apps, the App Library switch, time formatting,
 * the rate prompt interval, package and permission checks, notification access, and the expand and
 * collapse animation. Each case runs against the Robolectric application and its preferences.
 * setUp saves the default time zone and locale, and tearDown restores them because one case
 * changes both.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import prefs.PrefsEditor;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private Context context;
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Saved so that timesFormatInTheDeviceZone can change the JVM defaults without affecting
        // later cases.
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void hiddenAppIsFilteredOutUntilShownAgain() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        HiddenAppFilter filter = new HiddenAppFilter();
        // Nothing is stored yet, so every component is accepted.
        assertTrue(filter.accept(mail, context));

        // The hidden flag is keyed by the flattened component name ("package/class"), which is why
        // the check by package name below stays false.
        AppUtils.getPreferences(context).setAppHidden(mail.flattenToString(), true);
        assertFalse(filter.accept(mail, context));
        // Hiding one component leaves other components visible.
        assertTrue(filter.accept(maps, context));
        // the package name alone is not the key
        assertFalse(AppUtils.isAppHidden(context, "com.example.mail"));

        // Storing false un-hides the app, and the filter accepts it again.
        AppUtils.getPreferences(context).setAppHidden(mail.flattenToString(), false);
        assertTrue(filter.accept(mail, context));
    }

    @Test
    public void appLibraryIsOnUntilTurnedOff() {
        // With nothing stored, the library defaults to on.
        assertTrue(AppUtils.isAppLibraryEnabled(context));
        AppUtils.getPreferences(context).setAppLibraryEnabled(false);
        assertFalse(AppUtils.isAppLibraryEnabled(context));
    }

    @Test
    public void timesFormatInTheDeviceZone() {
        // Both the time zone and the locale are fixed so the formatted strings do not depend on
        // the machine. tearDown restores them.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        Locale.setDefault(Locale.US);
        // 2021-03-14 23:30 UTC is 01:30 on the 15th at GMT+2
        long seconds = 1615764600L;
        // formatDate takes milliseconds and formatHour takes seconds, hence the * 1000L on the
        // first call only.
        assertEquals("15", AppUtils.formatDate(seconds * 1000L, "dd"));
        assertEquals("01:30", AppUtils.formatHour(seconds));
    }

    @Test
    public void rateDialogIsOfferedOncePerDayUntilRated() {
        // The first call returns true and records the ask time, so a second call straight after
        // falls inside the interval.
        assertTrue(AppUtils.shouldShowRateDialog(context));
        assertFalse(AppUtils.shouldShowRateDialog(context));

        PrefsEditor prefs = AppUtils.getPreferences(context);
        // Moving the stored time one millisecond further back than the interval makes the next
        // call true again.
        prefs.setRateAskedAt(System.currentTimeMillis() - AppUtils.RATE_DIALOG_INTERVAL_MS - 1);
        assertTrue(AppUtils.shouldShowRateDialog(context));

        // Even with an ask time of 0, the oldest possible, the rated flag suppresses the prompt.
        prefs.setRateAskedAt(0);
        prefs.setRated(true);
        assertFalse(AppUtils.shouldShowRateDialog(context));
    }

    @Test
    public void systemAndInstalledPackages() {
        // FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP are both expected to count as system apps; flags
        // of 0 are not.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        install("com.example.user", 0);

        assertTrue(AppUtils.isSystemApp(context, "com.example.system"));
        assertTrue(AppUtils.isSystemApp(context, "com.example.updated"));
        assertFalse(AppUtils.isSystemApp(context, "com.example.user"));
        // A package that is not installed gives false rather than an exception.
        assertFalse(AppUtils.isSystemApp(context, "com.example.missing"));

        assertTrue(AppUtils.isPackageInstalled("com.example.user", context.getPackageManager()));
        assertFalse(AppUtils.isPackageInstalled("com.example.missing", context.getPackageManager()));
    }

    @Test
    public void notificationAccessIsReadFromTheSystemList() {
        // The secure setting is absent at first, so access reads as off.
        assertFalse(AppUtils.isNotificationListenerEnabled(context));
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.other/.Listener");
        // A list holding only another app's listener still reads as off.
        assertFalse(AppUtils.isNotificationListenerEnabled(context));
        // Entries are colon-separated component names, and an entry with this app's package turns
        // access on.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.other/.Listener:" + context.getPackageName() + "/.NotificationListener");
        assertTrue(AppUtils.isNotificationListenerEnabled(context));
    }

    @Test
    public void locationPermissionChecks() {
        // No location permission is granted by default, and granting only the coarse one is
        // enough.
        assertFalse(AppUtils.hasLocationPermission(context));
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(AppUtils.hasLocationPermission(context));
    }

    @Test
    public void sectionExpandsAndCollapsesWithItsArrow() {
        FrameLayout parent = new FrameLayout(context);
        ImageView arrow = new ImageView(context);
        TextView section = new TextView(context);
        section.setText("more");
        section.setVisibility(View.GONE);
        parent.addView(section, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(arrow);

        // false turns the arrow to 90 degrees (expanded), and true turns it back to 0.
        AppUtils.rotateArrow(arrow, false);
        AppUtils.expand(section);
        // Advancing the main looper by one second lets the animations finish before the end state
        // is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, section.getVisibility());
        // After expanding, the height is WRAP_CONTENT again rather than a fixed animated value.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, section.getLayoutParams().height);
        assertEquals(90f, arrow.getRotation(), 0.01f);

        AppUtils.rotateArrow(arrow, true);
        AppUtils.collapse(section);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, section.getVisibility());
        assertEquals(0f, arrow.getRotation(), 0.01f);
    }

    /**
     * Registers a minimal package with the given ApplicationInfo flags in Robolectric's package
     * manager.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
