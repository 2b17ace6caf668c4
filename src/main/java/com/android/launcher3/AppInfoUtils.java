package com.android.launcher3;

import android.content.Context;

import sizing.IconSizeHelper;

public class AppInfoUtils {
    private static final AppInfoUtils INSTANCE = new AppInfoUtils();

    public static AppInfoUtils getInstance() {
        return INSTANCE;
    }

    public IconSizeHelper getIconSizeHelper(Context context) {
        return new IconSizeHelper(context);
    }
}
