/*
 * Shows one user-chosen picture for each placed widget instance. onUpdate looks up each instance's
 * saved image URI through SelectImageActivity and passes it to updateWidget. updateWidget builds
 * fresh RemoteViews, decodes the image on the calling thread and hands the bitmap to Glide, which
 * center-crops it into the widget's image view. Without storage permission a notice replaces the
 * image. Tapping the widget opens SelectImageActivity for that instance, and deleting an instance
 * removes its saved image and data.
 */
package com.android.launcher3.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.launcher3.image.SelectImageActivity;
import com.bumptech.glide.Glide;
import com.mag.metalauncher.R;

import java.io.IOException;

import app.launcher.AppUtils;

import com.bumptech.glide.request.target.AppWidgetTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Implementation of App Widget functionality.
 */
public class ImageWidget2x2Provider extends AppWidgetProvider {
    /**
     * Shared by every updateWidget call and replaced on each one; a pending Glide target keeps the
     * views object it was given, so a later reassignment does not redirect it.
     */
    private static RemoteViews views;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (intent == null || intent.getAction() == null) return;

        final String action = intent.getAction();
        Log.d("ImageWidget2x2Provider", "onReceive: " + action);

        // super.onReceive already routes standard update broadcasts to onUpdate, so that action
        // redraws every instance a second time here.
        if ("com.android.launcher3.UPDATE_SLIDE_IMAGE_WIDGET_ACTION".equals(action) || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, ImageWidget2x2Provider.class);
            onUpdate(context, mgr, mgr.getAppWidgetIds(cn));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            Log.d("ImageWidget2x2Provider", "onDeleted: " + appWidgetId);
            SelectImageActivity.removeWidgetImage(context, appWidgetId);
            SelectImageActivity.removeWidgetData(context, appWidgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.d("ImageWidget2x2Provider", "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            final String uri = SelectImageActivity.getImageUri(context, appWidgetId);
            updateWidget(context, appWidgetManager, appWidgetId, uri);
        }
    }

    /**
     * Can also be called directly with a URI; a null or empty URI leaves the image view visible
     * but loads nothing into it.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String uri) {
        //Construct the RemoteViews object.  It takes the package name(in our case,it's our
        //own package, package name)and the layout resource ID.
        Log.d("ImageWidget2x2Provider", "updateAppWidget appWidgetId = " + appWidgetId + " uri = " + uri);
        views = new RemoteViews(context.getPackageName(), R.layout.widget_slide_image_homescreen);
        // The return value of paint is ignored here; only the permission notice id is passed
        // along.
        WidgetColor.paint(context, views, ImageWidget2x2Provider.class, R.id.tv_no_permission);

        final boolean hasStoragePermission = AppUtils.hasStoragePermission(context);
        if (hasStoragePermission) {
            views.setViewVisibility(R.id.image, View.VISIBLE);
            views.setViewVisibility(R.id.tv_no_permission, View.GONE);
            if (!TextUtils.isEmpty(uri)) {
                try {
                    // Sized so the bitmap stays within the widget host's RemoteViews bitmap limit;
                    // a full camera photo would exceed it.
                    final int size = context.getResources().getDimensionPixelSize(R.dimen.widget_image_size);
                    // The target puts the finished bitmap into the image view and updates only
                    // this widget id; the override only forwards to super.
                    AppWidgetTarget appWidgetTarget = new AppWidgetTarget(context, size, size, R.id.image, views, appWidgetId) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            super.onResourceReady(resource, transition);
                        }
                    };

                    Bitmap bitmap = null;
                    // SDK above 27 means API 28 and later, where ImageDecoder exists; older
                    // versions use MediaStore. Decoding runs synchronously on the calling thread;
                    // ImageDecoder subsamples a large photo towards the widget size. A failure
                    // leaves bitmap null, which is still passed to Glide.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                        ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(),
                                Uri.parse(uri));
                        try {
                            bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                                // Integer division picks the shrink factor from the shorter side.
                                // A 4000x3000 photo with a 300 px size gives 3000/300 = 10 and
                                // decodes at 400x300. A 200x150 image gives 0, which is raised to
                                // 1, so it keeps its size.
                                int scale = Math.max(1, Math.min(info.getSize().getWidth(), info.getSize().getHeight()) / size);
                                decoder.setTargetSize(info.getSize().getWidth() / scale, info.getSize().getHeight() / scale);
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // On these older versions the whole image is decoded at full size
                            // before Glide scales it.
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                                    Uri.parse(uri));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Glide delivers the result through the target, which sends its own update for
                    // this id; the update at the end of this method carries the layout and click
                    // handler.
                    Glide.with(context.getApplicationContext())
                            .asBitmap()
                            .load(bitmap)
                            .centerCrop()
                            .into(appWidgetTarget);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            views.setViewVisibility(R.id.image, View.GONE);
            views.setViewVisibility(R.id.tv_no_permission, View.VISIBLE);
        }

        //Setup onClick, click the root view widget to change image widget
        Intent intent = new Intent(context, SelectImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the widget id as the request code keeps one PendingIntent per instance. With a
        // shared code, FLAG_UPDATE_CURRENT would replace the id extra for every instance with the
        // last one written.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
        );
        views.setOnClickPendingIntent(R.id.widget_root_view, pendingIntent);
        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
