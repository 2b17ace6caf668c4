/*
 * Drives the launcher's home-screen widget providers through the shadow AppWidgetManager: battery,
 * picture and the 2x2 and 4x2 weather widgets. Widgets are created with a layout, updated through
 * explicit broadcasts, and checked by reading the views the shadow inflates from the provider's
 * last RemoteViews. The picture tests go through SelectImageActivity and a shadowed document
 * picker. The weather tests build a forecast bundle in the form the providers receive. Permission
 * tests check that the "no permission" message replaces the content.
 */
package com.android.launcher3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.image.SelectImageActivity;
import com.android.launcher3.weatherapp.modelcustom.OpenWeatherModel;
import com.google.gson.Gson;
import com.mag.metalauncher.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.launcher.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {

    private Application context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shadow creates widget instances and keeps the views each provider last applied,
        // which text and visibility read back.
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    private void broadcast(Intent intent, Class<?> provider) {
        // The component is set explicitly so only the named provider receives the intent. The
        // looper is idled so its onReceive, and any update it posts, has run before the test
        // asserts.
        context.sendBroadcast(intent.setClass(context, provider));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private int visibility(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId).getVisibility();
    }

    @Test
    public void batteryWidgetShowsLevelAndChargingFromItsBroadcasts() {
        int id = widgets.createWidget(BatteryWidgetProvider.class, R.layout.widget_battery_homescreen);
        broadcast(new Intent("com.android.launcher3.UPDATE_BATTERY_PERCENT_WIDGET").putExtra("BATTERY_PERCENT_DATA", 15), BatteryWidgetProvider.class);
        broadcast(new Intent("com.android.launcher3.UPDATE_BATTERY_CHARGING_WIDGET").putExtra("BATTERY_CHARGING_STATUS_DATA", true), BatteryWidgetProvider.class);
        assertEquals("15%", text(id, R.id.tv_battery_percent));
        assertEquals(View.VISIBLE, visibility(id, R.id.battery_charging_status));
        // At 15% the low-level progress bar is the one shown.
        assertEquals(View.VISIBLE, visibility(id, R.id.battery_low_progressbar));

        // The level keeps its value when only the charging state changes.
        broadcast(new Intent("com.android.launcher3.UPDATE_BATTERY_PERCENT_WIDGET").putExtra("BATTERY_PERCENT_DATA", 80), BatteryWidgetProvider.class);
        broadcast(new Intent("com.android.launcher3.UPDATE_BATTERY_CHARGING_WIDGET").putExtra("BATTERY_CHARGING_STATUS_DATA", false), BatteryWidgetProvider.class);
        assertEquals("80%", text(id, R.id.tv_battery_percent));
        assertEquals(View.GONE, visibility(id, R.id.battery_charging_status));
        // At 80% the normal bar shows and the low bar is hidden.
        assertEquals(View.VISIBLE, visibility(id, R.id.battery_normal_progressbar));
        assertEquals(View.GONE, visibility(id, R.id.battery_low_progressbar));
    }

    /** Taps the widget's picture area and picks uri in the opened picker. */
    private void pickImage(int id, Uri uri) {
        // Starts the picture activity the way the widget's tap does, carrying the widget id.
        Intent tap = new Intent(context, SelectImageActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<SelectImageActivity> controller = Robolectric.buildActivity(SelectImageActivity.class, tap).setup();
        Activity activity = controller.get();
        // The activity must have asked for ACTION_OPEN_DOCUMENT for a result; the test answers
        // with RESULT_OK and the URI, then idles so the activity's result handling runs.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageWidgetKeepsThePickedPictureUntilRemoved() throws InterruptedException {
        // Both the older and the newer photo permission are granted, so access is allowed
        // whichever one the code checks.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        int id = widgets.createWidget(ImageWidget2x2Provider.class, R.layout.widget_slide_image_homescreen);
        Uri uri = Uri.parse("content://com.example.photos/image/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 400×300 PNG is not square, so seeing width and height both equal to widget_image_size
        // shows that the crop happened.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver returns these PNG bytes when the URI is opened.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        pickImage(id, uri);
        assertEquals(uri.toString(), SelectImageActivity.getImageUri(context, id));
        assertEquals(View.VISIBLE, visibility(id, R.id.image));
        assertEquals(View.GONE, visibility(id, R.id.tv_no_permission));
        // Glide loads the picture on its own threads, then hands a square crop to the widget.
        int size = context.getResources().getDimensionPixelSize(R.dimen.widget_image_size);
        Bitmap shown = null;
        // Polls for up to 100 rounds of 50 ms, about 5 seconds, and stops as soon as the shown
        // bitmap has the target width.
        for (int i = 0; i < 100 && (shown == null || shown.getWidth() != size); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.image)).getDrawable()).getBitmap();
        }
        assertEquals(size, shown.getWidth());
        assertEquals(size, shown.getHeight());

        // The deletion broadcast must clear the stored URI and release the persisted read
        // permission for it.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), ImageWidget2x2Provider.class);
        assertNull(SelectImageActivity.getImageUri(context, id));
        assertTrue(context.getContentResolver().getPersistedUriPermissions().isEmpty());
    }

    @Test
    public void imageWidgetWithoutPhotoAccessShowsTheMessage() {
        // Permissions are denied before the widget exists, so the message is already shown at
        // creation, with no broadcast sent.
        shadowOf(context).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        int id = widgets.createWidget(ImageWidget2x2Provider.class, R.layout.widget_slide_image_homescreen);
        assertEquals(View.GONE, visibility(id, R.id.image));
        assertEquals(View.VISIBLE, visibility(id, R.id.tv_no_permission));
    }

    /** One-call JSON: current 23.6°, hourly from the next hour on at 20°, 21°, ... */
    private Intent weatherUpdate(String city) {
        // Times in the JSON are in epoch seconds. The current time lies between sunrise an hour
        // earlier and sunset an hour later.
        long now = System.currentTimeMillis() / 1000;
        StringBuilder hourly = new StringBuilder();
        // Eight hourly entries: entry i has temperature 20 + i, so entries 1 to 6 carry 21 to 26.
        for (int i = 0; i < 8; i++) {
            hourly.append(i == 0 ? "" : ",").append("{\"dt\":").append(now + 3600 * (i + 1))
                    .append(",\"temp\":").append(20 + i).append(",\"weather\":[{\"description\":\"rain\",\"icon\":\"10d\"}]}");
        }
        String json = "{\"current\":{\"dt\":" + now + ",\"sunrise\":" + (now - 3600) + ",\"sunset\":" + (now + 3600)
                + ",\"temp\":23.6,\"weather\":[{\"description\":\"light rain\",\"icon\":\"10d\"}]},"
                + "\"hourly\":[" + hourly + "],"
                + "\"daily\":[{\"dt\":" + now + ",\"temp\":{\"min\":18,\"max\":27},\"weather\":[{\"description\":\"rain\",\"icon\":\"10d\"}]}]}";
        Bundle bundle = new Bundle();
        // The providers receive the parsed model as a Serializable under "data" and the city under
        // "city", both inside the "WEATHER_DATA" bundle.
        bundle.putSerializable("data", new Gson().fromJson(json, OpenWeatherModel.class));
        bundle.putString("city", city);
        return new Intent("com.android.launcher3.UPDATE_WEATHER_WIDGET_ACTION").putExtra("WEATHER_DATA", bundle);
    }

    @Test
    public void weatherWidgetsShowTheBroadcastWeather() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int small = widgets.createWidget(WeatherWidget2x2Provider.class, R.layout.widget_weather_homescreen_2x2);
        int wide = widgets.createWidget(WeatherWidget4x2Provider.class, R.layout.widget_weather_homescreen_4x2);
        // A colour chosen for the wide widget only: the small one keeps its day/night picture.
        AppUtils.getPreferences(context).putString(WeatherWidget4x2Provider.class.getName(), "#FFF2F2F7");
        broadcast(weatherUpdate("Hanoi"), WeatherWidget2x2Provider.class);
        broadcast(weatherUpdate("Hue"), WeatherWidget4x2Provider.class);

        assertEquals("Hanoi", text(small, R.id.tv_location));
        // The current temperature 23.6 is displayed rounded, starting with "24".
        assertTrue(text(small, R.id.tv_current_temperature).startsWith("24"));
        assertEquals("Hue", text(wide, R.id.tv_location));
        // The first forecast slot is the second hourly entry (entry 0 is the current hour).
        assertTrue(text(wide, R.id.tv_1_temp).startsWith("21"));
        // Slot 6 reads entry 6, which is 20 + 6 = 26.
        assertTrue(text(wide, R.id.tv_6_temp).startsWith("26"));
        // The wide widget's background takes the stored colour 0xFFF2F2F7, and on it the forecast
        // text is drawn black.
        assertEquals(0xFFF2F2F7, ((ColorDrawable) widgets.getViewFor(wide).getBackground()).getColor());
        assertEquals(Color.BLACK, ((TextView) widgets.getViewFor(wide).findViewById(R.id.tv_6_temp)).getCurrentTextColor());
        assertTrue(widgets.getViewFor(small).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void weatherWidgetWithoutLocationAccessShowsTheMessage() {
        // Both location permissions are denied.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int id = widgets.createWidget(WeatherWidget2x2Provider.class, R.layout.widget_weather_homescreen_2x2);
        broadcast(weatherUpdate("Hanoi"), WeatherWidget2x2Provider.class);
        // Even after a weather broadcast, the data container stays hidden and only the message
        // shows.
        assertEquals(View.GONE, visibility(id, R.id.widget_data_container_view));
        assertEquals(View.VISIBLE, visibility(id, R.id.tv_no_permission));
    }
}
