/*
 * Robolectric checks of the launcher's weather card. Without location permission the card shows
 * the prompt. With stored weather JSON it shows the city, the temperature and hourly forecast
 * rows. A local server from WeatherManagerTest is started once for the class, and each case builds
 * a fresh Launcher and calls updateWeather directly.
 */
package app.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.weatherapp.WeatherManagerTest;
import com.mag.metalauncher.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.launcher.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once, before every case in the class.
        WeatherManagerTest.startServer();
    }

    @Test
    public void noLocationPermissionShowsThePrompt() {
        // No location permission is granted in this case.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        WeatherWidget card = launcher.getWeatherHelper();
        card.updateWeather();
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_weather_no_permission).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_weather_view).getVisibility());
    }

    @Test
    public void cardShowsStoredWeather() {
        // Permission is granted and weather is stored before the launcher is built, so the card
        // can draw from preferences.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).setLastWeather(WeatherManagerTest.STORED_JSON);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        WeatherWidget card = launcher.getWeatherHelper();
        card.updateWeather();
        assertEquals(View.GONE, card.findViewById(R.id.ll_weather_no_permission).getVisibility());
        assertEquals("Testville", ((TextView) card.findViewById(R.id.tv_city)).getText().toString());
        // The card adds a degree sign after the temperature value.
        assertEquals("21°", ((TextView) card.findViewById(R.id.temperature)).getText().toString());
    }

    @Test
    public void hourWithNoWeatherEntryShowsInTheForecast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Appends an hourly entry with an empty weather array after the stored JSON's last entry,
        // to check that such an hour still produces a forecast row.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).setLastWeather(WeatherManagerTest.STORED_JSON.replace(
                "\"10d\"}]}]}", "\"10d\"}]},{\"dt\":2000000000,\"temp\":18,\"weather\":[]}]}"));
        // Expanded state puts the hourly list into the visible card.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).setWeatherExpanded(true);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        WeatherWidget card = launcher.getWeatherHelper();
        card.updateWeather();
        // Runs posted layout and adapter work before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.recycler_view_more_weather)).getChildCount());
    }
}
