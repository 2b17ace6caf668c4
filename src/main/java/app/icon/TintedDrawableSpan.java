/*
 * Draws a drawable resource inline in text, sized to the line height and tinted to the colour of
 * the paint it is drawn with.
 */
package app.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import app.launcher.AppUtils;

public class TintedDrawableSpan extends DynamicDrawableSpan {
    private final Drawable drawable;
    private int tintColor;

    public TintedDrawableSpan(Context context, int resourceId) {
        // 0 is DynamicDrawableSpan.ALIGN_BOTTOM.
        super(0);
        drawable = context.getDrawable(resourceId);
        tintColor = 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        // setTint runs only when the paint colour differs from the last one seen. tintColor starts
        // at 0, so a first colour of 0 skips it.
        if (tintColor != color) {
            tintColor = color;
            drawable.setTint(color);
        }
        super.draw(canvas, charSequence, start, end, x, top, y, bottom, paint);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        if (fontMetricsInt == null) {
            fontMetricsInt = paint.getFontMetricsInt();
        }
        Paint.FontMetricsInt metricsInt = fontMetricsInt;
        if (!AppUtils.useIntFontMetrics) {
            metricsInt = AppUtils.toFontMetricsInt(paint.getFontMetrics());
        }
        // Example: top -30 and bottom 8 give a 38 px square. The bounds carry into draw because
        // getDrawable always returns this one instance.
        int bottom = metricsInt.bottom - metricsInt.top;
        drawable.setBounds(0, 0, bottom, bottom);
        return super.getSize(paint, charSequence, start, end, metricsInt);
    }
}
