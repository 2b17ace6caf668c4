// Stand-in (stubs/) for Play services location, which has no runtime here: backed by Android's LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in (stubs/) for Play services' location settings check, on Android's LocationManager:
 * satisfied when a GPS or network provider is on, else RESOLUTION_REQUIRED with the system's
 * location settings page as the resolution.
 */
public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Status status;
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            status = Status.RESULT_SUCCESS;
        } else {
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings not satisfied", settings);
        }
        return new Done(new LocationSettingsResult(status));
    }

    /** A result known at once; callbacks run on the main looper, as Play services delivers them. */
    private static class Done extends PendingResult<LocationSettingsResult> {
        private final LocationSettingsResult result;

        Done(LocationSettingsResult result) {
            this.result = result;
        }

        @Override public LocationSettingsResult await() { return result; }
        @Override public LocationSettingsResult await(long time, TimeUnit unit) { return result; }
        @Override public void cancel() { }
        @Override public boolean isCanceled() { return false; }

        @Override
        public void setResultCallback(ResultCallback<? super LocationSettingsResult> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }

        @Override
        public void setResultCallback(ResultCallback<? super LocationSettingsResult> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
