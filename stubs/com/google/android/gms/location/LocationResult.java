// Stand-in (stubs/) for Play services location, which has no runtime here: backed by Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/** Stand-in (stubs/) for Play services' LocationResult: the locations of one update. */
public class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
