/*
 * Records the system window insets each time the window applies them and pads itself by their
 * left, right and bottom parts.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Root of the launcher screen; keeps the system bar insets its children size against.
 */
public class LauncherRootView extends FrameLayout {
    private final Rect insets = new Rect();

    public LauncherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        insets.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        // The top inset is stored but not turned into padding, so only children that read
        // getInsets make room for it.
        setPadding(insets.left, 0, insets.right, insets.bottom);
        requestLayout();
        return windowInsets;
    }

    /**
     * Returns the live Rect, not a copy, so its values change on the next inset pass.
     */
    public Rect getInsets() {
        return insets;
    }
}
