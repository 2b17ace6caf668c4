package settings.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.launcher3.settings.ui.fragment.SettingsBaseFragment;
import com.mag.metalauncher.R;

import app.launcher.AppUtils;

import ads.AdHelper;

/**
 * Desktop page: turns the App Library on or off (the value AppUtils.isAppLibraryEnabled reads for
 * the settings row and the launcher) and lets dark mode follow the system (isAutoDarkModeEnabled).
 */
public class DesktopFragment extends SettingsBaseFragment {

    private ToggleButton appLibrarySwitch, autoDarkSwitch;

    private void onAppLibraryClick(View v) {
        // The listener sits on the row, so the switch is flipped by hand and its state stored.
        appLibrarySwitch.setChecked(!appLibrarySwitch.isChecked());
        AppUtils.getPreferences(getContext()).setAppLibraryEnabled(appLibrarySwitch.isChecked());
    }

    private void onAutoDarkClick(View v) {
        autoDarkSwitch.setChecked(!autoDarkSwitch.isChecked());
        AppUtils.getPreferences(getContext()).setAutoDarkMode(autoDarkSwitch.isChecked());
    }

    public static DesktopFragment newInstance() {
        DesktopFragment desktopFragment = new DesktopFragment();
        desktopFragment.setArguments(new Bundle());
        return desktopFragment;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.str_desktop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_ios_desktop, container, false);
        AdHelper.loadAd(getActivity(), view, "ca-app-pub-0000000000000000/0000000000");
        ConstraintLayout appLibraryItem = view.findViewById(R.id.item_app_library_enable);
        appLibrarySwitch = view.findViewById(R.id.sw_app_library_enable);
        appLibrarySwitch.setChecked(AppUtils.isAppLibraryEnabled(getContext()));
        appLibraryItem.setOnClickListener(this::onAppLibraryClick);
        autoDarkSwitch = view.findViewById(R.id.sw_auto_dark_mode);
        autoDarkSwitch.setChecked(AppUtils.isAutoDarkModeEnabled(getContext()));
        view.findViewById(R.id.item_auto_dark_mode).setOnClickListener(this::onAutoDarkClick);
        return view;
    }
}
