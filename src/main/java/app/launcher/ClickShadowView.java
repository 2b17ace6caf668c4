/*
 * Draws a soft shadow bitmap behind a BubbleTextView's icon to give click feedback. A caller first
 * positions the view with alignTo and supplies the bitmap with setShadowBitmap, then fades it in
 * with animateIn. onDraw paints the bitmap twice, once at a light and once at a darker alpha.
 * blurSize pads every position calculation, so the blurred edge of the bitmap extends beyond the
 * icon.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.FastBitmapDrawable;
import com.mag.metalauncher.R;

public class ClickShadowView extends View {
    /**
     * MEASURED_STATE_MASK, set below, is opaque black.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * This is the blur margin around the icon in the shadow bitmap. alignTo subtracts it so that
     * the bitmap's edge sits outside the icon.
     */
    @ViewDebug.ExportedProperty(category = "launcher")
    private final float blurSize;
    private Bitmap shadowBitmap;
    /**
     * This is the vertical offset in pixels of the second, darker draw in onDraw.
     */
    @ViewDebug.ExportedProperty(category = "launcher")
    private final float shadowShift;

    public ClickShadowView(Context context) {
        super(context);
        paint.setColor(View.MEASURED_STATE_MASK);
        this.blurSize = getResources().getDimension(R.dimen.blur_size_click_shadow);
        this.shadowShift = getResources().getDimension(R.dimen.click_shadow_high_shift);
    }

    public void alignTo(BubbleTextView tv, ViewGroup parent, View optionalIcon) {
        // flTotalX and fTotalY give the text view's origin relative to this view's own left and
        // top, through the shared parent layout.
        float flTotalX = ((float) (tv.getLeft() + parent.getLeft())) - getLeft();
        float fTotalY = ((float) (tv.getTop() + parent.getTop())) - getTop();
        final int width = tv.getRight() - tv.getLeft();
        int totalPadding = width - tv.getCompoundPaddingRight() - tv.getCompoundPaddingLeft();
        float iconWidth = (float) tv.getIcon().getBounds().width();
        if (optionalIcon != null) {
            int[] iconLoc = new int[]{0, 0};
            AppUtils.getDescendantCoordRelativeToParent(optionalIcon, (View) getParent(), iconLoc, false);
            // The clip rectangle starts where optionalIcon lies relative to this view, minus
            // blurSize, and is clamped at 0. It has the size of the text view.
            final int clipLeft = (int) Math.max(0.0f, (((float) iconLoc[0]) - flTotalX) - this.blurSize);
            final int clipTop = (int) Math.max(0.0f, (((float) iconLoc[1]) - fTotalY) - this.blurSize);
            final int clipRight = clipLeft + width;
            final int clipBottom = clipTop + (tv.getBottom() - tv.getTop());
            setClipBounds(new Rect(clipLeft, clipTop, clipRight, clipBottom));
        } else {
            setClipBounds(null);
        }
        // The terms are the origin, then the left compound padding, then half of the padding space
        // the icon leaves free, then the inset caused by scaling about the centre, minus blurSize.
        // At scale 1 with a width of 100, paddings of 10 and 10 and a 60 px icon, the result is
        // origin + 10 + 10 - blurSize, which is the icon's left edge.
        setTranslationX(flTotalX + parent.getTranslationX() + tv.getCompoundPaddingLeft() * tv.getScaleX()
                + (((float) totalPadding) - iconWidth) * tv.getScaleX() / 2.0f
                + ((float) width) * (1.0f - tv.getScaleX()) / 2.0f - this.blurSize);
        setTranslationY((fTotalY + parent.getTranslationY()) + (tv.getPaddingTop() * tv.getScaleY()) + ((((float) tv.getHeight()) * (1.0f - tv.getScaleY())) / 2.0f) - this.blurSize);
    }

    public void animateIn() {
        setAlpha(0.0f);
        // The fade from fully transparent to opaque takes 2000 ms and uses the launcher's
        // click-feedback interpolator.
        animate().alpha(1.0f).setDuration(2000).setInterpolator(FastBitmapDrawable.CLICK_FEEDBACK_INTERPOLATOR).start();
    }

    public boolean setShadowBitmap(Bitmap bitmap) {
        // Passing the same bitmap reference again returns false and skips invalidate.
        if (bitmap == shadowBitmap) {
            return false;
        }
        shadowBitmap = bitmap;
        invalidate();
        return true;
    }

    public int getExtraSize() {
        return (int) (this.blurSize * 3.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowBitmap != null) {
            // setAlpha on the paint overrides the alpha of its black colour. The first copy is
            // drawn at 30 in place, and the second at 60, lowered by shadowShift.
            paint.setAlpha(30);
            canvas.drawBitmap(shadowBitmap, 0.0f, 0.0f, paint);
            paint.setAlpha(60);
            canvas.drawBitmap(shadowBitmap, 0.0f, shadowShift, paint);
        }
    }
}
