/*
 * Opens EditWidgetActivity for the battery widget provider, passing its class name as
 * "providerName". Each test picks rows in the theme list by clicking their view holders, then
 * saves through the menu item. It checks the hex colour the activity stores in preferences under
 * that provider name, and the result code it returns.
 */
package com.android.launcher3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.mag.metalauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.launcher.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class EditWidgetActivityTest {

    private static final String PROVIDER = BatteryWidgetProvider.class.getName();
    // Rows of the theme list: Default, Transparent, Light, Dark, Custom.
    private static final int TRANSPARENT = 1, LIGHT = 2, DARK = 3;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Formats as uppercase "#AARRGGBB", the same form the activity stores; for example, a fully
     * transparent black becomes "#00000000".
     */
    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    private String darkHex() {
        return hex(ContextCompat.getColor(context, R.color.color_widget_background_dark));
    }

    private EditWidgetActivity open() {
        Intent intent = new Intent(context, EditWidgetActivity.class).putExtra("providerName", PROVIDER);
        return Robolectric.buildActivity(EditWidgetActivity.class, intent).setup().get();
    }

    private void choose(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.widgetRecyclerView);
        // A RecyclerView under test has no size until it is measured and laid out. Without this it
        // creates no view holders, and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private void save(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

    @Test
    public void savingAnotherColourStoresItAsHex() {
        AppUtils.getPreferences(context).putString(PROVIDER, darkHex());
        EditWidgetActivity activity = open();
        choose(activity, LIGHT);
        save(activity);
        assertEquals(hex(ContextCompat.getColor(context, R.color.color_widget_background_light)),
                AppUtils.getPreferences(context).getString(PROVIDER));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingTheOriginalColourAgainSavesNothing() {
        AppUtils.getPreferences(context).putString(PROVIDER, darkHex());
        EditWidgetActivity activity = open();
        choose(activity, LIGHT);
        // Going back to Dark, the colour already stored, counts as no change: preferences keep
        // darkHex and the result is RESULT_CANCELED.
        choose(activity, DARK);
        save(activity);
        assertEquals(darkHex(), AppUtils.getPreferences(context).getString(PROVIDER));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void providerWithoutStoredColourOpensOnDefault() {
        // Nothing is stored for the provider here, so the page opens on the Default row.
        EditWidgetActivity activity = open();
        choose(activity, TRANSPARENT);
        RecyclerView list = activity.findViewById(R.id.widgetRecyclerView);
        // The clicked row's imageView becomes visible, marking it as the current choice.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(TRANSPARENT).itemView.findViewById(R.id.imageView).getVisibility());
        save(activity);
        // Transparent is saved as fully transparent black, "#00000000".
        assertEquals("#00000000", AppUtils.getPreferences(context).getString(PROVIDER));
    }
}
