package app.launcher;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import imageloader.ImageLoader;
import prefs.PrefsEditor;
import theme.ThemeHelper;

/**
 * Static helpers shared by the settings pages, the launcher, the weather code and the widgets.
 */
public final class AppUtils {
    public static final int REQUEST_LOCATION_PERMISSION = 1001;
    /**
     * The rate dialog is offered at most once in this period.
     */
    public static final long RATE_DIALOG_INTERVAL_MS = 24L * 60 * 60 * 1000;
    private static final long ANIMATION_DURATION = 300;

    /**
     * False on a device whose float font metrics are to be used (rounded) instead of the paint's
     * integer ones.
     */
    public static boolean useIntFontMetrics = true;
    /**
     * True: the weather resolves its address in a background task instead of starting
     * FetchAddressIntentService.
     */
    public static boolean useAddressTask = true;

    private static final ImageLoader.Provider imageLoaderProvider = new ImageLoader.Provider();

    private AppUtils() {
    }

    public interface WallpaperResultListener {
        void onResult(boolean isSuccess);
    }

    // Settings: the one prefs object.
    public static PrefsEditor getPreferences(Context context) {
        return PrefsEditor.getInstance(context);
    }

    /**
     * The key is a flattened component name, as the hide-apps page stores it.
     */
    public static boolean isAppHidden(Context context, String componentKey) {
        return getPreferences(context).isAppHidden(componentKey);
    }

    public static boolean isAppLibraryEnabled(Context context) {
        return getPreferences(context).isAppLibraryEnabled();
    }

    public static boolean isAutoDarkModeEnabled(Context context) {
        return getPreferences(context).isAutoDarkModeEnabled();
    }

    public static boolean isSystemDarkMode(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Rated users are not asked again; others at most once per RATE_DIALOG_INTERVAL_MS. A true
     * answer counts as asking.
     */
    public static boolean shouldShowRateDialog(Context context) {
        PrefsEditor prefs = getPreferences(context);
        if (prefs.isRated()) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - prefs.getRateAskedAt() < RATE_DIALOG_INTERVAL_MS) {
            return false;
        }
        prefs.setRateAskedAt(now);
        return true;
    }

    // Text and time
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * Capitalizes every word, e.g. "light rain" gives "Light Rain".
     */
    public static String formatDescription(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern in the device's time zone.
     */
    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * The hour of a time given in seconds (as the weather API sends it), e.g. "14:00".
     */
    public static String formatHour(long timeSeconds) {
        return formatDate(timeSeconds * 1000L, "HH:mm");
    }

    /**
     * Trims whitespace, including non-breaking and other Unicode spaces.
     */
    public static String trim(String text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        while (start < end && (Character.isWhitespace(text.charAt(start)) || Character.isSpaceChar(text.charAt(start)))) {
            start++;
        }
        while (end > start && (Character.isWhitespace(text.charAt(end - 1)) || Character.isSpaceChar(text.charAt(end - 1)))) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * The weather keys stay encoded: this returns its input unchanged and decodes nothing.
     */
    public static String decode(String encoded) {
        return encoded;
    }

    public static Paint.FontMetricsInt toFontMetricsInt(Paint.FontMetrics metrics) {
        Paint.FontMetricsInt out = new Paint.FontMetricsInt();
        out.top = (int) Math.floor(metrics.top);
        out.ascent = Math.round(metrics.ascent);
        out.descent = Math.round(metrics.descent);
        out.bottom = (int) Math.ceil(metrics.bottom);
        out.leading = Math.round(metrics.leading);
        return out;
    }

    // Views
    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static Point getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Turns the arrow to 90 degrees when the section opens (it was collapsed), back to 0 when it
     * closes.
     */
    public static void rotateArrow(View arrow, boolean expanded) {
        arrow.animate().rotation(expanded ? 0f : 90f).setDuration(ANIMATION_DURATION).start();
    }

    /**
     * Shows the view and grows it from 0 to its measured height.
     */
    public static void expand(final View view) {
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth,
                parentWidth > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.addUpdateListener(a -> {
            view.getLayoutParams().height = a.getAnimatedFraction() >= 1f
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    /**
     * Shrinks the view to 0 height, then hides it and restores its height.
     */
    public static void collapse(final View view) {
        final int initial = view.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(initial, 0);
        animator.addUpdateListener(a -> {
            if (a.getAnimatedFraction() >= 1f) {
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                view.getLayoutParams().height = (int) a.getAnimatedValue();
            }
            view.requestLayout();
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    // Permissions
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for location access; the answer comes to the activity's onRequestPermissionsResult
     * under REQUEST_LOCATION_PERMISSION. Without an activity the app's system settings open.
     */
    public static void requestLocationPermission(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        } else {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Reading pictures: READ_MEDIA_IMAGES from API 33, READ_EXTERNAL_STORAGE before.
     */
    public static boolean hasStoragePermission(Context context) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(listeners)) {
            return false;
        }
        for (String flat : listeners.split(":")) {
            ComponentName cn = ComponentName.unflattenFromString(flat);
            if (cn != null && context.getPackageName().equals(cn.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    // Packages
    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True for apps of the system image, updated or not; false for user apps and unknown packages.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This app's own icon, shown for the default icon pack.
     */
    public static Drawable getDefaultIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageManager().getDefaultActivityIcon();
        }
    }

    public static ImageLoader.Provider getImageLoaderProvider() {
        return imageLoaderProvider;
    }

    // Wallpaper
    public static boolean isWallpaperAllowed(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        return wm.isWallpaperSupported() && wm.isSetWallpaperAllowed();
    }

    /**
     * Sets the drawable resource as the wallpaper off the main thread; the listener hears the
     * result on the main thread.
     */
    public static void setWallpaper(Context context, final int resId, final WallpaperResultListener listener) {
        final WallpaperManager wm = WallpaperManager.getInstance(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                wm.setResource(resId);
                ok = true;
            } catch (IOException | RuntimeException e) {
                ok = false;
            }
            final boolean result = ok;
            if (listener != null) {
                main.post(() -> listener.onResult(result));
            }
        }).start();
    }

    // Activity window
    /**
     * Phones stay in portrait; large screens turn freely.
     */
    public static void applyScreenOrientation(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        activity.setRequestedOrientation(size >= Configuration.SCREENLAYOUT_SIZE_LARGE
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private static int lightBarFlags() {
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
    }

    /**
     * True when the system bars' icon colour already matches the theme: dark icons on the light
     * theme, light icons on the dark one.
     */
    public static boolean isWindowConfigured(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility() & lightBarFlags();
        return ThemeHelper.INSTANCE.isDarkTheme() ? flags == 0 : flags == lightBarFlags();
    }

    /**
     * Sets the system bars' icon colour for the theme.
     */
    public static void configureWindow(Activity activity) {
        Window window = activity.getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(ThemeHelper.INSTANCE.isDarkTheme()
                ? flags & ~lightBarFlags() : flags | lightBarFlags());
    }
}
