/*
 * Keeps the providers and their labels in the same order, so a list position indexes both. A tap
 * renders the provider's preview, or else its icon, into PNG bytes and starts the editor for a
 * result, with the provider's list index as the request code. On RESULT_OK that index selects the
 * provider that gets the update broadcast.
 */
package com.android.launcher3.widgetcustom.recyclerviewhelper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.widget.EditWidgetActivity;
import com.mag.metalauncher.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import theme.ThemeHelper;

/**
 * The settings' widget row: lists this app's widget providers; a tap opens EditWidgetActivity for
 * that provider with its preview, and a saved colour has that provider redraw its widgets.
 */
public class WidgetSettingActivity extends AppCompatActivity {

    private final List<AppWidgetProviderInfo> providers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so the views inflate with it.
        ThemeHelper.INSTANCE.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setting);
        setTitle(R.string.widget_settings);

        List<CharSequence> labels = new ArrayList<>();
        // Only providers whose package is this app's own are kept; widgets of other apps are
        // skipped.
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(this).getInstalledProviders()) {
            if (getPackageName().equals(info.provider.getPackageName())) {
                providers.add(info);
                labels.add(info.loadLabel(getPackageManager()));
            }
        }
        ListView list = findViewById(R.id.widget_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        // position indexes providers directly because the labels were added in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> openEditor(providers.get(position)));
    }

    private void openEditor(AppWidgetProviderInfo info) {
        Intent intent = new Intent(this, EditWidgetActivity.class);
        intent.putExtra("providerName", info.provider.getClassName());
        // densityDpi picks the density of the resources; a provider without a preview image gives
        // null, so its icon is tried next.
        Drawable preview = info.loadPreviewImage(this, getResources().getDisplayMetrics().densityDpi);
        if (preview == null) preview = info.loadIcon(this, getResources().getDisplayMetrics().densityDpi);
        if (preview != null) {
            // A drawable with no intrinsic size reports -1, so Math.max keeps the bitmap at least
            // 1x1 and createBitmap does not throw.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, preview.getIntrinsicWidth()),
                    Math.max(1, preview.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            preview.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            preview.draw(new Canvas(bitmap));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG ignores the quality argument; the bytes are copied into the extra because the
            // bitmap is recycled right after.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            bitmap.recycle();
            intent.putExtra("widgetBitmap", bytes.toByteArray());
        }
        // indexOf finds the info by equals; its position becomes the request code that
        // onActivityResult reads back.
        startActivityForResult(intent, providers.indexOf(info));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The range check ignores request codes that do not name a listed provider.
        if (resultCode == RESULT_OK && requestCode >= 0 && requestCode < providers.size()) {
            // Without ids in the intent, each provider redraws all of its own widgets.
            sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(providers.get(requestCode).provider));
        }
    }
}
