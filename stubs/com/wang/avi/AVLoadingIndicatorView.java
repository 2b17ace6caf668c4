// Small replacement for the AVLoadingIndicatorView library (not served): a dot that circles
// the view's centre in the indicator colour while the view is shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF808080);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        double angle = (SystemClock.uptimeMillis() % 1000) / 1000.0 * 2 * Math.PI;
        canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * r * 0.7f,
                getHeight() / 2f + (float) Math.sin(angle) * r * 0.7f, r * 0.25f, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
