package com.android.launcher3.settings.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the settings pages: each page names its title, which is shown while the page is on top.
 */
public abstract class SettingsBaseFragment extends Fragment {

    /**
     * The string resource of the page's title.
     */
    public abstract int getToolbarTitle();

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null && getToolbarTitle() != 0) {
            activity.setTitle(getToolbarTitle());
        }
    }
}
