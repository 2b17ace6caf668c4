/*
 * Routes app start: when setup is not done it hands off to SetupWizardActivity at once. Otherwise
 * it shows a full-screen themed splash, asks AdsManager to preload, and after 3350 ms opens
 * SettingsiOSActivity and finishes; back presses are ignored meanwhile.
 */
package com.android.launcher3.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.launcher3.winzard.SetupWizardActivity;
import com.mag.metalauncher.R;
import com.wang.avi.AVLoadingIndicatorView;

import theme.ThemeHelper;

import app.launcher.AppUtils;

import ads.AdsManager;

import prefs.PrefsEditor;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsEditor settingsStore = AppUtils.getPreferences(this);
        if (!settingsStore.isSetupDone()) {
            startActivity(new Intent(SplashActivity.this, SetupWizardActivity.class));
            finish();
        } else {
            // Immersive sticky flags hide both system bars and lay content out behind them; on
            // Android 9 and later the content also extends into short-edge display cutouts.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            setContentView(R.layout.activity_splash);
            // Must run after setContentView, since it looks up views from that layout.
            applyThemeColors();

            AdsManager.preload(this);

            // This delayed task is the only path from the splash on to the settings screen.
            new Handler().postDelayed(() -> openSettings(), 3350);
        }
    }

    /**
     * Left empty, so back does nothing while the splash waits.
     */
    @Override
    public void onBackPressed() {

    }

    private void openSettings() {
        startActivity(new Intent(SplashActivity.this, SettingsiOSActivity.class));
        finish();
    }
    /**
     * Dark theme gives light text on the dark widget-settings background; light theme reuses that
     * dark colour as text on the light settings background. The same colour goes to all three
     * labels and the loading indicator.
     */
    public void applyThemeColors() {

        View content = findViewById(R.id.content);
        int textColor;
        if (ThemeHelper.INSTANCE.isDarkTheme()) {
            textColor = getResources().getColor(R.color.white_fa);
            content.setBackgroundColor(getResources().getColor(R.color.color_widget_setting_background_dark));
        } else {
            textColor = getResources().getColor(R.color.color_widget_setting_background_dark);
            content.setBackgroundColor(getResources().getColor(R.color.settings_background_light));
        }
        ((TextView) findViewById(R.id.text1)).setTextColor(textColor);
        ((TextView) findViewById(R.id.text2)).setTextColor(textColor);
        ((TextView) findViewById(R.id.text3)).setTextColor(textColor);
        ((AVLoadingIndicatorView) findViewById(R.id.loading)).setIndicatorColor(textColor);
    }
}
