/*
 * Renders a 4x2 home-screen weather widget: a present-conditions header plus a strip of six
 * upcoming hours, drawn from a cached OpenWeatherModel and city name. onReceive takes the model
 * and city out of a WEATHER_DATA broadcast bundle and keeps them in static fields, then calls
 * onUpdate for every placed instance of this provider. onUpdate builds new RemoteViews per
 * instance. It calls updateData only when location permission is granted, recolors text when a
 * color is chosen, attaches a tap action that opens the detail screen and hands the views to
 * AppWidgetManager. The header follows the same rules as the 2x2 widget, and the strip starts
 * right after the entry used for the header.
 */
package com.android.launcher3.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.launcher3.Launcher;
import com.android.launcher3.weatherapp.WeatherDetailActivity;
import com.android.launcher3.weatherapp.WeatherYahooIconProvider;
import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.android.launcher3.weatherapp.modelcustom.Hourly;
import com.android.launcher3.weatherapp.modelcustom.OpenWeatherModel;
import com.mag.metalauncher.R;

import java.util.ArrayList;
import java.util.List;

import app.launcher.AppUtils;

/**
 * The system may create a new receiver instance per broadcast, so data that must survive between
 * calls lives in the static fields below.
 */
public class WeatherWidget4x2Provider extends AppWidgetProvider {

    /**
     * Built on first use inside updateData and rebuilt by each new receiver instance.
     */
    private WeatherYahooIconProvider iconProvider;
    /**
     * Most recent model received in this process; it is not shared with the 2x2 provider. While it
     * is null, updateData returns at once and the layout defaults stay visible.
     */
    private static OpenWeatherModel weatherModel;
    /**
     * Read from the same bundle as weatherModel; a bundle without "city" leaves it null and
     * tv_location empty.
     */
    private static String cityName;

