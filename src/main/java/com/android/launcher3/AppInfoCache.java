/*
 * Fills an AppInfo's title and icon: each component's label is read once and then served from a
 * map, and the icon comes from the shared IconCache.
 */
package com.android.launcher3;

import android.content.ComponentName;

import com.android.launcher3.compat.LauncherActivityInfoCompat;

import java.util.HashMap;

/**
 * Titles of activities, loaded once per component; icons come from the IconCache.
 */
public class AppInfoCache {
    private final IconCache iconCache;
    private final HashMap<ComponentName, CharSequence> titles = new HashMap<>();

    public AppInfoCache(IconCache iconCache) {
        this.iconCache = iconCache;
    }

    public synchronized void getTitleAndIcon(AppInfo app, LauncherActivityInfoCompat info, boolean useLowRes) {
        CharSequence title = titles.get(info.getComponentName());
        // A null label is stored as null, so it is read again on the next call.
        if (title == null) {
            title = info.getLabel();
            titles.put(info.getComponentName(), title);
        }
        app.title = title;
        app.icon = iconCache.getIcon(info, useLowRes);
    }
}
