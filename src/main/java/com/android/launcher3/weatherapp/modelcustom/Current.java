/*
 * Holds one parsed snapshot of current conditions. Gson fills each field from the JSON key named
 * in its @SerializedName, and the getters return the stored values unchanged. Every numeric field
 * is boxed, so a key missing from the JSON leaves that field null rather than zero, and callers
 * must check before unboxing. The nested Rain and Snow types each carry a single amount read from
 * the key "1h". Because the class implements Serializable, any nested Weather, Rain and Snow
 * values must also be serializable for Java serialization of the whole object to succeed.
 */
package com.android.launcher3.weatherapp.modelcustom;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Current implements Serializable {

    /**
     * Read from key "dt" as an Integer, while sunrise and sunset are read as Long; the getter for
     * this field is getTime.
     */
    @SerializedName("dt")
    @Expose
    private Integer time;

    @SerializedName("sunrise")
    @Expose
    private Long sunrise;

    @SerializedName("sunset")
    @Expose
    private Long sunset;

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

    @SerializedName("uvi")
    @Expose
    private Float uvi;


    @SerializedName("clouds")
    @Expose
    private Integer clouds;

    @SerializedName("visibility")
    @Expose
    private Integer visibility;

    @SerializedName("wind_speed")
    @Expose
    private Float windSpeed;

    @SerializedName("wind_gust")
    @Expose
    private Float windGust;

    @SerializedName("wind_deg")
    @Expose
    private Integer windDeg;

    @SerializedName("weather")
    @Expose
    private List<Weather> weather;

    /**
     * Rain and snow stay null when their keys are absent from the JSON, so getRain and getSnow can
     * return null.
     */
    @SerializedName("rain")
    @Expose
    private Rain rain;

    @SerializedName("snow")
    @Expose
    private Snow snow;

    public Integer getClouds() {
        return clouds;
    }

    public Float getFeelsLike() {
        return feelsLike;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public Integer getPressure() {
        return pressure;
    }

    public Rain getRain() {
        return rain;
    }

    public Snow getSnow() {
        return snow;
    }

    public Long getSunrise() {
        return sunrise;
    }

    public Long getSunset() {
        return sunset;
    }

    public Float getTemp() {
        return temp;
    }

    public Integer getTime() {
        return time;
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

    public Float getWindGust() {
        return windGust;
    }

    public Float getWindSpeed() {
        return windSpeed;
    }

    public class Rain implements Serializable {

        @SerializedName("1h")
        @Expose
        private Float rain1h = 0f;

        public Float getRain1h() {
            return rain1h;
        }
    }

    public class Snow implements Serializable {

        @SerializedName("1h")
        @Expose
        private Float snow1h = 0f;

        public Float getSnow1h() {
            return snow1h;
        }

    }
}
