package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.core.graphics.ColorUtils;

import com.mag.metalauncher.R;

import app.launcher.AppUtils;
import theme.ThemeHelper;

/**
 * The background colour chosen for a widget provider in EditWidgetActivity, stored under the
 * provider's class name, painted on the widget's root view with text that stays readable on it.
 */
final class WidgetColor {

    private WidgetColor() {
    }

    /** Whether a colour was saved for the provider; until then the weather widgets keep their day/night backgrounds. */
    static boolean isChosen(Context context, Class<?> provider) {
        return AppUtils.getPreferences(context).getSharedPreferences().contains(provider.getName());
    }

    /**
     * Paints the provider's colour (the theme's widget colour while none was chosen), sets the
     * given texts white on a dark colour and black on a light one, and returns whether it is dark.
     * A see-through colour shows the wallpaper, so the theme decides there.
     */
    static boolean paint(Context context, RemoteViews views, Class<?> provider, int... textIds) {
        int color = Color.parseColor(AppUtils.getPreferences(context).getString(provider.getName()));
        views.setInt(R.id.widget_root_view, "setBackgroundColor", color);
        boolean dark = Color.alpha(color) < 0x80 ? ThemeHelper.INSTANCE.isDarkTheme() : ColorUtils.calculateLuminance(color) < 0.5;
        for (int id : textIds) {
            views.setTextColor(id, dark ? Color.WHITE : Color.BLACK);
        }
        return dark;
    }
}
