/*
 * Confirmation dialog around an action supplied by the caller. Cancelling or dismissing the dialog
 * does nothing.
 */
package settings.pages;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mag.metalauncher.R;

/**
 * Asks before the suggested wallpaper is applied; only "OK" runs the confirm action.
 */
public class WallpaperConfirmDialog extends DialogFragment {
    /**
     * The dialog is built with this context, taken in the constructor rather than from the host.
     */
    private final Context context;
    private final Runnable onConfirm;

    public WallpaperConfirmDialog(Context context, Runnable onConfirm) {
        this.context = context;
        this.onConfirm = onConfirm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onConfirm runs only from the positive button. The null listener on cancel just closes
        // the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.str_wallpaper_title)
                .setMessage(R.string.str_wallpaper_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirm.run())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
