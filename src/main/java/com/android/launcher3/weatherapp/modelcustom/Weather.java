/*
 * Gson target for one weather condition; its icon code has the form that
 * WeatherYahooIconProvider.getIcon reads.
 */
package com.android.launcher3.weatherapp.modelcustom;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One weather condition: its description and icon code (e.g. "10d").
 */
public class Weather implements Serializable {

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("icon")
    @Expose
    private String icon;

    public String getDescription() {
        return description;
    }

    /**
     * Null when the JSON has no icon; getIcon then falls back to the cloudy drawable.
     */
    public String getIcon() {
        return icon;
    }
}
