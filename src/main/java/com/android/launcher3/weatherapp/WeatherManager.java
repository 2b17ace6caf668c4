/*
 * Finds the device's location, turns it into an address, fetches weather for it from the
 * OpenWeather one-call endpoint, caches the result as JSON in preferences, and hands it to a
 * listener and to both weather widgets. checkGPS starts the chain: it first tries the cached
 * weather, then either reads the last known location or runs a location-settings check that starts
 * periodic updates. Each location goes to startIntentService, whose geocoded result comes back
 * through AddressResultReceiver into loadWeather, or into an IP-based lookup when no address was
 * found. Failed weather requests retry through a static counter that all instances share, then
 * fall back to the cache. The owner must call stopLocationUpdates when its screen goes away.
 */
package com.android.launcher3.weatherapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.weatherapp.api.GetIPAPIRequest;
import com.android.launcher3.weatherapp.api.OpenWeatherAPIRequest;
import com.android.launcher3.weatherapp.api.RequestManager;
import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.android.launcher3.weatherapp.locationaddress.FetchAddressIntentService;
import com.android.launcher3.weatherapp.modelcustom.IPAddress;
import com.android.launcher3.weatherapp.modelcustom.LastWeatherData;
import com.android.launcher3.weatherapp.modelcustom.OpenWeatherModel;
import com.android.launcher3.widget.WeatherWidget2x2Provider;
import com.android.launcher3.widget.WeatherWidget4x2Provider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.gson.Gson;
import com.mag.metalauncher.R;

import async.BackgroundTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.launcher.AppUtils;

