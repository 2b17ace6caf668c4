/*
 * Builds a titleless rating prompt with two buttons. The activity supplies the package name for
 * the store link and the preferences to write. The optional callback hears which button was
 * pressed.
 */
package com.android.launcher3.settings.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.mag.metalauncher.R;

import app.launcher.AppUtils;

/**
 * Asks for a store rating. "Rate" marks the app rated and opens its store page; either answer
 * reaches the callback, when one is given.
 */
public class RateDialog extends Dialog {

    public interface DialogCallback {
        void onPositive();

        void onNegative();
    }

    private final Activity activity;
    private final DialogCallback callback;

    /**
     * With no callback, taps just dismiss the dialog, and Rate still stores the flag and opens the
     * store.
     */
    public RateDialog(Activity activity, boolean cancelOnTouchOutside) {
        this(activity, cancelOnTouchOutside, null);
    }

    public RateDialog(Activity activity, boolean cancelOnTouchOutside, DialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        // This only governs outside taps. Such a cancel, like a back press, calls neither callback
        // method.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        // On Rate the order is: dismiss, store the rated flag, open this app's store page, then
        // notify the callback.
        findViewById(R.id.btn_rate).setOnClickListener(v -> {
            dismiss();
            // A rated app is never asked again (AppUtils.shouldShowRateDialog).
            AppUtils.getPreferences(activity).setRated(true);
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            if (callback != null) callback.onPositive();
        });
        // Later stores nothing, so the rated flag keeps whatever value it had.
        findViewById(R.id.btn_later).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onNegative();
        });
    }
}
