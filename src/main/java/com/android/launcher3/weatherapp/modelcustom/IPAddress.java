/*
 * Gson target for the IP lookup's JSON; GetIPAPIRequest reads status to drop failed lookups, and
 * the other fields give the city and coordinates.
 */
package com.android.launcher3.weatherapp.modelcustom;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The place an IP lookup gives for this device.
 */
public class IPAddress {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("lat")
    @Expose
    private Double lat;

    @SerializedName("lon")
    @Expose
    private Double lon;

    /**
     * query is read only by toString.
     */
    @SerializedName("query")
    @Expose
    private String query;

    public String getStatus() {
        return status;
    }

    public String getCity() {
        return city;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    @Override
    public String toString() {
        // Fields missing from the JSON print as null, e.g. "null (null: null, null)".
        return query + " (" + city + ": " + lat + ", " + lon + ")";
    }
}
