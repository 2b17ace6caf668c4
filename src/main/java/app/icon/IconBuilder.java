/*
 * Turns app drawables into square bitmaps of the launcher icon size, with an optional drop shadow
 * and a badge in the bottom-right corner. loadItemIcon is the main path: it gets a drawable from
 * IconProvider, picks a shrink factor in createIconBitmap, and draws it in renderIcon. For
 * bordered icons it then passes the result through addShadow and badgeIcon. badgeIcon and
 * renderIcon share one static Canvas and Rect, so each holds the canvas lock for the whole draw
 * and detaches its bitmap before releasing the lock.
 */
package app.icon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Process;

import com.android.launcher3.AppInfo;
import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.mag.metalauncher.R;

import app.iconprovider.AppItemInfo;
import app.iconprovider.IconProvider;
import app.iconscale.IconScaleHelper;
import app.info.DefaultIconInfo;
import app.launcher.AppUtils;

public class IconBuilder {
    /**
     * Any use must sit inside synchronized (canvas), because setBitmap changes state that every
     * caller sees.
     */
    private static final Canvas canvas = new Canvas();
    private static final Rect bounds = new Rect();
    static {
        // PaintFlagsDrawFilter clears the dither flag and sets bitmap filtering on every paint
        // drawn through this canvas, so scaled bitmaps are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }
    /**
     * ShadowGenerator returns a new bitmap at its own cached icon size and leaves the input
     * unchanged.
     */
    public static Bitmap addShadow(Bitmap icon, Context context) {
        return ShadowGenerator.getInstance().createShadowedIcon(icon);
    }
    /**
     * Draws badge scaled into the bottom-right square of profile_badge_size. It changes
     * icon in place and returns the same object, so icon must be mutable. Example: a 192 px icon
     * with a 48 px badge gets the rect (144, 144, 192, 192).
     */
    public static Bitmap badgeIcon(Bitmap icon, Bitmap badge, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.profile_badge_size);
        synchronized (canvas) {
            canvas.setBitmap(icon);
            Rect src = new Rect(0, 0, badge.getWidth(), badge.getHeight());
            Rect dst = new Rect(icon.getWidth() - size, icon.getHeight() - size, icon.getWidth(), icon.getHeight());
            canvas.drawBitmap(badge, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.setBitmap(null);
        }
        return icon;
    }

    /**
     * Fits the drawable, aspect kept, centred into a new square bitmap whose side is
     * LauncherAppState.d().f().p. It then applies scale around the centre: below 1 leaves a
     * margin, above 1 crops the edges.
     */
    public static Bitmap renderIcon(Drawable icon, Context context, float scale) {
        synchronized (canvas) {
            // Read on every call, so a change to this size affects the next render, whereas
            // ShadowGenerator reads it once.
            int iconSize = LauncherAppState.d().f().p;

            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(iconSize);
                painter.setIntrinsicHeight(iconSize);
            } else if (icon instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && bitmap.getDensity() == 0) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            final int outWidth, outHeight;
            // Fits the longer side to iconSize and scales the shorter one by the aspect ratio,
            // truncating. With iconSize 192, a 100 x 50 source has ratio 2 and gives 192 x 96, and
            // a 50 x 100 source gives 96 x 192. A non-positive width or height falls back to the
            // full square.
            if (sourceWidth > 0 && sourceHeight > 0) {
                float ratio = ((float) sourceWidth) / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    outWidth = iconSize;
                    outHeight = (int) (iconSize / ratio);
                } else if (sourceHeight > sourceWidth) {
                    outWidth = (int) (iconSize * ratio);
                    outHeight = iconSize;
                } else {
                    outWidth = outHeight = iconSize;
                }
            } else {
                outWidth = outHeight = iconSize;
            }
            Bitmap iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(iconBitmap);
            // Centres the fitted size in the square, so 192 x 96 gives left 0 and top 48.
            int left = (iconSize - outWidth) / 2;
            int top = (iconSize - outHeight) / 2;
            // setBounds below changes the drawable itself, so its previous bounds are saved here
            // and put back after drawing.
            bounds.set(icon.getBounds());
            if (AppUtils.needsSquareBounds(icon)) {
                // Square bounds sized by the larger side
                int bound = Math.min(left, top);
                // Takes the smaller offset for both edges: 192 x 96 gives bound 0 and boundSize
                // 192, so the drawable fills the whole square rather than a 96 px band.
                int boundSize = bound + Math.max(outWidth, outHeight);
                icon.setBounds(bound, bound, boundSize, boundSize);
            } else {
                icon.setBounds(left, top, left + outWidth, top + outHeight);
            }
            canvas.save();
            // With scale 0.9375 on a 192 px bitmap, 0..192 maps to 6..186 around centre 96. The
            // save and restore pair keeps this scale from carrying into the next use of the shared
            // canvas.
            canvas.scale(scale, scale, (iconSize / 2), (iconSize / 2));
            icon.draw(canvas);
            canvas.restore();
            icon.setBounds(bounds);
            canvas.setBitmap(null);
            return iconBitmap;
        }
    }

    public static Bitmap createIconBitmap(Drawable icon, Context context, int fallbackId) {
        RectF rectF = new RectF();
        // rectF starts at all zeros, is handed to IconScaleHelper, and is then read by
        // ShadowGenerator.getScale, so these two calls must stay in this order.
        float iconScale = IconScaleHelper.getInstance().getScale(icon, rectF);
        float shadowScale = ShadowGenerator.getScale(rectF);
        // The smaller factor wins, so 0.95 and 0.9375 give 0.9375, which shrinks the icon enough
        // for both needs.
        return renderIcon(icon, context, Math.min(iconScale, shadowScale));
    }

    public static Bitmap createItemIcon(AppItemInfo itemInfo, Context context) {
        return loadItemIcon(itemInfo, context, true);
    }

    public static Bitmap loadItemIcon(AppItemInfo itemInfo, Context context, boolean borderIcon) {
        LauncherAppState launcherApp = LauncherAppState.d();
        Drawable icon = IconProvider.getInstance(context).getIcon(itemInfo, launcherApp.f().q);
        IconCache cache = launcherApp.c();

        Bitmap iconBitmap;
        // With no drawable from the provider, the base bitmap comes from cache.h for this
        // process's user instead of being rendered.
        if (icon == null) {
            iconBitmap = cache.h(Process.myUserHandle());
        } else {
            iconBitmap = createIconBitmap(icon, context, 26);
        }
        if (borderIcon) {
            // addShadow yields a bitmap from Bitmap.createBitmap, which is mutable, so badgeIcon
            // can draw into it in place.
            iconBitmap = addShadow(iconBitmap, context);
            Bitmap badgedIconBitmap;
            ComponentName componentName = itemInfo.getComponentName();
            // With a component, an AppInfo gets the item's user and a MAIN/LAUNCHER intent, is
            // passed to cache.s, and appInfo.w is read. Without one, a DefaultIconInfo built from
            // the icon source goes through cache.v and its iconBitmap is read.
            if (componentName != null) {
                AppInfo appInfo = new AppInfo();
                appInfo.s = itemInfo.getUser();
                appInfo.y = componentName;
                appInfo.v = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName);
                cache.s(appInfo, LauncherActivityInfoCompat.create(context, appInfo.s, appInfo.v), false);
                badgedIconBitmap = appInfo.w;
            } else {
                DefaultIconInfo defaultIconInfo = new DefaultIconInfo(itemInfo.getIconSource());
                cache.v(defaultIconInfo, false);
                badgedIconBitmap = defaultIconInfo.iconBitmap;
            }
            iconBitmap = badgeIcon(iconBitmap, badgedIconBitmap, context);
        }

        return iconBitmap;
    }
}
