/*
 * Loads this user's launchable apps each time the view is created and marks the ones preferences
 * already list as hidden. On each tap it asks the adapter to flip that app's component key, then
 * writes whatever toggle returns back to preferences as the hidden apps.
 */
package com.android.launcher3.preferences;

import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.settings.ui.fragment.SettingsBaseFragment;
import com.mag.metalauncher.R;

import java.util.List;

import app.launcher.AppUtils;
import app.launcher.HideAppsAdapter;

/**
 * Hide-apps page: every launchable app with a check box. A tap flips the app and stores the whole
 * hidden set, keyed as HiddenAppFilter and AppUtils.isAppHidden read it.
 */
public class ShortcutBlacklistFragment extends SettingsBaseFragment {

    /**
     * Row positions index into this list, so it must remain the same list the adapter was built
     * with.
     */
    private List<LauncherActivityInfoCompat> apps;
    private HideAppsAdapter adapter;

    public static ShortcutBlacklistFragment newInstance() {
        ShortcutBlacklistFragment fragment = new ShortcutBlacklistFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.str_hide_apps;
    }

    private void onAppClicked(int position) {
        // A tap during a layout change can report NO_POSITION (-1), and apps.get would throw on
        // it.
        if (position == RecyclerView.NO_POSITION) return;
        String key = adapter.toComponentKey(apps.get(position).getComponentName());
        AppUtils.getPreferences(getContext()).setHiddenApps(adapter.toggle(key, position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_ios_hide_apps, container, false);
        // A null package together with this user lists every launchable activity of this user.
        apps = LauncherAppsCompat.getInstance(getContext()).getActivityList(null, Process.myUserHandle());
        adapter = new HideAppsAdapter(apps, this::onAppClicked);
        // The stored hidden keys are marked before the list is attached, so the first bind already
        // shows them checked.
        adapter.setCheckedKeys(AppUtils.getPreferences(getContext()).getHiddenApps());
        RecyclerView list = view.findViewById(R.id.recycler_apps);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }
}
