/*
 * Shows short toasts and ignores a null context.
 */
package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from any context.
 */
public class ToastHelper {
    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        // The application context is preferred, so the toast does not keep a reference to an
        // activity.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                message, Toast.LENGTH_SHORT).show();
    }
}
