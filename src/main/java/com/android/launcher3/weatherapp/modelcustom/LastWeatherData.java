package com.android.launcher3.weatherapp.modelcustom;

/**
 * The last fetched weather as stored in prefs (JSON): the model, the fetch time in ms and the
 * place names it was fetched for.
 */
public class LastWeatherData {
    private OpenWeatherModel openWeatherModel;
    private long time;
    private String city;
    private String subLocation;

    public OpenWeatherModel getOpenWeatherModel() {
        return openWeatherModel;
    }

    public void setOpenWeatherModel(OpenWeatherModel openWeatherModel) {
        this.openWeatherModel = openWeatherModel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSubLocation() {
        return subLocation;
    }

    public void setSubLocation(String subLocation) {
        this.subLocation = subLocation;
    }
}
