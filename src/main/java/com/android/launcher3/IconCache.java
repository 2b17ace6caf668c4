package com.android.launcher3;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import com.android.launcher3.compat.LauncherActivityInfoCompat;

import java.util.HashMap;

/**
 * Activity icons, loaded once per component. Icons come in one resolution, so useLowRes changes
 * nothing.
 */
public class IconCache {
    private final HashMap<ComponentName, Drawable> icons = new HashMap<>();

    public synchronized Drawable getIcon(LauncherActivityInfoCompat info, boolean useLowRes) {
        Drawable icon = icons.get(info.getComponentName());
        if (icon == null) {
            icon = info.getIcon();
            icons.put(info.getComponentName(), icon);
        }
        return icon;
    }
}
