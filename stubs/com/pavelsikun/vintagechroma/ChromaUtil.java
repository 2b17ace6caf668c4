// Stand-in for the colour-picker library (vintagechroma, not served): its hex helper.
package com.pavelsikun.vintagechroma;

public final class ChromaUtil {
    private ChromaUtil() {
    }

    /** "#AARRGGBB" with alpha, "#RRGGBB" without. */
    public static String getFormattedColorString(int color, boolean showAlpha) {
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }
}
