/*
 * Draws soft drop shadows under icons and works out how far an icon must shrink to leave room for
 * them. A lazily built singleton caches the icon size, a canvas and two paints, and its
 * synchronized createShadowedIcon methods take turns using them. createShadowBitmap and getScale
 * are static and touch none of that shared state.
 */
package app.icon;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.launcher3.LauncherAppState;

public class ShadowGenerator {
    private static ShadowGenerator instance;
    private static final Object lock = new Object();
    private final int iconSize;
    private final Canvas canvas;
    private final Paint blurPaint;
    private final Paint alphaPaint;
    private ShadowGenerator() {
        // Captured once, so the blur radius and the default output size do not follow later
        // changes to this value.
        iconSize = LauncherAppState.d().f().p;
        canvas = new Canvas();
        blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Example: a 192 px icon gets a blur radius of 2 px.
        blurPaint.setMaskFilter(new BlurMaskFilter(iconSize * 0.010416667f, BlurMaskFilter.Blur.NORMAL));
        alphaPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
    public static Bitmap createShadowBitmap(int shadowColor, int cornerRadius, int shadowRadius) {
        // Example with shadowRadius 32 and cornerRadius 64: borderRadius is 1, shadowOffset 2 and
        // halfShadowSize 16. blurRadius rounds 32 + 1 to 33, and maxRadiusX is max(33, 19) = 33.
        // That gives a 66 x 66 bitmap whose rects span x 1..65. cornerRadius / 2 is integer
        // division, so odd values drop half a pixel.
        float borderRadius = 1.0f * shadowRadius / 32;
        float shadowOffset = 1.0f * shadowRadius / 16;
        int halfShadowSize = shadowRadius / 2;

        Canvas canvas = new Canvas();
        Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setMaskFilter(new BlurMaskFilter(borderRadius, BlurMaskFilter.Blur.NORMAL));

        int blurRadius = (int) Math.round(cornerRadius / 2 + borderRadius);
        int maxRadiusX = Math.max(blurRadius, Math.round(halfShadowSize + borderRadius + shadowOffset));

        // The side is twice maxRadiusX, so the rects centred on (maxRadiusX, maxRadiusX) fit
        // inside along with their blur.
        Bitmap bitmap = Bitmap.createBitmap(maxRadiusX * 2, maxRadiusX * 2, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        shadowPaint.setAlpha(30);
        canvas.drawRoundRect(
                maxRadiusX - cornerRadius / 2,
                maxRadiusX - halfShadowSize,
                maxRadiusX + cornerRadius / 2,
                maxRadiusX + halfShadowSize,
                halfShadowSize, halfShadowSize,shadowPaint);

        // The darker second pass is shifted down by shadowOffset. The unblurred fill in
        // shadowColor is then drawn over the first rect's area.
        shadowPaint.setAlpha(61);
        canvas.drawRoundRect(
                maxRadiusX - cornerRadius / 2,
                maxRadiusX - halfShadowSize + shadowOffset,
                maxRadiusX + cornerRadius / 2,
                maxRadiusX + halfShadowSize + shadowOffset,
                halfShadowSize, halfShadowSize,shadowPaint);
        Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        layerPaint.setColor(shadowColor);
        canvas.drawRoundRect(
                maxRadiusX - cornerRadius / 2,
                maxRadiusX - halfShadowSize,
                maxRadiusX + cornerRadius / 2,
                maxRadiusX + halfShadowSize,
                halfShadowSize, halfShadowSize,layerPaint);
        return bitmap;
    }

    public static ShadowGenerator getInstance() {
        // Guarded by lock so that concurrent first calls build a single instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ShadowGenerator();
            }
        }
        return instance;
    }
    // Scale that keeps the icon's edges clear of the room needed for the shadow
    public static float getScale(RectF rectF) {

        float backgroundScale;
        // left, right and top are each treated as an inset, and only the smallest counts. With all
        // insets 0, backgroundScale is 0.489583 / 0.5 ≈ 0.979 and the bottom term is 0.46875 / 0.5
        // = 0.9375, so 0.9375 is returned. Insets at or above both thresholds give 1.
        float padding = Math.min(Math.min(rectF.left, rectF.right), rectF.top);
        if (padding < 0.010416667f) {
            backgroundScale = (0.5f - 0.010416667f) / (0.5f - padding);
        } else {
            backgroundScale = 1.0f;
        }

        float bottomPadding = rectF.bottom;
        // This equals the downward shift 0.020833334 plus the blur 0.010416667 used in
        // createShadowedIcon, while the side threshold is the blur alone.
        float minPadding = 0.03125f;
        if (bottomPadding < minPadding) {
            return Math.min(backgroundScale, (0.5f - 0.03125f) / (0.5f - bottomPadding));
        }
        return backgroundScale;
    }
    public synchronized Bitmap createShadowedIcon(Bitmap bitmap) {
        return createShadowedIcon(bitmap, iconSize);
    }
    public synchronized Bitmap createShadowedIcon(Bitmap bitmap, int size) {
        int[] offset = new int[2];
        // extractAlpha blurs the icon's alpha through blurPaint and writes into offset the
        // position at which the mask lines up with the icon.
        Bitmap shadowMask = bitmap.extractAlpha(blurPaint, offset);
        // The output is size x size whatever the input's dimensions, so anything outside that
        // square is cut off.
        Bitmap shadowedIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(shadowedIcon);
        alphaPaint.setAlpha(30);
        canvas.drawBitmap(shadowMask, offset[0], offset[1], alphaPaint);
        alphaPaint.setAlpha(61);
        // With size 192, this copy is shifted 4 px down.
        canvas.drawBitmap(shadowMask, offset[0], offset[1] + size * 0.020833334f, alphaPaint);
        alphaPaint.setAlpha(255);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, alphaPaint);
        canvas.setBitmap(null);
        return shadowedIcon;
    }
}
