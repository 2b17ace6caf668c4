package com.android.launcher3.weatherapp.modelcustom;

import java.io.Serializable;
import java.util.List;

import r8.a_2;
import r8.c_2;

/**
 * The fields are boxed and may be null; getWeather returns the stored list itself.
 */
public class Daily implements Serializable {

    @c_2("dt")
    @a_2
    private Integer day;

    @c_2("temp")
    @a_2
    private DailyTemp dailyTemp;

    @c_2("weather")
    @a_2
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
