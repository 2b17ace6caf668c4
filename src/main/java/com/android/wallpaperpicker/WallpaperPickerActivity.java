package com.android.wallpaperpicker;

import android.app.Activity;
import android.os.Bundle;

import com.mag.metalauncher.R;

import app.launcher.AppUtils;

/**
 * The app's own picker for ACTION_SET_WALLPAPER: it previews the bundled wallpaper and sets it.
 * The caller gets RESULT_OK when the wallpaper was set, RESULT_CANCELED otherwise.
 */
public class WallpaperPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_picker);
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(v ->
                AppUtils.setWallpaper(getApplicationContext(), R.drawable.bg_splash, isSuccess -> {
                    setResult(isSuccess ? RESULT_OK : RESULT_CANCELED);
                    finish();
                }));
    }
}
