package com.android.launcher3.image;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.launcher3.widget.ImageWidget2x2Provider;

import java.util.Map;

import app.launcher.AppUtils;

import prefs.PrefsEditor;

/**
 * Opened by a tap on an image widget (extra EXTRA_APPWIDGET_ID): asks for photo access if it is
 * missing, lets the user pick a picture, keeps its Uri under the widget id and redraws the widget.
 */
public class SelectImageActivity extends Activity {

    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_STORAGE_PERMISSION = 2;

    private int appWidgetId;

    /** The picture's Uri for the widget, or null when none was chosen. */
    public static String getImageUri(Context context, int appWidgetId) {
        return AppUtils.getPreferences(context).getWidgetImage(appWidgetId);
    }

    /**
     * Gives back the lasting read access taken for the widget's picture, unless another widget
     * shows the same picture.
     */
    public static void removeWidgetImage(Context context, int appWidgetId) {
        String uri = getImageUri(context, appWidgetId);
        if (TextUtils.isEmpty(uri)) return;
        String key = PrefsEditor.KEY_WIDGET_IMAGE_PREFIX + appWidgetId;
        for (Map.Entry<String, ?> entry : AppUtils.getPreferences(context).getSharedPreferences().getAll().entrySet()) {
            if (entry.getKey().startsWith(PrefsEditor.KEY_WIDGET_IMAGE_PREFIX) && !entry.getKey().equals(key)
                    && uri.equals(entry.getValue())) return;
        }
        try {
            context.getContentResolver().releasePersistableUriPermission(Uri.parse(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void removeWidgetData(Context context, int appWidgetId) {
        AppUtils.getPreferences(context).setWidgetImage(appWidgetId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // After a recreation the picker or the permission dialog is already showing.
        if (savedInstanceState != null) return;
        if (AppUtils.hasStoragePermission(this)) {
            pickImage();
        } else {
            requestPermissions(new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker works without the permission; the widget then keeps its message.
        if (requestCode == REQUEST_STORAGE_PERMISSION) pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            removeWidgetImage(this, appWidgetId);
            try {
                // Keeps read access after this activity ends, so the widget can load the picture later.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            AppUtils.getPreferences(this).setWidgetImage(appWidgetId, uri.toString());
            ImageWidget2x2Provider.updateWidget(this, AppWidgetManager.getInstance(this), appWidgetId, uri.toString());
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        }
        finish();
    }
}
