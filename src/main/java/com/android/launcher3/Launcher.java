package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.applibrary.AppLibraryContainerView;
import com.android.launcher3.applibrary.AppLibraryUpdateController;
import com.android.launcher3.applibrary.model.AppCategory2;
import com.android.launcher3.applibrary.search.AppSearchProvider;
import com.android.launcher3.widget.BatteryWidgetProvider;
import com.mag.metalauncher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.launcher.AppUtils;
import app.library.data.LibraryAppDto;
import app.weather.widget.WeatherWidget;
import blur.BlurBackgroundDrawable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import theme.ThemeHelper;
import util.ToastHelper;

/**
 * The home screen: the weather card and the App Library with its search. On start it loads the
 * launchable apps that are not hidden, stores them in the App Library database and shows the
 * categories, and the weather card fetches the weather. It also hands the system's battery state
 * on to the battery widget.
 */
public class Launcher extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "Launcher";
    /** One loader thread, so loads run one after another. */
    private static final Executor LOADER = Executors.newSingleThreadExecutor();

    private final View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate();
    private final BlurProvider blurProvider = new BlurProvider();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceProfile deviceProfile;
    private LauncherRootView dragLayer;
    private AppLibraryContainerView appLibrary;
    private WeatherWidget weatherWidget;
    private int batteryPercent = -1;
    private Boolean batteryCharging;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int percent = scale > 0 ? level * 100 / scale : 0;
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            // The system repeats this broadcast for voltage and temperature too: only changes
            // are handed on.
            if (percent != batteryPercent) {
                batteryPercent = percent;
                sendBroadcast(new Intent("com.android.launcher3.UPDATE_BATTERY_PERCENT_WIDGET")
                        .setClass(context, BatteryWidgetProvider.class)
                        .putExtra("BATTERY_PERCENT_DATA", percent));
            }
            if (batteryCharging == null || charging != batteryCharging) {
                batteryCharging = charging;
                sendBroadcast(new Intent("com.android.launcher3.UPDATE_BATTERY_CHARGING_WIDGET")
                        .setClass(context, BatteryWidgetProvider.class)
                        .putExtra("BATTERY_CHARGING_STATUS_DATA", charging));
            }
        }
    };

    /**
     * The launcher the context belongs to, else the running one; null when none runs.
     */
    public static Launcher getLauncher(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return LauncherAppState.getInstance().getLauncher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.INSTANCE.applyTheme(this);
        super.onCreate(savedInstanceState);
        LauncherAppState.getInstance().setLauncher(this);
        deviceProfile = new DeviceProfile(this);
        setContentView(R.layout.launcher);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        dragLayer = findViewById(R.id.launcher_root);
        appLibrary = findViewById(R.id.app_library);
        weatherWidget = findViewById(R.id.weather_widget);
        appLibrary.setVisibility(AppUtils.isAppLibraryEnabled(this) ? View.VISIBLE : View.GONE);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        loadApps();
        weatherWidget.updateWeather();
    }

    /**
     * The weather card asks for the location permission (AppUtils.requestLocationPermission);
     * once answered, the card fetches or shows its prompt again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppUtils.REQUEST_LOCATION_PERMISSION) {
            weatherWidget.updateWeather();
        }
    }

    /**
     * Back from another screen (settings, an app): load again, so hidden, moved and new apps show.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadApps();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        if (LauncherAppState.getInstance().getLauncher() == this) {
            LauncherAppState.getInstance().setLauncher(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Home has nothing behind it: back only closes an open category or search.
        appLibrary.onBackPressed();
    }

    /**
     * Loads the apps off the main thread, stores them in the App Library database and shows the
     * categories that have apps.
     */
    private void loadApps() {
        final Context context = getApplicationContext();
        LOADER.execute(() -> {
            try {
                List<AppInfo> apps = AppSearchProvider.loadApps(context, null);
                AppLibraryUpdateController controller = AppLibraryUpdateController.Companion.obtain(context);
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> controller.setAppLibrary(apps, true, continuation));
                List<LibraryAppDto> data = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> controller.getAllData(continuation));
                List<AppCategory2> categories = new ArrayList<>();
                for (LibraryAppDto dto : data) {
                    if (!dto.getApps().isEmpty()) {
                        categories.add(new AppCategory2(dto));
                    }
                }
                handler.post(() -> appLibrary.setCategories(categories));
            } catch (Exception e) {
                Log.e(TAG, "Loading apps failed", e);
            }
        });
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public View.AccessibilityDelegate getAccessibilityDelegate() {
        return accessibilityDelegate;
    }

    public BlurProvider getBlurProvider() {
        return blurProvider;
    }

    public LauncherRootView getDragLayer() {
        return dragLayer;
    }

    /**
     * The App Library, or null when it was turned off in the settings when this launcher started.
     */
    public AppLibraryContainerView getAppLibrary() {
        return appLibrary.getVisibility() == View.VISIBLE ? appLibrary : null;
    }

    public WeatherWidget getWeatherHelper() {
        return weatherWidget;
    }

    public boolean startActivitySafely(View view, Intent intent, Object item) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastHelper.show(this, getString(R.string.activity_not_found));
            Log.e(TAG, "Unable to launch " + intent, e);
            return false;
        }
    }

    /**
     * A tapped app icon starts its app.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof AppInfo) {
            startActivitySafely(v, ((AppInfo) v.getTag()).intent, v.getTag());
        }
    }

    /**
     * Starts a fresh launcher, which reloads the apps and settings, and ends this one.
     */
    public void restartLauncher() {
        Intent intent = new Intent(this, Launcher.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    public class BlurProvider {
        public BlurBackgroundDrawable createBlurDrawable() {
            return new BlurBackgroundDrawable(Launcher.this);
        }
    }
}
