// Stand-in for the colour-picker library (vintagechroma, not served): how the dialog shows the value.
package com.pavelsikun.vintagechroma;

public enum IndicatorMode {
    HEX
}
