package com.android.launcher3.winzard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.settings.ui.SplashActivity;
import com.mag.metalauncher.R;

import app.launcher.AppUtils;

/**
 * First-run screen. Its button marks setup done in prefs and goes on to the splash, which then
 * opens settings.
 */
public class SetupWizardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_wizard);
        findViewById(R.id.btn_setup_done).setOnClickListener(v -> {
            AppUtils.getPreferences(this).setSetupDone(true);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
    }
}
