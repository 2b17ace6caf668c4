/*
 * Shows one settings row with a toggle for notification badges. Tapping the row or the toggle
 * opens the system screen for notification listener access. On each resume the toggle is set again
 * from whether that access is granted, so the toggle never stores a choice of its own.
 */
package settings.pages;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.launcher3.settings.ui.fragment.SettingsBaseFragment;
import com.mag.metalauncher.R;

import app.launcher.AppUtils;

import ads.AdHelper;

public class NotificationFragment extends SettingsBaseFragment {

    private ConstraintLayout badgeItem;
    private ToggleButton badgeSwitch;

    /**
     * The user grants or revokes access on the system screen, and onResume updates the switch when
     * the user comes back.
     */
    private void onBadgeItemClick(View v) {
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * A ToggleButton flips its own checked state before this listener runs, but onResume
     * overwrites that state on return.
     */
    private void onBadgeSwitchClick(View v) {
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    public static NotificationFragment newInstance() {
        NotificationFragment notificationFragment = new NotificationFragment();
        Bundle args = new Bundle();
        notificationFragment.setArguments(args);
        return notificationFragment;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.notification;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_settings_ios_notification, container, false);
        AdHelper.loadAd(getActivity(), view, "ca-app-pub-0000000000000000/0000000000");
        badgeItem = view.findViewById(R.id.item_notification_badge);
        badgeSwitch = view.findViewById(R.id.sw_notification_badge_status);

        badgeItem.setOnClickListener(this::onBadgeItemClick);
        badgeSwitch.setOnClickListener(this::onBadgeSwitchClick);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch mirrors whether notification access has been granted
        if (badgeSwitch != null && getContext() != null) {
            badgeSwitch.setChecked(AppUtils.isNotificationListenerEnabled(getContext().getApplicationContext()));
        }
    }
}
