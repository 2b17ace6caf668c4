// Stand-in (stubs/) for Play services location, which has no runtime here: backed by Android's LocationManager.
package com.google.android.gms.location;

/** Stand-in (stubs/) for Play services' LocationCallback. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
