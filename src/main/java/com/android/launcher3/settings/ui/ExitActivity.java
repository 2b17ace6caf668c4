package com.android.launcher3.settings.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Reached by a double back press on the settings home: it closes the app's task and leaves.
 */
public class ExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
