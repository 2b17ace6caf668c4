/*
 * Binds a list of launcher activities to rows that show a label, an icon from the launcher's icon
 * cache, and a checkbox. The checkbox state comes from CheckableAdapter's isChecked, keyed by the
 * flattened component name. Each row's holder forwards taps to the OnItemClickListener as an
 * adapter position, and this adapter never changes checked state itself. The adapter keeps the
 * list it is given by reference, so later changes to that list must be followed by a notify call.
 */
package app.launcher;

import android.content.ComponentName;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.mag.metalauncher.R;

import java.util.List;

public class HideAppsAdapter extends CheckableAdapter<HideAppsAdapter.AppViewHolder> {

    private List<LauncherActivityInfoCompat> items;
    private OnItemClickListener listener;

    public HideAppsAdapter(List<LauncherActivityInfoCompat> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public String toComponentKey(ComponentName componentName) {

        // This is the same flattenToString key form that HiddenAppFilter passes to
        // AppUtils.isAppHidden.
        return componentName.flattenToString();
    }

    @Override
    public void onBindViewHolder(AppViewHolder viewHolder, int position) {
        String componentKey = toComponentKey(items.get(position).getComponentName());
        viewHolder.labelView.setText(items.get(position).getLabel());
        // The icon is fetched from the shared LauncherAppState icon cache each time a row is
        // bound.
        viewHolder.iconView.setImageDrawable(com.android.launcher3.LauncherAppState.getInstance().getIconCache().getIcon(items.get(position), false));
        viewHolder.checkBox.setChecked(isChecked(componentKey));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Because the row is inflated with a null root, the layout_ attributes on its root are not
        // turned into LayoutParams at this point.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hide_item, null);
        return new AppViewHolder(view, listener);
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox checkBox;
        private ImageView iconView;
        private TextView labelView;
        private OnItemClickListener clickListener;

        AppViewHolder(View view, OnItemClickListener listener) {
            super(view);
            clickListener = listener;
            labelView = view.findViewById(R.id.label);
            iconView = view.findViewById(R.id.icon);
            checkBox = view.findViewById(R.id.check);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION, which is −1, if the row has
                // been removed before the tap is handled.
                clickListener.onItemClicked(getAdapterPosition());
            }
        }
    }
}
