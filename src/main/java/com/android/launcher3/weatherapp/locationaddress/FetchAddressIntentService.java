package com.android.launcher3.weatherapp.locationaddress;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the location in the intent into an address with Android's Geocoder and sends it, with the
 * coordinates, to the intent's receiver. A failed lookup sends a null address, so the caller can
 * fall back to the IP lookup; an intent without location or receiver sends nothing.
 */
public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressService";

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER);
        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);
        if (receiver == null || location == null) {
            Log.e(TAG, "No location data provided");
            return;
        }
        Address address = null;
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) address = addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Geocoder failed", e);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.RESULT_DATA_KEY, address);
        bundle.putDouble(Constants.LATITUDE, location.getLatitude());
        bundle.putDouble(Constants.LONGITUDE, location.getLongitude());
        receiver.send(0, bundle);
    }
}
