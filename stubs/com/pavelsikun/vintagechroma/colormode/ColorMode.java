// Stand-in for the colour-picker library (vintagechroma, not served): the channels the dialog edits.
package com.pavelsikun.vintagechroma.colormode;

public enum ColorMode {
    /** Alpha, red, green and blue, 0..255 each. */
    ARGB
}
