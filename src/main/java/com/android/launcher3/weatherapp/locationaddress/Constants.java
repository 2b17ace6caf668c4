package com.android.launcher3.weatherapp.locationaddress;

/**
 * Keys shared by the weather code: the address result bundle, the unit values (sent as the
 * request's units parameter) and the degree sign shown after a temperature.
 */
public final class Constants {
    public static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final String LATITUDE = PACKAGE_NAME + ".LATITUDE";
    public static final String LONGITUDE = PACKAGE_NAME + ".LONGITUDE";

    public static final String KEY_WEATHER_UNIT_C_DEGREE = "metric";
    public static final String KEY_WEATHER_UNIT_F_DEGREE = "imperial";

    public static final String TEMP = "°";

    private Constants() {
    }
}
