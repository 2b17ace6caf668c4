package com.android.launcher3;

import android.content.Context;

import app.launcher.AppUtils;
import sizing.IconSizeHelper;

public class AppInfoUtils {
    private static final AppInfoUtils INSTANCE = new AppInfoUtils();

    public static AppInfoUtils getInstance() {
        return INSTANCE;
    }

    public IconSizeHelper getIconSizeHelper(Context context) {
        return new IconSizeHelper(context);
    }

    public static int dpToPx(int dp, Context context) {
        return AppUtils.dpToPx(dp, context);
    }
}
