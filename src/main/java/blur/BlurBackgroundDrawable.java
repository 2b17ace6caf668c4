package blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mag.metalauncher.R;

import theme.ThemeHelper;

/**
 * Background of the launcher's cards. Stand-in for a live wallpaper blur (a renderer is not
 * rebuilt): it draws a rounded translucent fill in the theme's tint. The offsets give the card's
 * place on screen, where a real blur would sample the wallpaper.
 */
public class BlurBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Context context;
    private final float radius;
    private float offsetX;
    private float offsetY;

    public BlurBackgroundDrawable(Context context) {
        this.context = context;
        this.radius = context.getResources().getDimension(R.dimen.blur_background_radius);
        ThemeHelper.INSTANCE.setup(context);
        updateColor();
    }

    private void updateColor() {
        paint.setColor(ContextCompat.getColor(context, ThemeHelper.INSTANCE.isDarkTheme()
                ? R.color.blur_background_dark : R.color.blur_background_light));
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * The card is on screen: take the current theme's tint and redraw.
     */
    public void onAttached() {
        updateColor();
        invalidateSelf();
    }

    /**
     * The card left the screen; a plain fill holds nothing to release.
     */
    public void onDetached() {
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
