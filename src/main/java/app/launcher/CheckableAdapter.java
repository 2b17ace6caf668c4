package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter whose rows carry a checked state, kept as a set of string keys.
 */
public abstract class CheckableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Set<String> checkedKeys = new HashSet<>();

    public boolean isChecked(String key) {
        return checkedKeys.contains(key);
    }

    public void setCheckedKeys(Set<String> keys) {
        checkedKeys.clear();
        checkedKeys.addAll(keys);
        notifyDataSetChanged();
    }

    /** Flips one key and returns a copy of the whole checked set. */
    public Set<String> toggle(String key, int position) {
        if (!checkedKeys.remove(key)) {
            checkedKeys.add(key);
        }
        notifyItemChanged(position);
        return new HashSet<>(checkedKeys);
    }
}
