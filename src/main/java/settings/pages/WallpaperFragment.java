/*
 * Shows two wallpaper choices, suggested and current, plus a confirm button, and reports the
 * user's decision through a WallpaperCallback that the host passes to setCallback. The fragment
 * itself is the click listener for all three views, and onClick dispatches on the view id. The
 * suggested row opens WallpaperConfirmDialog. Confirming in that dialog, or pressing the confirm
 * button, passes wallpaperRes to onWallpaperConfirmed. Nothing shown changes wallpaperRes from its
 * starting drawable.
 */
package settings.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.launcher3.settings.ui.fragment.SettingsBaseFragment;
import com.mag.metalauncher.R;

public class WallpaperFragment extends SettingsBaseFragment implements View.OnClickListener {

    public interface WallpaperCallback {
        /**
         * Receives a drawable resource id, not a bitmap or file.
         */
        void onWallpaperConfirmed(int resId);
        void onCurrentSelected();
    }

    private LinearLayout suggestedRow, currentRow;
    private CheckBox suggestedCheck, currentCheck;
    private TextView confirmButton;
    private WallpaperCallback callback;
    /**
     * The only wallpaper this fragment can confirm.
     */
    private int wallpaperRes = R.drawable.bg_splash;

    public static WallpaperFragment newInstance() {
        WallpaperFragment wallpaperFragment = new WallpaperFragment();
        Bundle args = new Bundle();
        wallpaperFragment.setArguments(args);
        return wallpaperFragment;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.str_wallpaper_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_ios_wallpaper, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        suggestedRow = view.findViewById(R.id.wallpaper_suggested);
        suggestedCheck = view.findViewById(R.id.cb_wallpaper_suggested);
        ImageView suggestedImg = view.findViewById(R.id.img_wallpaper_suggested);

        currentRow = view.findViewById(R.id.wallpaper_current);
        currentCheck = view.findViewById(R.id.cb_wallpaper_current);
        ImageView currentImg = view.findViewById(R.id.img_wallpaper_current);

        confirmButton = view.findViewById(R.id.btn_confirm);

        suggestedRow.setOnClickListener(this);
        currentRow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The suggested choice starts checked and the current one unchecked.
        suggestedCheck.setChecked(true);
        currentCheck.setChecked(false);
    }

    /**
     * May be set before or after the view exists. Every use checks for null, so with no callback a
     * click only changes the check boxes.
     */
    public void setCallback(WallpaperCallback callback) {
        this.callback = callback;
    }

    /**
     * Lint warns when a switch uses R.id values, because those ids are not always compile-time
     * constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallpaper_suggested:
                // This flips the box rather than setting it, so a second tap unchecks it while the
                // dialog still opens.
                suggestedCheck.setChecked(!suggestedCheck.isChecked());
                FragmentManager fm = getFragmentManager();
                DialogFragment dialog = new WallpaperConfirmDialog(getContext(), () -> confirmWallpaper());
                if (fm != null) dialog.show(fm, null);
                break;

            case R.id.wallpaper_current:
                // The current box is checked only after a callback has run. With no callback
                // neither box stays checked.
                suggestedCheck.setChecked(false);
                if (callback != null) {
                    callback.onCurrentSelected();
                    currentCheck.setChecked(true);
                }
                break;

            case R.id.btn_confirm:
                if (callback != null) {
                    callback.onWallpaperConfirmed(wallpaperRes);
                }
                break;
        }
    }

    /**
     * Runs when the user confirms in WallpaperConfirmDialog. It reports the same resource as the
     * confirm button.
     */
    private void confirmWallpaper() {
        if (callback != null) {
            callback.onWallpaperConfirmed(wallpaperRes);
        }
    }
}
