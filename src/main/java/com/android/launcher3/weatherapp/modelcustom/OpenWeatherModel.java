package com.android.launcher3.weatherapp.modelcustom;

import java.io.Serializable;
import java.util.List;

import r8.a_2;
import r8.c_2;

/**
 * lat and lon are boxed and may be null. Current, hourly and daily are returned as stored, so
 * callers see and share the same nested objects and lists.
 */
public class OpenWeatherModel implements Serializable {

    @c_2("lat")
    @a_2
    private Float lat;

    @c_2("lon")
    @a_2
    private Float lon;

    @c_2("timezone")
    @a_2
    private String timezone;

    @c_2("current")
    @a_2
    private Current current;

    @c_2("hourly")
    @a_2
    private List<Hourly> hourly;

    @c_2("daily")
    @a_2
    private List<Daily> daily;

    public Current getCurrent() {
        return current;
    }

    public List<Daily> getDaily() {
        return daily;
    }

    public List<Hourly> getHourly() {
        return hourly;
    }

    public Float getLat() {
        return lat;
    }

    public Float getLon() {
        return lon;
    }

    public String getTimezone() {
        return timezone;
    }

}
