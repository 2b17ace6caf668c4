/*
 * Hosts the settings home screen: onCreate syncs the stored dark mode flag, applies theme and
 * window styling, inflates the menu, starts ad loading and routes each menu row's click through
 * one shared listener. Rows either start another activity or dialog directly, or go through
 * switchToPage, which builds the matching fragment and hands the swap to AdsManager as its
 * ad-closed action before asking it to show an interstitial. Pages go on the back stack, so
 * onBackPressed pops them before it considers leaving. At the root it may show a rate dialog, or
 * it requires a second press within two seconds before opening ExitActivity. The activity also
 * listens to the preferences store and recreates itself when the theme key changes.
 */
package com.android.launcher3.settings.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.preferences.ShortcutBlacklistFragment;
import com.android.launcher3.widgetcustom.recyclerviewhelper.WidgetSettingActivity;
import com.android.wallpaperpicker.WallpaperPickerActivity;
import com.mag.metalauncher.R;

import settings.pages.AppLibraryFragment;
import settings.pages.DesktopFragment;
import settings.pages.NotificationFragment;
import settings.pages.ThemeFragment;
import settings.pages.WallpaperFragment;
import settings.pages.WeatherFragment;

import helper.PackageHelper;
import util.ToastHelper;

import theme.ThemeHelper;

import app.launcher.AppUtils;

import ads.AdHelper;
import ads.AdsManager;

import prefs.PrefsEditor;

