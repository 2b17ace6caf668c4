// Stand-in (stubs/) for Play services location, which has no runtime here: backed by Android's LocationManager.
package com.google.android.gms.location;

/** Stand-in (stubs/) for Play services' LocationRequest: the values the stand-in client reads. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 60 * 60 * 1000;
    private long fastestInterval = interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
