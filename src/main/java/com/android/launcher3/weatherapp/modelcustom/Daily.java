/*
 * Holds one day's entry: Gson maps key "dt" to day, "temp" to a DailyTemp object and "weather" to
 * a list of Weather. Each is returned by its getter and is null when its key is absent.
 */
package com.android.launcher3.weatherapp.modelcustom;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Daily implements Serializable {

    @SerializedName("dt")
    @Expose
    private Integer day;

    @SerializedName("temp")
    @Expose
    private DailyTemp dailyTemp;

    @SerializedName("weather")
    @Expose
    private List<Weather> weather;


    public DailyTemp getDailyTemp() {
        return dailyTemp;
    }

    public Integer getDay() {
        return day;
    }

    public List<Weather> getWeather() {
        return weather;
    }
}