public class WeatherManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = WeatherManager.class.getSimpleName();
    // The system property weather.api.url points the requests at another server (e.g. a local one).
    private static final String BASE_URL = System.getProperty("weather.api.url", "https://api.openweathermap.org/data/2.5/onecall");
    /**
     * These encoded values are only used after AppUtils.decode, as the key argument of a weather
     * request; getApiKey picks among the first three of them.
     */
    private static final String API_OS16_KEY = "ythzGiM4jM956JBgL02nIkiM22JvZbBYNlx+ISyZIiqt4fcL9BKwsJJZvN5hWyfQ";
    private static final String API_TL_KEY = "axw44c2Fs+BCA0QEio7VJSF3/UcUVc6D2DonlUFWjvZJC6cbkT/aPw/L+zbb6BFQ";

    /**
     * This one is the key for the first request of every chain, whether it starts from a geocoded
     * address or from the IP fallback.
     */
    private static final String API_MY_KEY = "gRXdm6ZFbTPZR3cG2/ZoNsVvqtkJa+6kPGCjpcQ47WcmvX8B94SyqWH/k0f/rD8l";
    /**
     * This one is used only on the last retry, together with BASE_URL stripped of its "api."
     * prefix.
     */
    private static final String API_PRO_KEY = "ecKlTGO0yDjVoRir1uSu+B0Ck5GEPikNh8DtFtcB+zhQJES8AGICZui12IB2sbgo";


    /**
     * settingRequest and onConnected both rebuild this request, and the settings callback uses
     * whichever one was built last.
     */
    private LocationRequest locationRequest;
    /**
     * Stays null until settingRequest runs, so stopLocationUpdates has to check it.
     */
    private GoogleApiClient mGoogleApiClient;

    private final Context mContext;
    private LocationManager mLocationManager;
    /**
     * Its handler is on the main looper, so onReceiveResult, and the weather request it starts,
     * run on the main thread.
     */
    private AddressResultReceiver mResultReceiver;

    /**
     * Provides the entry point to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Represents a geographical location.
     */
    private Location mLastLocation;
    /**
     * When true, cached weather is shown however old it is, and a successful settings check skips
     * the one-shot getAddress.
     */
    private boolean mFromWidget;
    /**
     * May be null; every call to it is guarded.
     */
    private IWeatherRequest mListener;

    /**
     * Nothing is requested here; work begins only when checkGPS is called. The Activity is needed
     * later for the settings dialog and for the activity-scoped task listeners.
     */
    public WeatherManager(Activity context, boolean inWidget, IWeatherRequest listener) {
        mContext = context;
        mListener = listener;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mResultReceiver = new AddressResultReceiver(new Handler(Looper.getMainLooper()));
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFromWidget = inWidget;
    }

    /**
     * The keys match the ones onReceiveResult reads back; address may be null, which sends the
     * receiver to the IP fallback.
     */
    private Bundle createResultBundle(int resultCode, Address message, Double lat, Double lng) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.RESULT_DATA_KEY, message);
        bundle.putDouble(Constants.LATITUDE, lat);
        bundle.putDouble(Constants.LONGITUDE, lng);
        return bundle;
    }

    /**
     * nextInt(4) gives 0 to 3, and both 2 and 3 fall into the else branch, so API_MY_KEY is picked
     * half the time. For example, 3 selects API_MY_KEY.
     */
    private String getApiKey() {
        String apiKey;
        int random = new Random().nextInt(4);
        if (random == 0) {
            apiKey = AppUtils.decode(API_OS16_KEY);
            Log.d(TAG, "apiKey = API_OS16_KEY");
        } else if (random == 1) {
            apiKey = AppUtils.decode(API_TL_KEY);
            Log.d(TAG, "apiKey = API_TL_KEY");
        } else {
            apiKey = AppUtils.decode(API_MY_KEY);
            Log.d(TAG, "apiKey = API_LT_KEY");
        }
        return apiKey;
    }

    /**
     * Used when geocoding gave no address. A usable IP answer replaces the device coordinates with
     * the IP's own, while a null answer, an unexpected type or a network error loads weather for
     * the device coordinates with no address.
     */
    private void getIpAddress(final Double lat, final Double lng) {
        RequestManager.getInstance(mContext).addToRequestQueue(
                new GetIPAPIRequest<>(response -> {

                    if (response == null) {
                        loadWeather(null, lat, lng, BASE_URL, AppUtils.decode(API_MY_KEY));

                    } else if (response instanceof IPAddress) {
                        IPAddress iPAddress = (IPAddress) response;
                        Log.d(TAG, "Ip Address = " + iPAddress);

                        // Only the admin area is set, so in loadWeather the sub-location chain
                        // ends at getAdminArea, and the city becomes both the city and the
                        // sub-location.
                        Address add = new Address(Locale.getDefault());
                        add.setAdminArea(iPAddress.getCity());
                        loadWeather(add, iPAddress.getLat(), iPAddress.getLon(), BASE_URL, AppUtils.decode(API_MY_KEY));

                    } else {
                        loadWeather(null, lat, lng, BASE_URL, AppUtils.decode(API_MY_KEY));
                    }
                }, error -> loadWeather(null, lat, lng, BASE_URL, AppUtils.decode(API_MY_KEY)))
        );
    }

    /**
     * Runs inside BackgroundTask.doInBackground because the Geocoder lookup blocks. It returns
     * null only when the intent carries no location, and then nothing is sent on. Otherwise the
     * bundle always holds the coordinates, with a null address if the geocoder threw an exception
     * or matched nothing.
     */
    private Bundle handleIntent(Intent intent) {

        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);
        String errorMessage = "";
        if (location == null) {
            errorMessage = mContext.getResources().getString(R.string.no_location_data_provided);
            Log.e(TAG, errorMessage);
            return null;
        }

        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

        // Address found using the Geocoder.
        List<Address> addresses = null;

        try {
            // The maximum result count of 1 means only the best match is considered.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = mContext.getResources().getString(R.string.service_not_available);
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = mContext.getResources().getString(R.string.invalid_lat_long_used);
            Log.e(TAG, errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
        }

        Address address = null;
        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            // A non-empty message means an exception was already logged, so the generic "no
            // address" message is not logged a second time.
            if (errorMessage.isEmpty()) {
                errorMessage = mContext.getResources().getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
        } else {
            address = addresses.get(0);

            Log.i(TAG, "Address Found: " + addresses.get(0).toString());
            Log.i(TAG, "Latitude = " + location.getLatitude() + " - Longitude = " + location.getLongitude());
        }
        return createResultBundle(0, address, location.getLatitude(), location.getLongitude());
    }

    /**
     * Returns true after delivering cached weather when a fresh request can be skipped. A parse
     * failure returns false, and Gson gives null for empty JSON, which also returns false, so a
     * fetch follows. In widget mode any cache counts.
     */
    private boolean isShowLastWeather() {
        LastWeatherData weatherData;
        try {
            String json = AppUtils.getPreferences(mContext).getLastWeather();

            weatherData = new Gson().fromJson(json, LastWeatherData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (mFromWidget && weatherData != null) {
            Log.i(TAG, "Show Last Weather");
            if (mListener != null)
                mListener.onResponseWeatherData(weatherData);

            updateWeatherWidget(weatherData);
            return true;
        }

        // The window is 60000 * 60 * 3 = 10,800,000 ms, which is three hours. Data saved two hours
        // ago (7,200,000 ms) is shown, while data saved four hours ago is fetched again.
        if (weatherData != null && System.currentTimeMillis() - weatherData.getTime() < 60000 * 60 * 3) {
            Log.i(TAG, "Show Last Weather");
            if (mListener != null)
                mListener.onResponseWeatherData(weatherData);

            updateWeatherWidget(weatherData);
            return true;
        }

        return false;
    }

    /**
     * Queues a one-call request with the user's unit preference. A model response is stamped with
     * the current time, stored as JSON for the cache checks, and delivered to the listener and the
     * widgets. A null or other response resets the retry counter and shows the cache instead.
     */
    private void loadWeather(final Address address, final Double lat, final Double lng, String url, String key) {
        Log.d(TAG, "loadWeather");
        RequestManager.getInstance(mContext).addToRequestQueue(
                new OpenWeatherAPIRequest<>(response -> {
                    try {
                        if (response == null) {
                            // Resetting the counter lets the next chain start again from its first
                            // retry.
                            ACCESS_LOCATION_ATTEMPTS = 0;
                            showLastWeather();
                        } else if (response instanceof OpenWeatherModel) {
                            OpenWeatherModel openWeatherModel = (OpenWeatherModel) response;

                            LastWeatherData lastWeatherData = new LastWeatherData();
                            lastWeatherData.setOpenWeatherModel(openWeatherModel);
                            lastWeatherData.setTime(System.currentTimeMillis());
                            String subLocation;
                            // The sub-location is thoroughfare plus " - " plus sub-admin area when
                            // both exist, otherwise whichever one exists, otherwise the admin
                            // area. For example, "Main St" and "North County" give "Main St -
                            // North County".
                            if (address != null) {
                                lastWeatherData.setCity(address.getAdminArea());
                                if (!TextUtils.isEmpty(address.getThoroughfare())
                                        && !TextUtils.isEmpty(address.getSubAdminArea())) {
                                    subLocation = address.getThoroughfare() + " - " + address.getSubAdminArea();
                                } else if (!TextUtils.isEmpty(address.getSubAdminArea())) {
                                    subLocation = address.getSubAdminArea();
                                } else if (!TextUtils.isEmpty(address.getThoroughfare())) {
                                    subLocation = address.getThoroughfare();
                                } else {
                                    subLocation = address.getAdminArea();
                                }
                            } else {
                                // With no address, the response's timezone string stands in for
                                // both the city and the sub-location.
                                lastWeatherData.setCity(openWeatherModel.getTimezone());
                                subLocation = openWeatherModel.getTimezone();
                            }
                            lastWeatherData.setSubLocation(subLocation);

                            // The stored time drives the three-hour freshness check in
                            // isShowLastWeather.
                            AppUtils.getPreferences(mContext).setLastWeather(new Gson().toJson(lastWeatherData));

                            Log.d(TAG, "onResponse: update WeatherData");

                            if (mListener != null)
                                mListener.onResponseWeatherData(lastWeatherData);

                            updateWeatherWidget(lastWeatherData);
                        } else {
                            ACCESS_LOCATION_ATTEMPTS = 0;
                            showLastWeather();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while handling the response, including one from the
                        // listener or the broadcasts, takes this retry path.
                        Log.e(TAG, "No Weather Data: " + e.getMessage());
                        // The shared counter allows seven retries, for values 0 to 6. Values 0 to
                        // 5 reuse the same url with a randomly chosen key; value 6 switches to the
                        // pro key and the altered host. At 7 the counter resets and the cache is
                        // shown.
                        if (ACCESS_LOCATION_ATTEMPTS < 7) {
                            String u = url;
                            String k;
                            if (ACCESS_LOCATION_ATTEMPTS == 6) {
                                // String.replace removes every "api.", so the default URL loses
                                // its "api." host prefix. A URL without "api." is left unchanged.
                                u = BASE_URL.replace("api.", "");
                                k = AppUtils.decode(API_PRO_KEY);
                            } else {
                                k = getApiKey();
                            }
                            loadWeather(address, lat, lng, u, k);
                            ACCESS_LOCATION_ATTEMPTS++;
                        } else {
                            ACCESS_LOCATION_ATTEMPTS = 0;
                            showLastWeather();
                        }
                    }
                }, error -> {
                    // The network-error path follows the same retry rules as the exception path
                    // above.
                    Log.e(TAG, error.toString());
                    if (ACCESS_LOCATION_ATTEMPTS < 7) {
                        String u = url;
                        String k;
                        if (ACCESS_LOCATION_ATTEMPTS == 6) {
                            u = BASE_URL.replace("api.", "");
                            k = AppUtils.decode(API_PRO_KEY);
                        } else {
                            k = getApiKey();
                        }
                        loadWeather(address, lat, lng, u, k);
                        ACCESS_LOCATION_ATTEMPTS++;
                    } else {
                        ACCESS_LOCATION_ATTEMPTS = 0;
                        showLastWeather();
                    }
                }, AppUtils.getPreferences(mContext).getWeatherUnit(), lat, lng, url, key));
    }

    /**
     * Static, so every WeatherManager instance shares it. AddressResultReceiver sets it back to
     * zero at the start of each chain.
     */
    private static int ACCESS_LOCATION_ATTEMPTS = 0;

    /**
     * Connects the shared client, builds a high-accuracy request, and asks whether the location
     * settings satisfy it. On success, with permission, it starts periodic updates that feed
     * mLocationCallback, and outside widget mode it also reads the last location at once.
     * RESOLUTION_REQUIRED opens the system dialog; any other status code is ignored.
     */
    private void settingRequest() {
        // One client per manager: a later check reuses it, and stopLocationUpdates disconnects it.
        if (mGoogleApiClient == null) mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
        int time;
        try {
            // The preference is in hours, so "3" gives 3 * 60 * 60 * 1000 = 10,800,000 ms. A value
            // that can't be parsed falls back to one hour.
            time = Integer.parseInt(AppUtils.getPreferences(mContext).getWeatherRefreshInterval()) * 60 * 60 * 1000;
        } catch (Exception e) {
            time = 60 * 60 * 1000;
        }
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(time);
        // Updates are never delivered more often than every five seconds, even if other requests
        // make locations available sooner.
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
                .setResultCallback(result -> {
            final Status status = result.getStatus();
            Log.d(TAG, "Result status = " + status);
            switch (status.getStatusCode()) {
                // Location settings are satisfied
                case CommonStatusCodes.SUCCESS:
                    // Without permission the chain stops silently, and neither the listener nor
                    // the widgets hear anything.
                    if (!AppUtils.hasLocationPermission(mContext)){
                        return;
                    }

                    // Updates are delivered on the looper of the thread running this result
                    // callback.
                    mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback,
                            Looper.myLooper());
                    if (!mFromWidget) {
                        getAddress();
                    }

                    break;
                // Resolution required
                case CommonStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied, show the user a dialog to
                    // upgrade location settings
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult((Activity) mContext, 16);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
            }
        });

    }

    /**
     * Terminal fallback for the retry chain. Cached data goes to the listener and the widgets;
     * with no cache the listener gets null so it can stop waiting, and the widgets are skipped
     * because updateWeatherWidget dereferences its argument. Exceptions are only printed.
     */
    private void showLastWeather() {
        try {
            String json = AppUtils.getPreferences(mContext).getLastWeather();

            LastWeatherData weatherData = new Gson().fromJson(json, LastWeatherData.class);
            if (weatherData != null) {
                Log.i(TAG, "Show Last Weather");
                if (mListener != null)
                    mListener.onResponseWeatherData(weatherData);
                updateWeatherWidget(weatherData);
            } else {
                if (mListener != null)
                    mListener.onResponseWeatherData(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both paths end in AddressResultReceiver.onReceiveResult: the background task calls send
     * itself, and the service is handed the receiver in the intent. mLastLocation must already be
     * set, because handleIntent stops on a missing location.
     */
    private void startIntentService() {
        Intent intent = new Intent(mContext, FetchAddressIntentService.class);
        intent.putExtra(Constants.RECEIVER, mResultReceiver);
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, mLastLocation);

        // Either resolve the address in a background task here, or start the service. If the
        // service isn't already running, it is instantiated and started (creating a process for
        // it if needed); if it is running then it remains running. The service kills itself
        // automatically once all intents are processed.
        if (AppUtils.useAddressTask) {
            new BackgroundTask<Intent, Bundle>() {

                @Override
                public Bundle doInBackground(Intent... intents) {
                    return handleIntent(intents[0]);
                }

                @Override
                public void onPostExecute(Bundle bundle) {
                    // A null bundle means no location was in the intent, so the chain ends here.
                    if (bundle != null && mResultReceiver != null) {
                        // Because the receiver was built with a main-looper Handler,
                        // onReceiveResult is posted to the main thread.
                        mResultReceiver.send(0, bundle);
                    }
                }
            }.execute(intent);
        } else
            mContext.startService(intent);
    }

    /**
     * Sends the same explicit broadcast to each widget provider class, with the serialized model
     * under "data" and a label under "city". The label is the city, or the sub-location when the
     * city is empty. weatherData must be non-null.
     */
    private void updateWeatherWidget(LastWeatherData weatherData) {
        // update weather widget 2x2
        Intent intent2x2 = new Intent(mContext, WeatherWidget2x2Provider.class);
        intent2x2.setAction("com.android.launcher3.UPDATE_WEATHER_WIDGET_ACTION");
        Bundle bundle2x2 = new Bundle();
        bundle2x2.putSerializable("data", weatherData.getOpenWeatherModel());
        bundle2x2.putString("city",
                !TextUtils.isEmpty(weatherData.getCity()) ? weatherData.getCity()
                        : weatherData.getSubLocation());
        intent2x2.putExtra("WEATHER_DATA", bundle2x2);
        mContext.sendBroadcast(intent2x2);

        // update weather widget 4x2
        Intent intent4x2 = new Intent(mContext, WeatherWidget4x2Provider.class);
        intent4x2.setAction("com.android.launcher3.UPDATE_WEATHER_WIDGET_ACTION");
        Bundle bundle4x2 = new Bundle();
        bundle4x2.putSerializable("data", weatherData.getOpenWeatherModel());
        bundle4x2.putString("city",
                !TextUtils.isEmpty(weatherData.getCity()) ? weatherData.getCity()
                        : weatherData.getSubLocation());
        intent4x2.putExtra("WEATHER_DATA", bundle4x2);
        mContext.sendBroadcast(intent4x2);
    }

    /**
     * Public entry point. Fresh cached weather ends the call; an enabled GPS provider gets a
     * single last-location read; otherwise the settings check starts periodic updates.
     */
    public void checkGPS() {
        Log.d(TAG, "CheckGPS");
        if (isShowLastWeather()) return;
        if (mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER))
            getAddress();
        else {
            settingRequest();
        }
    }

    /**
     * The owner calls this when its screen goes: location updates stop and the API client
     * disconnects.
     */
    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        // If settingRequest never ran, there is no client to disconnect.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

    /**
     * A one-shot read of the fused provider's last known location. A null location, meaning the
     * provider has none, ends quietly without weather. Failures are only logged. Because both
     * listeners are tied to the Activity, they are dropped when it stops.
     */
    @SuppressLint("MissingPermission")
    public void getAddress() {
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener((Activity) mContext, location -> {
                    if (location == null) {
                        Log.d(TAG, "onSuccess: null");
                        return;
                    }
                    // This field is what startIntentService passes on to the geocoding step.
                    mLastLocation = location;
                    startIntentService();

                })
                .addOnFailureListener((Activity) mContext, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "getLastLocation: onFailure", e);
                    }
                });
    }

    /**
     * Each periodic update replaces mLastLocation and starts a new geocoding round. The receiver
     * then applies the cache check again, so an update within the freshness window leads to no new
     * request.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            mLastLocation = locationResult.getLastLocation();
            startIntentService();
        }
    };

    /**
     * Runs once mGoogleApiClient.connect() succeeds. It rebuilds the same request from the refresh
     * preference and starts updates into the same callback, but only when location permission is
     * held.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onConnected(Bundle bundle) {
        int time;
        try {
            time = Integer.parseInt(AppUtils.getPreferences(mContext).getWeatherRefreshInterval()) * 60 * 60 * 1000;
        } catch (Exception e) {
            time = 60 * 60 * 1000;
        }
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(time);
        locationRequest.setFastestInterval(5 * 1000);
        if (!AppUtils.hasLocationPermission(mContext)) return;

        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback,
                        Looper.myLooper());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Receives cached or freshly fetched data, or null when showLastWeather finds no cache.
     */
    public interface IWeatherRequest {
        void onResponseWeatherData(LastWeatherData weatherData);
    }

    /**
     * Bridges the geocoding result back into the weather flow on the main thread.
     */
    private class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         *  Receives the address sent from FetchAddressIntentService and loads the weather for it.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            Address address = resultData.getParcelable(Constants.RESULT_DATA_KEY);
            // Bundle.getDouble returns 0.0 for a missing key; here createResultBundle always
            // writes both keys.
            Double lat = resultData.getDouble(Constants.LATITUDE);
            Double lng = resultData.getDouble(Constants.LONGITUDE);

            // Each new location starts a fresh retry chain. The cache is checked again before any
            // request because time may have passed since checkGPS ran.
            ACCESS_LOCATION_ATTEMPTS = 0;
            if (isShowLastWeather()) return;
            if (address != null)
                loadWeather(address, lat, lng, BASE_URL, AppUtils.decode(API_MY_KEY));
            else {
                // Without an address, the weather location and city name come from the IP lookup
                // instead.
                getIpAddress(lat, lng);
            }
        }
    }
}
