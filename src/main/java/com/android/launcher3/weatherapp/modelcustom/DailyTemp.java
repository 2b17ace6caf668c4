package com.android.launcher3.weatherapp.modelcustom;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A day's lowest and highest temperature, in the unit the request asked for.
 */
public class DailyTemp implements Serializable {

    @SerializedName("min")
    @Expose
    private Float min;

    @SerializedName("max")
    @Expose
    private Float max;

    public Float getMax() {
        return max;
    }

    public Float getMin() {
        return min;
    }
}
