/*
 * Holds one hourly entry parsed by Gson, with each field taken from the JSON key named in its
 * @SerializedName and returned unchanged by its getter. It carries the same measurements as
 * Current's fields with the same keys, but has no sunrise, sunset, wind gust, rain or snow, and
 * its "dt" value is returned by getHour. Every value is boxed, so a missing key yields null.
 */
package com.android.launcher3.weatherapp.modelcustom;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hourly implements Serializable {

    /**
     * Read from "dt" like Current's time and Daily's day, and stored as an Integer.
     */
    @SerializedName("dt")
    @Expose
    private Integer hour;

    @SerializedName("temp")
    @Expose
    private Float temp;

    @SerializedName("feels_like")
    @Expose
    private Float feelsLike;

    @SerializedName("pressure")
    @Expose
    private Integer pressure;

    @SerializedName("humidity")
    @Expose
    private Integer humidity;

    @SerializedName("clouds")
    @Expose
    private Integer clouds;

    @SerializedName("uvi")
    @Expose
    private Float uvi;

    @SerializedName("visibility")
    @Expose
    private Integer visibility;

    @SerializedName("wind_speed")
    @Expose
    private Float windSpeed;

    @SerializedName("wind_deg")
    @Expose
    private Integer windDeg;

    @SerializedName("weather")
    @Expose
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
