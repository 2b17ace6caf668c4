/*
 * Builds the theme settings page: a dark and light pair of check boxes saved as a mode string, a
 * row showing the current icon pack that opens IconPackDialog, and an animated clock icon toggle.
 * onCreateView loads the installed icon packs once into iconPacks, labels the row from
 * preferences, checks one theme box, and greys out the clock row when a custom pack is stored.
 * Picking a pack in the dialog calls onIconPackChanged, which relabels the row and turns the clock
 * row on or off by comparing the label with the default text.
 */
package settings.pages;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.launcher3.settings.ui.fragment.SettingsBaseFragment;
import com.mag.metalauncher.R;

import util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.launcher.AppUtils;

import ads.AdHelper;

public class ThemeFragment extends SettingsBaseFragment {

    private CheckBox darkCheck, lightCheck;
    private LinearLayout darkRow, lightRow;
    private ConstraintLayout iconPackItem, clockItem;
    private TextView iconPackName;
    private ToggleButton clockSwitch;
    /**
     * Filled in onCreateView before any click can open the dialog. Index 0 is always the default
     * entry.
     */
    private ArrayList<IconPackDialog.IconPackInfo> iconPacks;

    private void onDarkThemeClick(View v) {
        applyThemeChoice(false);
    }

    private void onLightThemeClick(View v) {
        applyThemeChoice(true);
    }

    /**
     * Both boxes are set on every call, so exactly one stays checked. For example, isLight true
     * unchecks dark, checks light and saves "0".
     */
    private void applyThemeChoice(boolean isLight) {
        darkCheck.setChecked(!isLight);
        lightCheck.setChecked(isLight);
        // "0" stores the light theme, "1" the dark one
        AppUtils.getPreferences(getContext()).setThemeMode(isLight ? "0" : "1");
    }

    private void onIconPackClick(View v) {
        FragmentManager fm = getFragmentManager();
        DialogFragment dialog = new IconPackDialog(getContext(), iconPacks, this::onIconPackChanged);
        if (fm != null) dialog.show(fm, null);
    }

    private void onIconPackChanged(String label) {
        iconPackName.setText(label);
        // Only the default entry, whose label is the default text, turns the clock row back on;
        // any other label disables it.
        updateClockState(!label.equals(getContext().getString(R.string.default_text)));
    }

    /**
     * The listener sits on the row, not the switch, so the switch is flipped by hand and its new
     * state saved. The toast appears only when the feature is turned on.
     */
    private void onClockToggleClick(View v) {
        clockSwitch.setChecked(!clockSwitch.isChecked());
        AppUtils.getPreferences(getContext()).setAnimatedClockIcon(clockSwitch.isChecked());
        if (clockSwitch.isChecked()) {
            ToastHelper.show(getContext(), getResources().getString(R.string.str_animated_icon_clock_content));
        }
    }

    // The animated clock icon is unavailable while a custom icon pack is applied
    private void updateClockState(boolean disabled) {
        if (disabled) {
            clockItem.setAlpha(0.4f);
            clockItem.setClickable(false);
            // Only the switch is unchecked; the stored preference is left alone, so the else
            // branch restores the saved choice when the row is enabled again.
            clockSwitch.setChecked(false);
        } else {
            clockItem.setAlpha(1f);
            clockItem.setClickable(true);
            clockSwitch.setChecked(AppUtils.getPreferences(getContext()).isAnimatedClockIcon());
        }
    }

    private ArrayList<IconPackDialog.IconPackInfo> loadIconPacks() {
        // The map is keyed by package name, so an app that answers several theme intents appears
        // once. HashMap order means the installed packs follow no fixed order.
        ArrayList<IconPackDialog.IconPackInfo> packs = new ArrayList<>(queryIconPacks().values());
        packs.add(0, new IconPackDialog.IconPackInfo(getContext().getString(R.string.default_text), AppUtils.getDefaultIcon(getContext()), ""));
        return packs;
    }

    private Map<String, IconPackDialog.IconPackInfo> queryIconPacks() {
        PackageManager pm = getContext().getPackageManager();
        Map<String, IconPackDialog.IconPackInfo> packs = new HashMap<>();

        List<ResolveInfo> rInfos = pm.queryIntentActivities(new Intent("com.novalauncher.THEME"), 0);
        rInfos.addAll(pm.queryIntentActivities(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"), 0));
        rInfos.addAll(pm.queryIntentActivities(new Intent("com.dlto.atom.launcher.THEME"), 0));
        rInfos.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory("com.anddoes.launcher.THEME"), 0));

        for (ResolveInfo ri : rInfos) {
            // When a package matches more than one intent, the entry from the later query replaces
            // the earlier one.
            packs.put(ri.activityInfo.packageName, new IconPackDialog.IconPackInfo(ri, pm));
        }
        return packs;
    }

    private boolean hasCustomIconPack() {
        // True when a pack package is stored and it is not this app's own package name.
        return !TextUtils.isEmpty(AppUtils.getPreferences(getContext()).getIconPackPackage())
                && (getContext() == null
                || !AppUtils.getPreferences(getContext()).getIconPackPackage().equals(getContext().getPackageName()));
    }

    private String findIconPackLabel(ArrayList<IconPackDialog.IconPackInfo> packs) {
        for (IconPackDialog.IconPackInfo info : packs) {
            // Package names are compared without regard to case. When the stored package is not
            // among the listed packs, the default text is returned.
            if (info.packageName.equalsIgnoreCase(AppUtils.getPreferences(getContext()).getIconPackPackage())) {
                return info.label.toString();
            }
        }
        return getContext().getString(R.string.default_text);
    }

    public static ThemeFragment newInstance() {
        ThemeFragment themeFragment = new ThemeFragment();
        Bundle args = new Bundle();
        themeFragment.setArguments(args);
        return themeFragment;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.theme_pref_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_ios_theme, container, false);
        AdHelper.loadAd(getActivity(), view, "ca-app-pub-0000000000000000/0000000000");

        darkCheck = view.findViewById(R.id.cb_theme_dark);
        lightCheck = view.findViewById(R.id.cb_theme_light);
        darkRow = view.findViewById(R.id.theme_dark);
        lightRow = view.findViewById(R.id.theme_light);
        iconPackName = view.findViewById(R.id.tv_current_iconpack);
        clockItem = view.findViewById(R.id.item_animated_clock_icon);
        clockSwitch = view.findViewById(R.id.sw_animated_clock_icon);

        iconPacks = loadIconPacks();
        iconPackName.setText(findIconPackLabel(iconPacks));

        // Only "0" means light. Any other stored value shows the dark box as checked.
        if (AppUtils.getPreferences(getContext()).getThemeMode().equals("0")) {
            darkCheck.setChecked(false);
            lightCheck.setChecked(true);
        } else {
            darkCheck.setChecked(true);
            lightCheck.setChecked(false);
        }

        darkRow.setOnClickListener(this::onDarkThemeClick);
        lightRow.setOnClickListener(this::onLightThemeClick);
        iconPackItem = view.findViewById(R.id.item_iconpack);
        iconPackItem.setOnClickListener(this::onIconPackClick);
        clockItem.setOnClickListener(this::onClockToggleClick);
        // This runs after setOnClickListener, which makes a view clickable, so setClickable(false)
        // for a custom pack is not undone.
        updateClockState(hasCustomIconPack());

        return view;
    }
}
