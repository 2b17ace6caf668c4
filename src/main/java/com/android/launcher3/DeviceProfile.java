/*
 * Reads the launcher grid's dimensions from resources once, at construction, and derives a
 * four-column cell size from the screen width. All fields are final, so a profile does not follow
 * later configuration changes such as rotation; a new one must be built.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;

import com.mag.metalauncher.R;

/**
 * Sizes of the launcher's grid for the current screen: four columns of icon cells between the
 * edge margins.
 */
public class DeviceProfile {
    private static final int COLUMNS = 4;

    public final int availableWidthPx;
    public final int iconSizePx;
    public final int cellSpacingPx;
    public final int edgeMarginPx;
    private final int iconDrawablePaddingPx;
    private final int iconTextSizePx;
    private final boolean verticalBarLayout;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        availableWidthPx = res.getDisplayMetrics().widthPixels;
        iconSizePx = res.getDimensionPixelSize(R.dimen.library_icon_size);
        cellSpacingPx = res.getDimensionPixelSize(R.dimen.library_cell_spacing);
        edgeMarginPx = res.getDimensionPixelSize(R.dimen.library_edge_margin);
        iconDrawablePaddingPx = res.getDimensionPixelSize(R.dimen.library_icon_drawable_padding);
        iconTextSizePx = res.getDimensionPixelSize(R.dimen.library_icon_text_size);
        // Phones in landscape put the search bar beside the content instead of above it.
        verticalBarLayout = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                && config.smallestScreenWidthDp < 600;
    }

    public Point getCellSize() {
        // Integer division drops the remainder. For example, with a width of 1080, margins of 16
        // and spacing of 8, the cell width is (1080 - 32 - 24) / 4 = 256.
        int width = (availableWidthPx - 2 * edgeMarginPx - (COLUMNS - 1) * cellSpacingPx) / COLUMNS;
        // The height leaves room for two lines of label text, each counted as one text size tall.
        return new Point(width, iconSizePx + iconDrawablePaddingPx + 2 * iconTextSizePx);
    }

    public boolean isVerticalBarLayout() {
        return verticalBarLayout;
    }
}
