package com.android.launcher3.settings.ui;

import android.os.SystemClock;
import android.view.View;

/** Click listener that ignores clicks arriving within one second of the previous one. */
public abstract class ItemClickListener implements View.OnClickListener {

    public abstract void onItemClick(View v);

    @Override
    public final void onClick(View v) {
        long newClickTime = SystemClock.uptimeMillis();
        // Example: clicks at 5000, 5600 and 6400 ms give diffs of 600 and 800, so only the first
        // click runs.
        long diff = newClickTime - lastClickTime;
        // The timestamp updates even for ignored clicks, so clicks spaced under a second apart
        // keep being dropped.
        lastClickTime = newClickTime;
        if (diff > 1000) {
            onItemClick(v);
        }
    }

    private long lastClickTime;
}
