package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.compat.LauncherActivityInfoCompat;

import component.ComponentKey;

/**
 * One launchable activity of one user profile, as the App Library, its search and the icon views
 * show it. Title and icon are filled by AppInfoCache.getTitleAndIcon.
 */
public class AppInfo {
    public CharSequence title = "";
    public Drawable icon;
    public ComponentName componentName;
    public UserHandle user;
    public Intent intent;
    /** Section letter when this entry heads a section of a list; null for a plain entry. */
    public String indexTitle;

    public AppInfo(Context context, LauncherActivityInfoCompat info, UserHandle user, AppInfoCache cache) {
        this.componentName = info.getComponentName();
        this.user = user;
        this.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getIndexTitle() {
        return indexTitle;
    }

    public ComponentKey toComponentKey() {
        return new ComponentKey(componentName, user);
    }

    @Override
    public String toString() {
        return "AppInfo(" + title + ", " + componentName + ")";
    }
}
