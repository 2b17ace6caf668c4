/*
 * Wraps one package-manager match for a launchable activity together with its user. The
 * constructor is package-private, so only classes in this package create instances.
 */
package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

/**
 * One launchable activity of one user.
 */
public class LauncherActivityInfoCompat {
    private final PackageManager pm;
    private final ResolveInfo info;
    private final UserHandle user;

    LauncherActivityInfoCompat(PackageManager pm, ResolveInfo info, UserHandle user) {
        this.pm = pm;
        this.info = info;
        this.user = user;
    }

    public ComponentName getComponentName() {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public UserHandle getUser() {
        return user;
    }

    /**
     * The label and the icon are loaded through the package manager on every call. Nothing is
     * cached here.
     */
    public CharSequence getLabel() {
        return info.loadLabel(pm);
    }

    public Drawable getIcon() {
        return info.loadIcon(pm);
    }
}
