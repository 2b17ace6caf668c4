package com.android.launcher3.weatherapp.modelcustom;

import java.io.Serializable;
import java.util.List;

import r8.a_2;
import r8.c_2;

/**
 * Every field is a boxed type, so a value that is never set reads as null rather than 0; each
 * getter returns the field exactly as stored, null included.
 */
public class Current implements Serializable {

    @c_2("dt")
    @a_2
    private Integer time;

    @c_2("sunrise")
    @a_2
    private Long sunrise;

    @c_2("sunset")
    @a_2
    private Long sunset;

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

    @c_2("uvi")
    @a_2
    private Float uvi;


    @c_2("clouds")
    @a_2
    private Integer clouds;

    @c_2("visibility")
    @a_2
    private Integer visibility;

    @c_2("wind_speed")
    @a_2
    private Float windSpeed;

    @c_2("wind_gust")
    @a_2
    private Float windGust;

    @c_2("wind_deg")
    @a_2
    private Integer windDeg;

    /**
     * getWeather returns this list itself, not a copy, so a caller that changes it changes this
     * object.
     */
    @c_2("weather")
    @a_2
    private List<Weather> weather;

    @c_2("rain")
    @a_2
    private Rain rain;

    @c_2("snow")
    @a_2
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

    /**
     * Rain is an inner (non-static) class, so each instance holds a reference to its enclosing
     * Current, and serializing a Rain also writes that Current.
     */
    public class Rain implements Serializable {

        @c_2("1h")
        @a_2
        private Float rain1h = 0f;

        public Float getRain1h() {
            return rain1h;
        }
    }

    /**
     * Snow is an inner class like Rain: serializing it also writes the enclosing Current.
     */
    public class Snow implements Serializable {

        @c_2("1h")
        @a_2
        private Float snow1h = 0f;

        public Float getSnow1h() {
            return snow1h;
        }

    }
}
