/*
 * Each getInstance call builds a new wrapper around the application context's package manager.
 * getActivityList queries it for MAIN/LAUNCHER activities, optionally limited to one package.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable activities (MAIN/LAUNCHER) through the package manager. The package manager
 * only sees this user, so other profiles give an empty list.
 */
public class LauncherAppsCompat {
    private final PackageManager pm;

    private LauncherAppsCompat(Context context) {
        pm = context.getPackageManager();
    }

    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context.getApplicationContext());
    }

    public List<LauncherActivityInfoCompat> getActivityList(String packageName, UserHandle user) {
        List<LauncherActivityInfoCompat> list = new ArrayList<>();
        // A null user counts as this process's user. Any other user gets the empty list.
        if (user != null && !user.equals(Process.myUserHandle())) {
            return list;
        }
        // A null packageName sets no package restriction, so every launcher activity visible to
        // this user matches. ShortcutBlacklistFragment calls it that way.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName);
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // Every entry carries this process's user, which is also the only non-null user that
            // gets past the check above.
            list.add(new LauncherActivityInfoCompat(pm, info, Process.myUserHandle()));
        }
        return list;
    }
}
