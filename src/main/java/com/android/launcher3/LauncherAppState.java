package com.android.launcher3;

import android.content.Context;

/**
 * Process-wide launcher state: the running launcher and the icon and title caches.
 */
public class LauncherAppState {
    private static LauncherAppState instance;

    private final IconCache iconCache = new IconCache();
    private final AppInfoCache appInfoCache = new AppInfoCache(iconCache);
    private Context context;
    private Launcher launcher;

    public static synchronized LauncherAppState getInstance() {
        if (instance == null) {
            instance = new LauncherAppState();
        }
        return instance;
    }

    /**
     * The application context of the last launcher started, or null before one ran.
     */
    public Context getContext() {
        return context;
    }

    /**
     * The running launcher, or null when none runs.
     */
    public Launcher getLauncher() {
        return launcher;
    }

    void setLauncher(Launcher launcher) {
        this.launcher = launcher;
        if (launcher != null) {
            context = launcher.getApplicationContext();
        }
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public AppInfoCache getAppInfoCache() {
        return appInfoCache;
    }
}