    /**
     * Picks the present-hour source, fills the header, then the six-slot strip. Every exception
     * while reading the model is caught, so views already set keep their values and the rest keep
     * layout defaults.
     */
    @SuppressLint("DefaultLocale")
    private void updateData(Context context, RemoteViews remoteViews, OpenWeatherModel model) {
        if (model == null) return;
        Log.d("WeatherWidgetProvider", "updateData: "+model.toString());
        // hiển thị data
        if (iconProvider == null) iconProvider = new WeatherYahooIconProvider(context);
        try {
            // Hourly times are in seconds, hence the 1000 scaling. The loop keeps the last entry
            // starting at or before now: with entries at 10:00, 11:00 and 12:00 and now at 11:30,
            // it breaks at 12:00 with index 1. An empty list, or now before the second entry,
            // leaves 0, which selects the current block.
            Long currentTime = System.currentTimeMillis();
            int currentHourIndex = 0;
            for (int i = 0; i < model.getHourly().size(); i++) {
                if (currentTime < model.getHourly().get(i).getHour() * 1000L) {
                    break;
                }
                currentHourIndex = i;
            }
            // use the current weather data
            if (currentHourIndex == 0) {
                // An empty weather list throws here and skips straight to the catch, so the header
                // and strip stay unfilled.
                String description = model.getCurrent().getWeather().get(0).getDescription();
                // backgroundcurrent
                boolean isNighttime = WeatherDetailActivity.isNight(model.getCurrent().getSunrise(), model.getCurrent().getSunset());
                // Daytime backgrounds are chosen by keyword in order: "sunny" first, then
                // shower/storm/rain, so "light rain" gets the shower background and "overcast
                // clouds" the other one.
                if (isNighttime) {
                    remoteViews.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_night_bg);
                } else {
                    if (description.toLowerCase().contains("sunny")) {
                        remoteViews.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_day_sunny_bg);
                    } else if (description.toLowerCase().contains("shower") || description.toLowerCase().contains("storm") || description.toLowerCase().contains("rain")) {
                        remoteViews.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_day_shower_bg);
                    } else {
                        remoteViews.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_day_other_bg);
                    }
                }
                //icon theo current hour
                remoteViews.setImageViewResource(R.id.img_current_weather_status, model.getCurrent().getWeather() == null || model.getCurrent().getWeather().get(0) == null ? R.drawable.ic_cloudy : iconProvider.getIcon(model.getCurrent().getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_location, cityName);
                // %.0f rounds to a whole number using the default locale: 18.4 shows as 18, then
                // Constants.TEMP.
                remoteViews.setTextViewText(R.id.tv_current_temperature, String.format("%.0f%s", model.getCurrent().getTemp(), Constants.TEMP));
                remoteViews.setTextViewText(R.id.tv_current_weather_status, AppUtils.formatDescription(description));
                remoteViews.setTextViewText(R.id.tv_today_weather_range, String.format("H:%.0f%s L:%.0f%s", model.getDaily().get(0).getDailyTemp().getMax(), Constants.TEMP, model.getDaily().get(0).getDailyTemp().getMin(), Constants.TEMP));

                // In this branch the strip starts at hourly entry 1. With 48 entries, size is
                // min(6, 47) = 6 and entries 1 to 6 are copied; with 4 entries, size is 3.
                int size = Math.min(6, model.getHourly().size() - 1);
                List<Hourly> subList = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    subList.add(model.getHourly().get(i + 1));
                }
                // next hours
                remoteViews.setTextViewText(R.id.tv_1_day, AppUtils.formatHour(subList.get(0).getHour()));
                remoteViews.setTextViewText(R.id.tv_1_temp, String.format("%.0f%s", subList.get(0).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_1_day, iconProvider.getIcon(subList.get(0).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_2_day, AppUtils.formatHour(subList.get(1).getHour()));
                remoteViews.setTextViewText(R.id.tv_2_temp, String.format("%.0f%s", subList.get(1).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_2_day, iconProvider.getIcon(subList.get(1).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_3_day, AppUtils.formatHour(subList.get(2).getHour()));
                remoteViews.setTextViewText(R.id.tv_3_temp, String.format("%.0f%s", subList.get(2).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_3_day, iconProvider.getIcon(subList.get(2).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_4_day, AppUtils.formatHour(subList.get(3).getHour()));
                remoteViews.setTextViewText(R.id.tv_4_temp, String.format("%.0f%s", subList.get(3).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_4_day, iconProvider.getIcon(subList.get(3).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_5_day, AppUtils.formatHour(subList.get(4).getHour()));
                remoteViews.setTextViewText(R.id.tv_5_temp, String.format("%.0f%s", subList.get(4).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_5_day, iconProvider.getIcon(subList.get(4).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_6_day, AppUtils.formatHour(subList.get(5).getHour()));
                remoteViews.setTextViewText(R.id.tv_6_temp, String.format("%.0f%s", subList.get(5).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_6_day, iconProvider.getIcon(subList.get(5).getWeather().get(0).getIcon()));
            } else {
                //check ngành hôm qua hay ngày hôm nay
                boolean isTodayHourly = true;
                // Only the day of month is compared, so equal day numbers in different months
                // count as the same day. A mismatch switches the high/low range to daily entry 1.
                if (!AppUtils.formatDate(currentTime, "dd").equals(AppUtils.formatDate(model.getHourly().get(0).getHour()* 1000L, "dd"))) {
                    isTodayHourly = false;
                }
                // background current
                String description = model.getHourly().get(currentHourIndex).getWeather().get(0).getDescription();
                // Night is still judged from the current block's sunrise and sunset, even though
                // the description comes from the hourly entry.
                boolean isNighttime = WeatherDetailActivity.isNight(model.getCurrent().getSunrise(), model.getCurrent().getSunset());
                if (isNighttime) {
                    remoteViews.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_night_bg);
                } else {
                    if (description.toLowerCase().contains("sunny")) {
                        remoteViews.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_day_sunny_bg);
                    } else if (description.toLowerCase().contains("shower") || description.toLowerCase().contains("storm") || description.toLowerCase().contains("rain")) {
                        remoteViews.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_day_shower_bg);
                    } else {
                        remoteViews.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_day_other_bg);
                    }
                }
                //icon theo current hour
                remoteViews.setImageViewResource(R.id.img_current_weather_status, model.getHourly() == null || model.getHourly().get(currentHourIndex) == null || model.getHourly().get(currentHourIndex).getWeather() == null || model.getHourly().get(currentHourIndex).getWeather().get(0) == null ? R.drawable.ic_cloudy : iconProvider.getIcon(model.getHourly().get(currentHourIndex).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_location, cityName);
                // The header temperature comes from the chosen hourly entry, not the current
                // block.
                remoteViews.setTextViewText(R.id.tv_current_temperature, String.format("%.0f%s", model.getHourly().get(currentHourIndex).getTemp(), Constants.TEMP));
                remoteViews.setTextViewText(R.id.tv_current_weather_status, AppUtils.formatDescription(description));
                remoteViews.setTextViewText(R.id.tv_today_weather_range, String.format("H:%.0f%s L:%.0f%s", model.getDaily().get(isTodayHourly ? 0 : 1).getDailyTemp().getMax(), Constants.TEMP, model.getDaily().get(isTodayHourly ? 0 : 1).getDailyTemp().getMin(), Constants.TEMP));

                // The strip starts just after the present-hour entry. With 48 entries and
                // currentHourIndex 3, size is min(6, 44) = 6, covering entries 4 to 9. Near the
                // end of the list size shrinks, and at the last entry it is 0, which gives an
                // empty strip list.
                int size = Math.min(6, model.getHourly().size() - currentHourIndex - 1);
                // List.subList returns a view backed by the model's list, so it is copied into a
                // separate ArrayList.
                List<Hourly> subList = new ArrayList<>(model.getHourly().subList(currentHourIndex + 1, currentHourIndex + 1 + size));
                // next hours
                remoteViews.setTextViewText(R.id.tv_1_day, AppUtils.formatHour(subList.get(0).getHour()));
                remoteViews.setTextViewText(R.id.tv_1_temp, String.format("%.0f%s", subList.get(0).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_1_day, iconProvider.getIcon(subList.get(0).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_2_day, AppUtils.formatHour(subList.get(1).getHour()));
                remoteViews.setTextViewText(R.id.tv_2_temp, String.format("%.0f%s", subList.get(1).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_2_day, iconProvider.getIcon(subList.get(1).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_3_day, AppUtils.formatHour(subList.get(2).getHour()));
                remoteViews.setTextViewText(R.id.tv_3_temp, String.format("%.0f%s", subList.get(2).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_3_day, iconProvider.getIcon(subList.get(2).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_4_day, AppUtils.formatHour(subList.get(3).getHour()));
                remoteViews.setTextViewText(R.id.tv_4_temp, String.format("%.0f%s", subList.get(3).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_4_day, iconProvider.getIcon(subList.get(3).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_5_day, AppUtils.formatHour(subList.get(4).getHour()));
                remoteViews.setTextViewText(R.id.tv_5_temp, String.format("%.0f%s", subList.get(4).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_5_day, iconProvider.getIcon(subList.get(4).getWeather().get(0).getIcon()));
                remoteViews.setTextViewText(R.id.tv_6_day, AppUtils.formatHour(subList.get(5).getHour()));
                remoteViews.setTextViewText(R.id.tv_6_temp, String.format("%.0f%s", subList.get(5).getTemp(), Constants.TEMP));
                remoteViews.setImageViewResource(R.id.img_6_day, iconProvider.getIcon(subList.get(5).getWeather().get(0).getIcon()));
            }
        } catch (Exception e) {
            // Only the stack trace is printed; onUpdate still pushes whatever was set before the
            // failure.
            e.printStackTrace();
        }
    }

    /**
     * Runs when the first instance is placed; the refresh request is skipped when no Launcher is
     * found for this context or it has no weather helper.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (Launcher.getLauncher(context) != null && Launcher.getLauncher(context).getWeatherHelper() != null)
            Launcher.getLauncher(context).getWeatherHelper().updateWeather();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches standard widget broadcasts such as ACTION_APPWIDGET_UPDATE to onUpdate
        // before the custom handling below.
        super.onReceive(context, intent);
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();
        Log.d("WeatherWidgetProvider", "onReceive: "+action);
        if ("com.android.launcher3.UPDATE_WEATHER_WIDGET_ACTION".equals(action) || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            // Without a WEATHER_DATA bundle the stored model and city are kept and redrawn
            // unchanged.
            Bundle dataBundle = intent.getBundleExtra("WEATHER_DATA");
            if (dataBundle != null) {
                // The class-typed getSerializable overload exists from API 33; below that the
                // value is cast, and a value of another type throws ClassCastException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    weatherModel = dataBundle.getSerializable("data", OpenWeatherModel.class);
                } else {
                    weatherModel = (OpenWeatherModel) dataBundle.getSerializable("data");
                }
                cityName = dataBundle.getString("city");
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,  WeatherWidget4x2Provider.class);
            // The broadcast names no widget ids, so all placed instances of this provider are
            // fetched and redrawn.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A fresh RemoteViews per id keeps one instance's settings from leaking into another.
        for (int id : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_homescreen_4x2);
            // Without location permission only the notice is shown, and updateData is not called.
            if (AppUtils.hasLocationPermission(context)) {
                remoteViews.setViewVisibility(R.id.widget_data_container_view, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tv_no_permission, View.GONE);
                updateData(context, remoteViews, weatherModel);
            } else {
                remoteViews.setViewVisibility(R.id.widget_data_container_view, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_no_permission, View.VISIBLE);
            }
            // All header and strip text ids, plus the permission notice, are handed to
            // WidgetColor.paint only when WidgetColor.isChosen holds for this provider.
            if (WidgetColor.isChosen(context, WeatherWidget4x2Provider.class)) {
                WidgetColor.paint(context, remoteViews, WeatherWidget4x2Provider.class, R.id.tv_location, R.id.tv_current_temperature,
                        R.id.tv_current_weather_status, R.id.tv_today_weather_range, R.id.tv_1_day, R.id.tv_1_temp, R.id.tv_2_day,
                        R.id.tv_2_temp, R.id.tv_3_day, R.id.tv_3_temp, R.id.tv_4_day, R.id.tv_4_temp, R.id.tv_5_day, R.id.tv_5_temp,
                        R.id.tv_6_day, R.id.tv_6_temp, R.id.tv_no_permission);
            }
            // A tap on the root opens WeatherDetailActivity; NEW_TASK is required because it is
            // started from outside an activity.
            Intent mIntent = new Intent(context, WeatherDetailActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE is available from API 23. Request code 0 and an identical intent
                // mean all instances share one PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
                pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
            }
            remoteViews.setOnClickPendingIntent(R.id.widget_root_view, pendingIntent);
            // Replaces the full view state of that instance with these RemoteViews.
            appWidgetManager.updateAppWidget(id, remoteViews);

        }
    }
}
