/*
 * Runs WeatherManager under Robolectric against a local stub weather server and a shadowed
 * Geocoder, then checks what it delivers and what it leaves in preferences. A class-level setup
 * starts the server once and points two system properties at it. Each test's setUp grants fine
 * location, enables the GPS and network providers and clears the geocoder flag. A test feeds a
 * position in with simulate, check builds a manager with a capturing callback and spins the main
 * looper in waitFor until a result arrives, and stored reads back the JSON the manager persisted.
 * Other tests seed stored JSON first, to cover reuse, fallback after a failed fetch and what the
 * detail page displays.
 */
package com.android.launcher3.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.android.launcher3.weatherapp.modelcustom.LastWeatherData;
import com.google.gson.Gson;
import com.mag.metalauncher.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.launcher.AppUtils;
import weatherserver.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherManagerTest.PlaceGeocoder.class)
public class WeatherManagerTest {
    /**
     * A minimal LastWeatherData in Gson form: current temperature 21.4, one daily entry with min
     * 10.2 and max 25.6, one hourly entry, city "Testville" and time 1. Tests that depend on the
     * entry's age overwrite the time before storing it.
     */
    public static final String STORED_JSON = "{\"openWeatherModel\":{\"lat\":1,\"lon\":2,\"timezone\":\"Etc/GMT\","
            + "\"current\":{\"dt\":0,\"sunrise\":0,\"sunset\":0,\"temp\":21.4,\"humidity\":40,"
            + "\"weather\":[{\"description\":\"clear sky\",\"icon\":\"01d\"}]},"
            + "\"daily\":[{\"dt\":0,\"temp\":{\"min\":10.2,\"max\":25.6}}],"
            + "\"hourly\":[{\"dt\":0,\"temp\":20,\"weather\":[{\"description\":\"rain\",\"icon\":\"10d\"}]}]},"
            + "\"time\":1,\"city\":\"Testville\",\"subLocation\":\"Main St\"}";

    private Application app;
    private Activity activity;

    /** Starts the local weather server once per JVM and points the app's two URLs at it. */
    @BeforeClass
    public static void startServer() throws IOException {
        // A property that is already set means a server was started earlier in this JVM, so the
        // URLs are kept and no second server is bound.
        if (System.getProperty("weather.api.url") != null) return;
        // Port 0 lets the system pick a free port, and the actual port is read back from the bound
        // address.
        int port = WeatherStubServer.start(0).getAddress().getPort();
        System.setProperty("weather.api.url", "http://127.0.0.1:" + port + "/data/2.5/onecall");
        System.setProperty("weather.ip.url", "http://127.0.0.1:" + port + "/json");
    }

