package com.android.launcher3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.mag.metalauncher.R;

/**
 * An app icon with its label below. The view's tag is the AppInfo it shows, which the launcher's
 * click handler starts.
 */
public class BubbleTextView extends AppCompatTextView {
    private final int iconSize;
    private final ColorStateList textColors;
    private boolean inAppLibrary;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = getResources().getDimensionPixelSize(R.dimen.library_icon_size);
        textColors = getTextColors();
    }

    public void applyFromAppInfo(AppInfo info) {
        Drawable icon = info.icon;
        if (icon != null && icon.getConstantState() != null) {
            // Each view gets its own drawable, since bounds and callbacks are per view.
            icon = icon.getConstantState().newDrawable(getResources());
        }
        if (icon != null) {
            icon.setBounds(0, 0, iconSize, iconSize);
        }
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
        fitIcon();
    }

    public void setTextVisibility(boolean visible) {
        setTextColor(visible ? textColors : ColorStateList.valueOf(Color.TRANSPARENT));
    }

    /**
     * App Library cells are centred and may be smaller than an icon: the icon then shrinks to fit.
     */
    public void setInAppLibrary(boolean inAppLibrary) {
        this.inAppLibrary = inAppLibrary;
        setGravity(inAppLibrary ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        fitIcon();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitIcon();
    }

    private void fitIcon() {
        Drawable icon = getCompoundDrawables()[1];
        int room = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (!inAppLibrary || icon == null || room <= 0) {
            return;
        }
        int size = Math.min(iconSize, room);
        if (icon.getBounds().width() != size) {
            icon.setBounds(0, 0, size, size);
            setCompoundDrawables(null, icon, null, null);
        }
    }
}
