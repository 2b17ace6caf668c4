/*
 * Maps progress t to f(t)/f(1), where f(t) = 1 − base^−t + scale·t. With base 2 and scale 1, f(1)
 * = 1.5, so t = 0.5 gives about 0.53, and t = 1 returns exactly 1.
 */
package app.launcher;

import android.animation.TimeInterpolator;

public class ExpoDecelerateInterpolator implements TimeInterpolator {
    int base;
    final float normalizer;
    int scale;

    public ExpoDecelerateInterpolator(int base, int scale) {
        this.base = base;
        this.scale = scale;
        normalizer = 1.0f / computeCurve(1.0f, base, scale);
    }

    static float computeCurve(float t, int base, int scale) {
        return (-((float) Math.pow(base, -t))) + 1.0f + (scale * t);
    }

    @Override
    public float getInterpolation(float t) {
        return Float.compare(t, 1.0f) != 0 ? computeCurve(t, this.base, this.scale) * this.normalizer : 1.0f;
    }
}
