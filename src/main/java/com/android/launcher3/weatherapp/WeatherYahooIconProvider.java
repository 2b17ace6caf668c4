package com.android.launcher3.weatherapp;

import android.content.Context;

import com.mag.metalauncher.R;

/**
 * Picks the drawable for a weather icon code as the weather API sends it ("01d", "10n", ...): the
 * two digits name the sky, the letter day or night.
 */
public class WeatherYahooIconProvider {
    public WeatherYahooIconProvider(Context context) {
    }

    public int getIcon(String code) {
        if (code == null || code.length() < 2) return R.drawable.ic_cloudy;
        boolean night = code.endsWith("n");
        switch (code.substring(0, 2)) {
            case "01":
                return night ? R.drawable.ic_weather_night : R.drawable.ic_weather_sun;
            case "02":
                return night ? R.drawable.ic_weather_night : R.drawable.ic_cloudy;
            case "09":
            case "10":
            case "11":
                return R.drawable.ic_weather_rain;
            case "13":
                return R.drawable.ic_weather_snow;
            default:
                return R.drawable.ic_cloudy;
        }
    }
}
