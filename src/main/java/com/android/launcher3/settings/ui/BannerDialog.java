/*
 * Shows a titleless dialog built from the banner image, text and package name given to the
 * constructor. These values are kept in fields because the views exist only once onCreate sets the
 * content.
 */
package com.android.launcher3.settings.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mag.metalauncher.R;

/**
 * Offers a companion app that is not installed: a banner, a line of text and a button that opens
 * the package's store page.
 */
public class BannerDialog extends Dialog {
    private final Activity activity;
    private final int bannerRes;
    private final String content;
    private final String packageName;

    public BannerDialog(Activity activity, int bannerRes, String content, String packageName) {
        super(activity);
        this.activity = activity;
        this.bannerRes = bannerRes;
        this.content = content;
        this.packageName = packageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_banner);
        ((ImageView) findViewById(R.id.img_banner)).setImageResource(bannerRes);
        ((TextView) findViewById(R.id.tv_banner_content)).setText(content);
        // The dialog is dismissed first. Then the store link for packageName is started from the
        // activity that owns the dialog, not from the dialog's own context.
        findViewById(R.id.btn_download).setOnClickListener(v -> {
            dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