public class SettingsiOSActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set by the first back press at the root of the menu and cleared two seconds later by
     * resetBackPressed; while it is true, another back press exits.
     */
    private boolean backPressedOnce = false;
    /**
     * Preferences wrapper fetched in onCreate; being static, it is shared by every instance of
     * this activity, and each instance is registered on it as a change listener from onCreate
     * until onDestroy.
     */
    private static PrefsEditor settingsStore;
    /**
     * Single handler attached to every menu row in onCreate; it dispatches on the clicked view's
     * id, so a new row needs both a setOnClickListener call there and a case here, and ids with no
     * case do nothing.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onItemClick(View view) {
            Intent i;
            switch (view.getId()) {
                case R.id.item_assistive_touch:
                    // If the fixed package is installed, its launch intent is started in a new
                    // task; getLaunchIntentForPackage returns null when the package has no
                    // launchable activity, and then nothing happens. Otherwise a BannerDialog
                    // offering that package is shown.
                    if (AppUtils.isPackageInstalled("com.mag.metalauncher", getPackageManager())) {
                        i = getPackageManager().getLaunchIntentForPackage("com.mag.metalauncher");
                        if (i != null) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    } else {
                        BannerDialog dialog = new BannerDialog(SettingsiOSActivity.this,
                                R.drawable.assistivetouch_banner,
                                getResources().getString(R.string.str_download_assistive_content),
                                "com.mag.metalauncher");
                        dialog.show();
                    }
                    break;
                case R.id.item_control_center:
                    // Same flow as the assistive touch row, differing only in the banner image and
                    // text.
                    if (AppUtils.isPackageInstalled("com.mag.metalauncher", getPackageManager())) {
                        i = getPackageManager().getLaunchIntentForPackage("com.mag.metalauncher");
                        if (i != null) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    } else {
                        BannerDialog dialog = new BannerDialog(SettingsiOSActivity.this, R.drawable.control_center_banner, getResources().getString(R.string.str_download_control_center), "com.mag.metalauncher");
                        dialog.show();
                    }
                    break;
                case R.id.item_app_library:
                    // The library page opens only when the feature is enabled and a running
                    // Launcher already has its app library; otherwise a warning toast is shown.
                    // Page 7 maps to AppLibraryFragment in switchToPage.
                    if (AppUtils.isAppLibraryEnabled(getApplicationContext()) && Launcher.getLauncher(getApplicationContext()) != null && Launcher.getLauncher(getApplicationContext()).getAppLibrary() != null) {
                        switchToPage(7);
                    } else {
                        ToastHelper.show(SettingsiOSActivity.this,
                                getString(R.string.str_app_library_warning));
                    }
                    break;
                case R.id.item_weather:
                    // Page numbers here must match the cases in switchToPage: 3 weather, 1 theme,
                    // 2 desktop, 6 wallpaper, 5 notification badges, 4 hidden apps.
                    switchToPage(3);
                    break;
                case R.id.item_theme:
                    switchToPage(1);
                    break;
                case R.id.item_desktop:
                    switchToPage(2);
                    break;
                case R.id.item_wallpaper:
                    switchToPage(6);
                    break;
                case R.id.item_widget:
                    // Widget settings open as a separate activity rather than a page, so no
                    // interstitial runs before it.
                    i = new Intent(SettingsiOSActivity.this, WidgetSettingActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    break;
                case R.id.item_notification:
                    switchToPage(5);
                    break;
                case R.id.item_hide_application:
                    switchToPage(4);
                    break;
                case R.id.item_set_default:
                    i = new Intent();
                    // Opens the system screen for choosing the default home app.
                    i.setAction(Settings.ACTION_HOME_SETTINGS);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    break;
                case R.id.item_restart_launcher:
                    try {
                        // Any exception, including a null app state or launcher, is only logged;
                        // the settings screen finishes either way.
                        LauncherAppState.getInstance().getLauncher().restartLauncher();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case R.id.item_rate:
                    // Unlike the exit flow in onBackPressed, this dialog is given no callback.
                    RateDialog rateDialog = new RateDialog(SettingsiOSActivity.this, false);
                    rateDialog.show();
                    break;
                case R.id.item_privacy_policy:
                    // Opens the privacy policy in whichever app handles ACTION_VIEW for that URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Builds the ACTION_SET_WALLPAPER intent for launchWallpaperPicker. When the external
     * wallpaper package is present, the bundled WallpaperPickerActivity component is disabled and
     * the intent is pinned to that package; otherwise the bundled picker is enabled and the intent
     * is pinned to this app's own package. DONT_KILL_APP keeps this process running while the
     * component state changes.
     */
    private Intent createWallpaperIntent() {
        boolean wpApkInstalled = PackageHelper.isPackageAvailable(getPackageManager(),
                "com.google.android.apps.wallpaper", 0);
        getPackageManager()
                .setComponentEnabledSetting(new ComponentName(this, WallpaperPickerActivity.class),
                        wpApkInstalled ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                                : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
        String packageName;
        if (wpApkInstalled) {
            packageName = "com.google.android.apps.wallpaper";
        } else {
            packageName = getApplicationInfo().packageName;
        }
        return new Intent(Intent.ACTION_SET_WALLPAPER).setPackage(packageName);
    }

    /**
     * Posted two seconds after the first back press so the double-press window closes.
     */
    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * Replaces whatever is in the content container and records the transaction on the back stack
     * under the given tag, which is what lets onBackPressed and onActivityResult pop back to the
     * menu. The four animations are, in order, enter, exit, pop enter and pop exit.
     */
    private void replaceFragment(Fragment fragment, String fragmentTAG) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out).replace(R.id.content, fragment).addToBackStack(fragmentTAG).commit();
    }

    /**
     * Maps a page number from the click handler to a new fragment and back-stack tag; for example
     * 6 gives a WallpaperFragment tagged set_wallpaper. Any number outside 1 to 7 throws
     * IllegalStateException.
     */
    private void switchToPage(int type) {
        Fragment fragment;
        String tag;
        switch (type) {
            case 1:
                fragment = ThemeFragment.newInstance();
                tag = "theme";
                break;
            case 2:
                fragment = DesktopFragment.newInstance();
                tag = "desktop";
                break;
            case 3:
                fragment = WeatherFragment.newInstance();
                tag = "weather";
                break;
            case 4:
                fragment = ShortcutBlacklistFragment.newInstance();
                tag = "hide_apps";
                break;
            case 5:
                fragment = NotificationFragment.newInstance();
                tag = "notification_badges";
                break;
            case 6:
                WallpaperFragment wallpaperFragment = WallpaperFragment.newInstance();
                fragment = wallpaperFragment;
                // The wallpaper page reports back through this callback: onCurrentSelected opens
                // the system picker through launchWallpaperPicker, while onWallpaperConfirmed sets
                // the chosen resource directly and reports the outcome in a toast.
                wallpaperFragment.setCallback(new WallpaperFragment.WallpaperCallback() {
                    @Override
                    public void onCurrentSelected() {
                        launchWallpaperPicker();
                    }

                    @Override
                    public void onWallpaperConfirmed(final int wallpaperResId) {
                        AppUtils.setWallpaper(getApplicationContext(), wallpaperResId, isSuccess -> showResult(isSuccess));
                    }

                    private void showResult(boolean isSuccess) {
                        ToastHelper.show(getApplicationContext(), isSuccess ?
                                getApplicationContext().getResources().getString(R.string.str_set_wallpaper_success) :
                                getApplicationContext().getResources().getString(R.string.str_set_wallpaper_fail));
                    }
                });
                tag = "set_wallpaper";
                break;
            case 7:
                fragment = AppLibraryFragment.newInstance();
                tag = "app_library";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);

        }
        final String finalTag = tag;
        final Fragment finalFragment = fragment;
        // The swap is registered with AdsManager before the interstitial is requested, so the page
        // appears when AdsManager runs this action, not here.
        AdsManager.setOnAdClosedAction(() -> replaceFragment(finalFragment, finalTag));
        AdsManager.showInterstitial(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by launchWallpaperPicker()
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ToastHelper.show(this, getResources().getString(R.string.str_set_wallpaper_success));

            // After a successful pick the top page, the wallpaper page when it opened the picker,
            // is popped back to the menu; the count check avoids popping an empty stack.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Open pages are popped one per press before any exit logic runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

        } else {
            // At the root, the rate dialog, when AppUtils says to show it, replaces the
            // double-press check: either button finishes this activity, and the positive one also
            // starts ExitActivity.
            if (AppUtils.shouldShowRateDialog(this)) {
                RateDialog rateDialog = new RateDialog(this, false, new RateDialog.DialogCallback() {
                    @Override
                    public void onPositive() {
                        startActivity(new Intent(SettingsiOSActivity.this, ExitActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                });
                rateDialog.show();
                return;
            }
            // A second press inside the two-second window starts ExitActivity and finishes; a
            // first press only arms the flag and shows a hint toast.
            if (backPressedOnce) {
                startActivity(new Intent(this, ExitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, getString(R.string.double_back_to_exit), Toast.LENGTH_SHORT).show();
                // Handler() binds to the current thread's Looper, the main thread here, so the
                // reset runs there after 2000 ms.
                new Handler().postDelayed(()-> resetBackPressed(), 2000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the stored dark mode setting in line with the system setting
        settingsStore = AppUtils.getPreferences(this);
        // Example: with the system in light mode and stored dark mode on, the stored flag is
        // turned off; with the system in dark mode it is turned on only when auto dark mode is
        // enabled, and otherwise the stored value is left as it is.
        if (!AppUtils.isSystemDarkMode(getResources()) && settingsStore.isDarkModeEnabled()) {
            settingsStore.setDarkMode(false);
        } else if (AppUtils.isSystemDarkMode(getResources())) {
            if (AppUtils.isAutoDarkModeEnabled(this)) {
                settingsStore.setDarkMode(true);
            }
        }
        ThemeHelper.INSTANCE.applyTheme(this);
        // Both title requests must come before setContentView; the first targets the platform
        // window, the second AppCompat's.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.applyScreenOrientation(this);
        // Window configuration from AppUtils runs only on API 27 and later, and only when AppUtils
        // reports it is not yet configured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (!AppUtils.isWindowConfigured(this)) {
                AppUtils.configureWindow(this);
            }
        }
        // Drawing system bar backgrounds is required for the transparent navigation bar colour set
        // below to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        setContentView(R.layout.activity_settings_ios);

        // Ads are initialised and an interstitial is requested up front so switchToPage can show
        // one when a page is opened.
        AdsManager.init(this);
        AdsManager.loadInterstitial(this);
        AdHelper.loadNativeAd(this, null, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");


        findViewById(R.id.item_assistive_touch).setOnClickListener(itemClickListener);
        findViewById(R.id.item_control_center).setOnClickListener(itemClickListener);
        findViewById(R.id.item_theme).setOnClickListener(itemClickListener);
        findViewById(R.id.item_desktop).setOnClickListener(itemClickListener);
        findViewById(R.id.item_widget).setOnClickListener(itemClickListener);
        findViewById(R.id.item_weather).setOnClickListener(itemClickListener);
        findViewById(R.id.item_notification).setOnClickListener(itemClickListener);
        findViewById(R.id.item_hide_application).setOnClickListener(itemClickListener);
        findViewById(R.id.item_wallpaper).setOnClickListener(itemClickListener);
        findViewById(R.id.item_set_default).setOnClickListener(itemClickListener);
        findViewById(R.id.item_restart_launcher).setOnClickListener(itemClickListener);
        findViewById(R.id.item_rate).setOnClickListener(itemClickListener);
        findViewById(R.id.item_privacy_policy).setOnClickListener(itemClickListener);
        findViewById(R.id.item_app_library).setOnClickListener(itemClickListener);


        // Registered last and removed in onDestroy; a change to the theme key triggers recreate
        // through onSharedPreferenceChanged.
        settingsStore.registerListener(this);
    }

    @Override
    protected void onDestroy() {
        settingsStore.unregisterListener(this);
        super.onDestroy();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the theme key matters; recreate rebuilds this activity with the new theme, and the
        // new instance registers itself again in onCreate after onDestroy removed the old one.
        if (PrefsEditor.KEY_THEME.equals(key)) {
            ThemeHelper.INSTANCE.applyTheme(this);
            recreate();
        }
    }

    /**
     * Entry point used by the wallpaper page: it shows a toast and stops when AppUtils reports
     * wallpaper changes are not allowed, otherwise it starts the picker for a result that
     * onActivityResult handles.
     */
    public void launchWallpaperPicker() {
        if (!AppUtils.isWallpaperAllowed(this)) {
            Toast.makeText(this, R.string.msg_disabled_by_admin, Toast.LENGTH_SHORT).show();
            return;
        }

        startActivityForResult(createWallpaperIntent(), 100);

    }


}
