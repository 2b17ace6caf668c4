/*
 * Draws a home-screen battery widget from two static values, the percentage and the charging flag,
 * which custom broadcasts update. onReceive stores whichever value its action carries, then calls
 * onUpdate for every placed instance of this provider, so each broadcast redraws all of them with
 * the latest pair. The statics keep their values between broadcasts only while the process lives;
 * a fresh process starts at 0 percent and not charging.
 */
package com.android.launcher3.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.mag.metalauncher.R;

public class BatteryWidgetProvider extends AppWidgetProvider {

    /**
     * Static because a new provider instance may handle each broadcast, so one value has to be
     * shared across them.
     */
    private static int batteryPercent;
    private static boolean charging;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (intent == null || intent.getAction() == null) return;

        final String action = intent.getAction();

        // A percent broadcast without the extra sets the value to 0, which then draws the low bar.
        if ("com.android.launcher3.UPDATE_BATTERY_PERCENT_WIDGET".equals(action)) {
            batteryPercent = intent.getIntExtra("BATTERY_PERCENT_DATA", 0);
        } else if ("com.android.launcher3.UPDATE_BATTERY_CHARGING_WIDGET".equals(action)) {
            charging = intent.getBooleanExtra("BATTERY_CHARGING_STATUS_DATA", false);
        }

        // Any other non-null action also reaches this redraw with unchanged values, including
        // standard widget actions that super has already dispatched.
        final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, BatteryWidgetProvider.class);

        //call onUpdate for update battery percent
        onUpdate(context, mgr, mgr.getAppWidgetIds(cn));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery_homescreen);

            views.setTextViewText(R.id.tv_battery_percent, batteryPercent + "%");
            // Both bars receive the value, so whichever bar is made visible below already shows
            // the current level.
            views.setProgressBar(R.id.battery_normal_progressbar, 100, batteryPercent, false);
            views.setProgressBar(R.id.battery_low_progressbar, 100, batteryPercent, false);

            // 19 percent selects the low bar; 20 percent selects the normal bar.
            if (batteryPercent < 20) {
                views.setViewVisibility(R.id.battery_low_progressbar, View.VISIBLE);
                views.setViewVisibility(R.id.battery_normal_progressbar, View.GONE);
            } else {
                views.setViewVisibility(R.id.battery_low_progressbar, View.GONE);
                views.setViewVisibility(R.id.battery_normal_progressbar, View.VISIBLE);
            }

            views.setViewVisibility(R.id.battery_charging_status, charging ? View.VISIBLE : View.GONE);

            // A true result selects white text and icons; false selects the black variants.
            if (WidgetColor.paint(context, views, BatteryWidgetProvider.class)) {
                views.setTextColor(R.id.tv_battery_percent, ContextCompat.getColor(context, R.color.white_fa));
                views.setImageViewResource(R.id.img_phone, R.drawable.ic_phone);
                views.setImageViewResource(R.id.battery_charging_status, R.drawable.ic_flash_white);
            } else {
                views.setImageViewResource(R.id.img_phone, R.drawable.ic_phone_black);
                views.setImageViewResource(R.id.battery_charging_status, R.drawable.ic_flash_black);
                views.setTextColor(R.id.tv_battery_percent, ContextCompat.getColor(context, R.color.all_apps_container_color_black));
            }

            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 is shared by all instances because the intent carries no per-widget
            // extras; FLAG_IMMUTABLE exists only from API 23, hence the version check.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0,
                    intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
            );
            views.setOnClickPendingIntent(R.id.widget_root_view, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
