package com.android.launcher3.weatherapp.modelcustom;

import java.io.Serializable;
import java.util.List;

import r8.a_2;
import r8.c_2;

/**
 * Every field is a boxed type and may be null when unset. The getters return the fields unchanged,
 * and getWeather hands out the stored list rather than a copy.
 */
public class Hourly implements Serializable {

    @c_2("dt")
    @a_2
    private Integer hour;

    @c_2("temp")
    @a_2
    private Float temp;

    @c_2("feels_like")
    @a_2
    private Float feelsLike;

    @c_2("pressure")
    @a_2
    private Integer pressure;

    @c_2("humidity")
    @a_2
    private Integer humidity;

    @c_2("clouds")
    @a_2
    private Integer clouds;

    @c_2("uvi")
    @a_2
    private Float uvi;

    @c_2("visibility")
    @a_2
    private Integer visibility;

    @c_2("wind_speed")
    @a_2
    private Float windSpeed;

    @c_2("wind_deg")
    @a_2
    private Integer windDeg;

    @c_2("weather")
    @a_2
    private List<Weather> weather;

    public Integer getClouds() {
        return clouds;
    }

    public Float getFeelsLike() {
        return feelsLike;
    }

    public Integer getHour() {
        return hour;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public Integer getPressure() {
        return pressure;
    }

    public Float getTemp() {
        return temp;
    }

    public Float getUvi() {
        return uvi;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Integer getWindDeg() {
        return windDeg;
    }

    public Float getWindSpeed() {
        return windSpeed;
    }
}
