// Stand-in for the colour-picker library (vintagechroma, not served): the picked-colour callback.
package com.pavelsikun.vintagechroma;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
