/*
 * Maps progress t to 1 − f(1−t)/f(1), where f(x) = 1 − base^−x + scale·x. With base 2 and scale 1,
 * f(1) = 1.5, so t = 0.5 gives about 0.47, and t = 1 returns exactly 1.
 */
package app.launcher;

import android.animation.TimeInterpolator;

public class DecelerateCurveInterpolator implements TimeInterpolator {
    int base;
    final float normalizer;
    int scale;

    public DecelerateCurveInterpolator(int base, int scale) {
        this.base = base;
        this.scale = scale;
        normalizer = 1.0f / computeCurve(1.0f, base, scale);
    }

    static float computeCurve(float x, int base, int scale) {
        return (-((float) Math.pow(base, -x))) + 1.0f + (scale * x);
    }

    @Override
    public float getInterpolation(float t) {
        return Float.compare(t, 1.0f) != 0 ? 1.0f - (computeCurve(1.0f - t, this.base, this.scale) * this.normalizer) : 1.0f;
    }
}
