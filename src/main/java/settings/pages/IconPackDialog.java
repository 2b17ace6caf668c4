/*
 * Shows the installed icon packs in a dialog and stores the one the user taps. The caller builds
 * the list, normally with the ResolveInfo constructor, and the default entry has an empty package
 * name. An ArrayAdapter draws each row's label and icon. A tap first writes the package name to
 * preferences and then reports the label to the listener.
 */
package settings.pages;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mag.metalauncher.R;

import java.util.ArrayList;

import app.launcher.AppUtils;

/**
 * Lists the installed icon packs (the default entry first). A tap stores the pack's package and
 * reports its label.
 */
public class IconPackDialog extends DialogFragment {

    /**
     * Called after the new pack is stored, with the label as shown in the list.
     */
    public interface OnIconPackChangedListener {
        void onIconPackChanged(String label);
    }

    /** One installed icon pack; the default entry has an empty package name. */
    public static class IconPackInfo {
        public final CharSequence label;
        public final Drawable icon;
        public final String packageName;

        public IconPackInfo(String label, Drawable icon, String packageName) {
            this.label = label;
            this.icon = icon;
            this.packageName = packageName;
        }

        /**
         * Label and icon are loaded from the resolved activity, and its package name is the value
         * stored when this pack is chosen.
         */
        public IconPackInfo(ResolveInfo ri, PackageManager pm) {
            this.label = ri.loadLabel(pm);
            this.icon = ri.loadIcon(pm);
            this.packageName = ri.activityInfo.packageName;
        }
    }

    private final Context context;
    private final ArrayList<IconPackInfo> packs;
    private final OnIconPackChangedListener listener;

    public IconPackDialog(Context context, ArrayList<IconPackInfo> packs, OnIconPackChangedListener listener) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // R.id.label lets the base adapter find a text view to fill. getView then overwrites it
        // with the pack's label instead of the item's toString().
        ArrayAdapter<IconPackInfo> adapter = new ArrayAdapter<IconPackInfo>(context, R.layout.item_icon_pack, R.id.label, packs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Calling super keeps view recycling, and only the label and icon children are
                // refreshed.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.label)).setText(packs.get(position).label);
                ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(packs.get(position).icon);
                return view;
            }
        };
        return new AlertDialog.Builder(context)
                .setTitle(R.string.str_icon_pack)
                .setAdapter(adapter, (dialog, which) -> {
                    // The pack is stored before the listener runs, so listener code that reads
                    // preferences sees the new pack. The default entry stores its empty package
                    // name.
                    AppUtils.getPreferences(context).setIconPackPackage(packs.get(which).packageName);
                    listener.onIconPackChanged(packs.get(which).label.toString());
                })
                .create();
    }
}
