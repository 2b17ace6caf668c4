/*
 * Top-level Gson target for one weather response: coordinates, a timezone string, one Current
 * snapshot, and the lists of Hourly and Daily entries, each returned by its getter as parsed. Any
 * part whose key is missing stays null, so callers should check current, hourly and daily before
 * use.
 */
package com.android.launcher3.weatherapp.modelcustom;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenWeatherModel implements Serializable {

    @SerializedName("lat")
    @Expose
    private Float lat;

    @SerializedName("lon")
    @Expose
    private Float lon;

    @SerializedName("timezone")
    @Expose
    private String timezone;

    @SerializedName("current")
    @Expose
    private Current current;

    @SerializedName("hourly")
    @Expose
    private List<Hourly> hourly;

    @SerializedName("daily")
    @Expose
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
