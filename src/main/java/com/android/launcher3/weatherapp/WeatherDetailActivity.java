/*
 * Renders a weather snapshot into fixed views. onCreate parses the last stored JSON and shows it
 * at once. When location access is granted, it starts a WeatherManager whose results come back
 * through the same showWeather. showWeather fills the current conditions, the day's high and low
 * and up to 24 upcoming hours, and raises an empty marker when no current data exists. onDestroy
 * stops the manager's location updates, and showWeather ignores results that arrive once the
 * activity is finishing.
 */
package com.android.launcher3.weatherapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.android.launcher3.weatherapp.modelcustom.Current;
import com.android.launcher3.weatherapp.modelcustom.Hourly;
import com.android.launcher3.weatherapp.modelcustom.LastWeatherData;
import com.android.launcher3.weatherapp.modelcustom.OpenWeatherModel;
import com.google.gson.Gson;
import com.mag.metalauncher.R;

import java.util.ArrayList;
import java.util.List;

import app.launcher.AppUtils;
import app.weather.widget.ForecastAdapter;
import blur.BlurBackgroundDrawable;

/**
 * Full-screen weather, opened from the launcher's weather card and the weather widgets: shows the
 * stored weather at once, then asks WeatherManager for a newer one when location access is granted.
 */
public class WeatherDetailActivity extends AppCompatActivity {
    private static final int HOURS_SHOWN = 24;

    /**
     * Shared with the ForecastAdapter. showWeather refills it in place and then notifies the
     * adapter.
     */
    private final List<Hourly> hourlyItems = new ArrayList<>();
    private ForecastAdapter forecastAdapter;
    private WeatherManager weatherManager;

    /**
     * True when now lies before sunrise or after sunset (both in seconds, as the API sends them).
     * Unknown times count as day.
     */
    public static boolean isNight(Long sunrise, Long sunset) {
        // Example: with sunrise 1000 and sunset 5000, now 3000 is day, and now 500 or 6000 is
        // night. Now equal to sunset already counts as night.
        if (sunrise == null || sunset == null) return false;
        long now = System.currentTimeMillis() / 1000;
        return now < sunrise || now >= sunset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_detail);
        RecyclerView hourly = findViewById(R.id.weather_detail_hourly);
        hourly.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        forecastAdapter = new ForecastAdapter(this, hourlyItems);
        hourly.setAdapter(forecastAdapter);
        // The hourly texts follow the theme like the launcher's card, so they sit on its backdrop.
        hourly.setBackground(new BlurBackgroundDrawable(this));

        LastWeatherData stored = null;
        // A missing or malformed stored value leaves stored null, which showWeather shows as the
        // empty state.
        try {
            stored = new Gson().fromJson(AppUtils.getPreferences(this).getLastWeather(), LastWeatherData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showWeather(stored);
        // Without location access, the stored weather is the only weather ever shown.
        if (AppUtils.hasLocationPermission(this)) {
            weatherManager = new WeatherManager(this, false, this::showWeather);
            weatherManager.checkGPS();
        }
    }

    @Override
    protected void onDestroy() {
        if (weatherManager != null) weatherManager.stopLocationUpdates();
        super.onDestroy();
    }

    @SuppressLint("DefaultLocale")
    private void showWeather(LastWeatherData data) {
        // Location results can arrive late, so once the activity is finishing its views are not
        // touched.
        if (isFinishing() || isDestroyed()) return;
        OpenWeatherModel model = data == null ? null : data.getOpenWeatherModel();
        View empty = findViewById(R.id.weather_detail_empty);
        // Only the empty marker is raised here. Every other view keeps whatever it showed before.
        if (model == null || model.getCurrent() == null) {
            empty.setVisibility(View.VISIBLE);
            return;
        }
        empty.setVisibility(View.GONE);
        Current current = model.getCurrent();
        findViewById(R.id.weather_detail_root).setBackgroundResource(isNight(current.getSunrise(), current.getSunset())
                ? R.color.weather_detail_night : R.color.weather_detail_day);
        ((TextView) findViewById(R.id.weather_detail_city)).setText(data.getCity());
        ((TextView) findViewById(R.id.weather_detail_sub_location)).setText(data.getSubLocation());
        ((TextView) findViewById(R.id.weather_detail_temperature)).setText(String.format("%.0f%s", current.getTemp(), Constants.TEMP));
        ((TextView) findViewById(R.id.weather_detail_humidity)).setText(String.format("%s: %s%%", getString(R.string.humidity), current.getHumidity()));
        // Description and icon come from the first weather entry. When there are none, both keep
        // their earlier content.
        if (current.getWeather() != null && !current.getWeather().isEmpty()) {
            ((TextView) findViewById(R.id.weather_detail_description)).setText(AppUtils.capitalize(current.getWeather().get(0).getDescription()));
            ((ImageView) findViewById(R.id.weather_detail_icon)).setImageResource(
                    new WeatherYahooIconProvider(this).getIcon(current.getWeather().get(0).getIcon()));
        }
        // The high and low come from the first daily entry. %.0f rounds half up, so a max of 27.5
        // and a min of 18.2 show as H:28 and L:18, each followed by the Constants.TEMP suffix.
        if (model.getDaily() != null && !model.getDaily().isEmpty() && model.getDaily().get(0).getDailyTemp() != null) {
            ((TextView) findViewById(R.id.weather_detail_range)).setText(String.format("H:%.0f%s L:%.0f%s",
                    model.getDaily().get(0).getDailyTemp().getMax(), Constants.TEMP,
                    model.getDaily().get(0).getDailyTemp().getMin(), Constants.TEMP));
        }
        // Clearing first makes a later result replace the hours instead of adding to them.
        hourlyItems.clear();
        if (model.getHourly() != null) {
            long now = System.currentTimeMillis() / 1000;
            for (Hourly hour : model.getHourly()) {
                // Only hours strictly after now count, kept in list order, up to 24. Example: with
                // 48 entries whose first two are past, entries 3 to 26 are kept.
                if (hour.getHour() != null && hour.getHour() > now && hourlyItems.size() < HOURS_SHOWN) hourlyItems.add(hour);
            }
        }
        forecastAdapter.notifyDataSetChanged();
    }
}
