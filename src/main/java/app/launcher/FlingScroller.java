/*
 * Computes scroll positions over time in two modes: startScroll, which moves a fixed distance over
 * a fixed duration through an interpolator, and fling, which derives distance and duration from a
 * velocity and clamps them to bounds. After starting either mode, a caller calls
 * computeScrollOffset once per frame and reads getCurrX and getCurrY. It stops when the method
 * returns false. The static block builds a 101-entry spline table that fling mode samples, and it
 * normalises the viscous curve that startScroll uses when no interpolator is set.
 */
package app.launcher;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
    private static float viscousNormalize;
    private static float viscousScale;
    private static final float[] splinePositions = new float[101];
    /**
     * ln(0.78)/ln(0.9) is about 2.358. The spline formulas below raise values to 1/(e−1) ≈ 0.736
     * and e/(e−1) ≈ 1.736.
     */
    private static float splineExponent = (float) (Math.log(0.78) / Math.log(0.9));
    private final float pixelsPerInch;
    private float currentVelocity;
    private int currX;
    private int currY;
    private float deltaX;
    private float deltaY;
    private int duration;
    private float durationReciprocal;
    private boolean flywheelEnabled;
    private float velocity;
    private int startX;
    private int startY;
    private float decelerationFriction;
    private float decelerationLimit;
    private int finalX;
    private int finalY;
    private float scrollFriction = ViewConfiguration.getScrollFriction();
    private TimeInterpolator interpolator;
    /**
     * Mode 0 is startScroll and mode 1 is fling. getCurrVelocity and computeScrollOffset branch on
     * it.
     */
    private int mode;
    private boolean finished = true;
    private int distance;
    private long startTime;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    public FlingScroller(Context context) {
        this(context, null);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        // This is density times 160, which converts the friction-based deceleration below into
        // pixels.
        this.pixelsPerInch = context.getResources().getDisplayMetrics().density * 160.0f;
        // decelerationFriction is used only by getCurrVelocity outside fling mode.
        this.decelerationFriction = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheelEnabled = flywheel;
        // decelerationLimit, together with scrollFriction, sets the scale of fling distance in
        // computeSplinePosition.
        this.decelerationLimit = computeDeceleration(0.84f);
    }

    private float computeDeceleration(float friction) {
        return this.pixelsPerInch * 386.0878f * friction;
    }

    private double computeSplineDeceleration(float velocity) {
        // A zero velocity gives log(0), which is negative infinity. That makes both the spline
        // duration and the spline distance 0.
        return Math.log((Math.abs(velocity) * 0.35f) / (this.scrollFriction * this.decelerationLimit));
    }

    private double computeSplinePosition(float velocity) {
        double deceleration = computeSplineDeceleration(velocity);
        // Distance grows as velocity to the power 1.736, so doubling a fling's velocity multiplies
        // its distance by about 3.33.
        return (double) (this.scrollFriction * this.decelerationLimit) * Math.exp((splineExponent / (splineExponent - 1.0d)) * deceleration);
    }

    private int computeSplineDuration(float velocity) {
        double deceleration = computeSplineDeceleration(velocity);
        // The result is in milliseconds and grows as velocity to the power 0.736, so doubling the
        // velocity multiplies the duration by about 1.67.
        return (int) (1000.0d * Math.exp(deceleration / (((double) splineExponent) - 1.0d)));
    }

    static float viscousFluid(float x) {
        // The input is stretched by 8. The two branches agree at a scaled value of 1, where both
        // give about 0.3679, so the curve has no jump there.
        float x2 = viscousScale * x;
        if (x2 < 1.0f) {
            x2 -= 1.0f - ((float) Math.exp(-x2));
        } else {
            x2 = (1.0f - ((float) Math.exp(1.0f - x2))) * 0.63212055f;
            x2 += 0.36787945f;
        }
        return x2 * viscousNormalize;
    }

    public void abortAnimation() {
        // Jumping to the end and marking the scroll finished means the next computeScrollOffset
        // returns false without moving.
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.finished = true;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getCurrX() {
        return this.currX;
    }

    public final int getCurrY() {
        return this.currY;
    }

    /**
     * In fling mode this is the speed last set by computeScrollOffset. Otherwise it is
     * velocity minus deceleration times elapsed ms over 2000.
     */
    public float getCurrVelocity() {
        if (this.mode == 1) {
            return this.currentVelocity;
        }
        return this.velocity - ((this.decelerationFriction * ((float) timePassed())) / 2000.0f);
    }

    public final int getFinalX() {
        return this.finalX;
    }

    public void setFinalX(int newX) {
        this.finalX = newX;
        // deltaX drives startScroll mode. Fling mode reads finalX directly, so the new target
        // applies in both modes and the scroll resumes.
        this.deltaX = (float) (this.finalX - this.startX);
        this.finished = false;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.mode = 0;
        this.finished = false;
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dx;
        this.finalY = startY + dy;
        this.deltaX = (float) dx;
        this.deltaY = (float) dy;
        // With a duration of 0 this becomes infinity, but computeScrollOffset then takes the
        // time-elapsed branch and jumps straight to the end.
        this.durationReciprocal = 1.0f / ((float) this.duration);
    }

    public boolean computeScrollOffset() {
        if (this.finished) {
            return false;
        }
        // It returns true on every frame while the scroll is running, including the frame that
        // finishes it, and false only once finished was already set.
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        if (timePassed < this.duration) {
            if (this.mode != 0) {
                if (this.mode != 1) {
                    return true;
                }
                float progress = ((float) timePassed) / ((float) this.duration);
                // The table is sampled by linear interpolation. For example, progress 0.456 gives
                // index 45, and the position is splinePositions[45] + 0.006 × (splinePositions[46]
                // − splinePositions[45]) / 0.01.
                int index = (int) (100.0f * progress);
                float distanceCoef = 1.0f;
                float velocityCoef = 0.0f;
                // Index 100 can only occur when progress reaches 1. Position 1 and velocity 0 are
                // then used instead of reading past the table.
                if (index < 100) {
                    float tInf = ((float) index) / 100.0f;
                    float tSup = ((float) (index + 1)) / 100.0f;
                    float dInf = splinePositions[index];
                    velocityCoef = (splinePositions[index + 1] - dInf) / (tSup - tInf);
                    distanceCoef = dInf + (progress - tInf) * velocityCoef;
                }
                // this.distance holds the signed total distance, so this turns the table slope
                // into pixels per second.
                this.currentVelocity = velocityCoef * ((float) this.distance) / ((float) this.duration) * 1000.0f;
                this.currX = this.startX + Math.round(((float) (this.finalX - this.startX)) * distanceCoef);
                // Clamping each frame keeps the position inside the bounds that fling stored. The
                // scroll finishes early once both axes reach their final values.
                this.currX = Math.min(this.currX, this.maxX);
                this.currX = Math.max(this.currX, this.minX);
                this.currY = this.startY + Math.round(((float) (this.finalY - this.startY)) * distanceCoef);
                this.currY = Math.min(this.currY, this.maxY);
                this.currY = Math.max(this.currY, this.minY);
                if (this.currX != this.finalX || this.currY != this.finalY) {
                    return true;
                }
            } else {
                // Elapsed time times the reciprocal of the duration gives a fraction in [0, 1),
                // which is passed through the interpolator or viscousFluid.
                float val = ((float) timePassed) * this.durationReciprocal;
                if (this.interpolator == null) {
                    val = viscousFluid(val);
                } else {
                    val = this.interpolator.getInterpolation(val);
                }
                this.currX = this.startX + Math.round(this.deltaX * val);
                this.currY = this.startY + Math.round(this.deltaY * val);
                return true;
            }
        } else {
            // Once the duration has passed, the position snaps to the final values, which fling
            // has already clamped.
            this.currX = this.finalX;
            this.currY = this.finalY;
        }
        this.finished = true;
        return true;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // With flywheel on and a fling still running, the current speed is split along the old
        // direction of travel. It is added to the new velocity only when both axes keep their
        // sign.
        if (this.flywheelEnabled && !this.finished) {
            float oldVel = getCurrVelocity();
            float diffX = (float) (this.finalX - this.startX);
            float diffY = (float) (this.finalY - this.startY);
            float absDiff = (float) Math.hypot((double) diffX, (double) diffY);
            float velX = (diffX / absDiff) * oldVel;
            float velY = (diffY / absDiff) * oldVel;
            if (Math.signum((float) velocityX) == Math.signum(velX)) {
                if (Math.signum((float) velocityY) == Math.signum(velY)) {
                    velocityX = (int) (((float) velocityX) + velX);
                    velocityY = (int) (((float) velocityY) + velY);
                }
            }
        }
        this.mode = 1;
        this.finished = false;
        // The speed is the length of the velocity vector. For example, 3000 and 4000 give 5000,
        // with direction factors of 0.6 and 0.8.
        float velocity = (float) Math.hypot((double) velocityX, (double) velocityY);
        this.velocity = velocity;
        this.duration = computeSplineDuration(velocity);
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // When the speed is 0, the distance is also 0, so the direction factor of 1 does not move
        // anything.
        final float coeffX = velocity == 0.0f ? 1.0f : ((float) velocityX) / velocity;
        final float coeffY = velocity == 0.0f ? 1.0f : ((float) velocityY) / velocity;
        final double totalDistance = computeSplinePosition(velocity);
        this.distance = (int) (Math.signum(velocity) * totalDistance);
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // The end points are the start plus the distance along each axis, then clamped to the
        // given bounds.
        this.finalX = startX + ((int) Math.round(((double) coeffX) * totalDistance));
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);
        this.finalY = startY + ((int) Math.round(((double) coeffY) * totalDistance));
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    }

    static {
        // Bisection search over the spline curve; the lower bounds carry over between samples.
        float xMin = 0.0f;
        float yMin = 0.0f;
        for (int i = 0; i < 100; i++) {
            float alpha = ((float) i) / 100.0f;
            float xMax = 1.0f;
            while (true) {
                // The search bisects for the x at which this Bezier curve's time coordinate, with
                // control values 0.175 and 0.35, equals alpha to within 1e-5.
                float x = (xMax - xMin) / 2.0f + xMin;
                float oneMinusX = 1.0f - x;
                float coef = x * 3.0f * oneMinusX;
                float cubed = x * x * x;
                float tx = (0.175f * oneMinusX + 0.35000002f * x) * coef + cubed;
                if (((double) Math.abs(tx - alpha)) < 1.0E-5d) {
                    // The stored value is the curve's distance coordinate at that x, with control
                    // values 0.5 and 1, so each entry maps a time fraction i/100 to a distance
                    // fraction.
                    splinePositions[i] = coef * (oneMinusX * 0.5f + x) + cubed;
                    break;
                }
                if (tx > alpha) {
                    xMax = x;
                } else {
                    xMin = x;
                }
            }
            float yMax = 1.0f;
            while (true) {
                float y = (yMax - yMin) / 2.0f + yMin;
                float oneMinusY = 1.0f - y;
                float dy = y * 3.0f * oneMinusY * (oneMinusY * 0.5f + y) + y * y * y;
                if (((double) Math.abs(dy - alpha)) < 1.0E-5d) {
                    break;
                }
                if (dy > alpha) {
                    yMax = y;
                } else {
                    yMin = y;
                }
            }
        }
        // The last entry is set to 1 so that computeScrollOffset can read index + 1 when the index
        // is 99.
        splinePositions[100] = 1.0f;
        viscousScale = 8.0f;
        viscousNormalize = 1.0f;
        // viscousNormalize is first set to 1 so that viscousFluid(1) returns the raw value.
        // Inverting that value makes the curve end at exactly 1.
        viscousNormalize = 1.0f / viscousFluid(1.0f);
    }
}
