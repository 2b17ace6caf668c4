/*
 * Registers two installed widget providers, one from another package and the app's own battery
 * provider, creates a battery widget, and opens WidgetSettingActivity. Its list must show only the
 * app's own provider. Tapping that entry must start EditWidgetActivity with the provider name and
 * preview bytes. After a colour is stored and RESULT_OK is fed back, the activity must redraw the
 * existing widget with that colour.
 */
package com.android.launcher3.widgetcustom.recyclerviewhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.android.launcher3.widget.BatteryWidgetProvider;
import com.android.launcher3.widget.EditWidgetActivity;
import com.mag.metalauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.launcher.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingActivityTest {

    /**
     * Builds a minimal provider entry: its component, a preview drawable, and an ActivityInfo
     * naming the same package and class, backed by this app's ApplicationInfo.
     */
    private static AppWidgetProviderInfo provider(Context context, ComponentName name) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = name;
        info.previewImage = R.drawable.widget_battery_2x2;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = name.getPackageName();
        info.providerInfo.name = name.getClassName();
        info.providerInfo.applicationInfo = context.getApplicationInfo();
        return info;
    }

    @Test
    public void listsThisAppsProvidersAndRedrawsOneWithTheColourSavedInItsEditor() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).addInstalledProvider(provider(context, new ComponentName("com.other.app", "com.other.app.Clock")));
        shadowOf(manager).addInstalledProvider(provider(context, new ComponentName(context, BatteryWidgetProvider.class)));
        int widget = shadowOf(manager).createWidget(BatteryWidgetProvider.class, R.layout.widget_battery_homescreen);

        WidgetSettingActivity activity = Robolectric.buildActivity(WidgetSettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.widget_list);
        // Two providers are installed, but only the one from this app's package is listed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditWidgetActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(BatteryWidgetProvider.class.getName(), editor.getStringExtra("providerName"));
        // The preview is passed to the editor as a non-empty byte array under "widgetBitmap".
        assertTrue(editor.getByteArrayExtra("widgetBitmap").length > 0);

        // The editor saved Dark for the provider and answered RESULT_OK.
        AppUtils.getPreferences(context).putString(BatteryWidgetProvider.class.getName(), "#FF2C2C2E");
        // The stored colour is set before the result arrives, as the editor would have done, and
        // "alternateWidget" carries "-1".
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("alternateWidget", "-1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The redrawn background equals the stored hex parsed as ARGB, 0xFF2C2C2E.
        assertEquals(0xFF2C2C2E, ((ColorDrawable) shadowOf(manager).getViewFor(widget).getBackground()).getColor());
    }
}