    /** Geocodes any position to "Place lat,lon"; noAddress makes it find nothing. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so the shadow instance Robolectric creates sees the value a test sets; setUp
         * resets it to false so it cannot leak into the next test.
         */
        static boolean noAddress;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            if (noAddress) return Collections.emptyList();
            Address address = new Address(Locale.US);
            // "%.0f" rounds each coordinate to a whole number: 48.85, 2.35 gives "Place 49,2" and
            // -33.87, 151.21 gives "Place -34,151". The tests expect this admin-area text back as
            // the delivered city.
            address.setAdminArea(String.format(Locale.US, "Place %.0f,%.0f", lat, lon));
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaceGeocoder.noAddress = false;
        // Location is granted so checkGPS takes the location path;
        // detailActivityShowsStoredWeather denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        // Both providers start enabled; gpsOffPassesTheSettingsCheckAndFetches turns GPS off to
        // force the network fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Polls for up to 20 seconds. Each round runs pending main-looper tasks, where callbacks are
     * posted, then sleeps 20 ms so background work such as the HTTP request to the stub can
     * progress. It fails the test with "timed out" when the deadline passes.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    private void simulate(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Both wall time and elapsed realtime are stamped with now, so an age check on either
        // clock sees a fresh fix.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** Runs the manager as the detail page does and returns what it delivered. */
    private LastWeatherData check() {
        AtomicReference<LastWeatherData> delivered = new AtomicReference<>();
        // delivered::set captures whatever the callback receives; checkGPS only starts the work,
        // which finishes asynchronously, so waitFor polls until the reference is non-null.
        new WeatherManager(activity, false, delivered::set).checkGPS();
        waitFor(() -> delivered.get() != null);
        return delivered.get();
    }

    private LastWeatherData stored() {
        return new Gson().fromJson(AppUtils.getPreferences(app).getLastWeather(), LastWeatherData.class);
    }

    @Test
    public void fetchForTwoPositionsStoresTwoResults() {
        simulate(LocationManager.GPS_PROVIDER, 48.85, 2.35);
        check();
        LastWeatherData paris = stored();
        // Clearing the stored weather makes the second check fetch again instead of reusing the
        // one-minute-fresh first result, as freshStoredWeatherIsReusedWithoutFetching shows it
        // would.
        AppUtils.getPreferences(app).setLastWeather(null);
        simulate(LocationManager.GPS_PROVIDER, -33.87, 151.21);
        check();
        LastWeatherData sydney = stored();

        assertEquals("Place 49,2", paris.getCity());
        assertEquals(48.85, paris.getOpenWeatherModel().getLat(), 0.01);
        assertEquals("Place -34,151", sydney.getCity());
        assertEquals(151.21, sydney.getOpenWeatherModel().getLon(), 0.01);
        // Different temperatures show that each position received its own response rather than a
        // shared one.
        assertNotEquals(paris.getOpenWeatherModel().getCurrent().getTemp(),
                sydney.getOpenWeatherModel().getCurrent().getTemp());
    }

    @Test
    public void unitSettingChangesRequest() {
        simulate(LocationManager.GPS_PROVIDER, 10, 20);
        AppUtils.getPreferences(app).setWeatherUnit(Constants.KEY_WEATHER_UNIT_C_DEGREE);
        float celsius = check().getOpenWeatherModel().getCurrent().getTemp();
        // Cleared again so the Fahrenheit check makes a new request with the new unit instead of
        // returning the stored Celsius result.
        AppUtils.getPreferences(app).setLastWeather(null);
        AppUtils.getPreferences(app).setWeatherUnit(Constants.KEY_WEATHER_UNIT_F_DEGREE);
        float fahrenheit = check().getOpenWeatherModel().getCurrent().getTemp();
        // F = C × 9 / 5 + 32, within 0.5: for example, 20 °C must come back as 68 °F.
        assertEquals(celsius * 9 / 5 + 32, fahrenheit, 0.5);
    }

    @Test
    public void freshStoredWeatherIsReusedWithoutFetching() {
        LastWeatherData old = new Gson().fromJson(STORED_JSON, LastWeatherData.class);
        // One minute old, so the stored entry is delivered as it is; the city "Testville" rather
        // than a geocoded "Place 10,20" proves no fetch replaced it.
        old.setTime(System.currentTimeMillis() - 60 * 1000);
        AppUtils.getPreferences(app).setLastWeather(new Gson().toJson(old));
        simulate(LocationManager.GPS_PROVIDER, 10, 20);
        assertEquals("Testville", check().getCity());
    }

    @Test
    public void failedFetchLeavesLastStoredWeather() {
        LastWeatherData old = new Gson().fromJson(STORED_JSON, LastWeatherData.class);
        // Four hours old, so the manager does try to fetch for the new position.
        old.setTime(System.currentTimeMillis() - 4 * 60 * 60 * 1000);
        String json = new Gson().toJson(old);
        AppUtils.getPreferences(app).setLastWeather(json);
        // The server refuses a latitude beyond 90 (400), as the real one does.
        simulate(LocationManager.GPS_PROVIDER, 95, 20);
        assertEquals("Testville", check().getCity());
        // The stored string must be unchanged character for character, so a failed fetch writes
        // nothing to preferences.
        assertEquals(json, AppUtils.getPreferences(app).getLastWeather());
    }

    @Test
    public void noAddressTakesThePlaceOfTheIpLookup() {
        PlaceGeocoder.noAddress = true;
        simulate(LocationManager.GPS_PROVIDER, 10, 20);
        LastWeatherData data = check();
        assertEquals("Host 127.0.0.1", data.getCity());
        assertNotEquals(10.0, data.getOpenWeatherModel().getLat(), 0.5);
    }

    @Test
    public void gpsOffPassesTheSettingsCheckAndFetches() {
        LocationManager lm = app.getSystemService(LocationManager.class);
        // GPS is off while the network provider stays on, so only the network fix at 30, 40 can
        // supply the delivered latitude of 30.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        simulate(LocationManager.NETWORK_PROVIDER, 30, 40);
        assertEquals(30.0, check().getOpenWeatherModel().getLat(), 0.01);
    }

    @Test
    public void closingTheDetailPageStopsLocationUpdates() {
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The real detail page is started with GPS off. waitFor holds until it has registered a
        // location listener, and destroying the page must remove every listener.
        ActivityController<WeatherDetailActivity> detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup();
        waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        detail.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void detailActivityShowsStoredWeather() {
        // With location denied, the page can only show what is already stored.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppUtils.getPreferences(app).setLastWeather(STORED_JSON);
        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        assertEquals("Testville", ((TextView) detail.findViewById(R.id.weather_detail_city)).getText().toString());
        // The temperature 21.4 is shown as "21°". In the range, max 25.6 becomes 26 and min 10.2
        // becomes 10.
        assertEquals("21°", ((TextView) detail.findViewById(R.id.weather_detail_temperature)).getText().toString());
        assertEquals("H:26° L:10°", ((TextView) detail.findViewById(R.id.weather_detail_range)).getText().toString());
        // STORED_JSON has 0 for sunrise, sunset and dt, and isNight reports true for the pair 0,
        // 0.
        assertTrue(WeatherDetailActivity.isNight(0L, 0L));
    }
}
