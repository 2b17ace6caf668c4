/*
 * Renders a flat list of AppInfo entries in which an entry carrying an index title is drawn as a
 * section header and every other entry as an app row with icon and name. The view type is decided
 * per entry, so headers and apps can be interleaved in whatever order the caller supplies. App
 * rows send taps on the whole row to the shared click listener with the icon view as argument, so
 * the listener sees the same view as for a direct icon tap.
 */
package com.android.launcher3.applibrary.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.mag.metalauncher.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ListViewHolder> {

  private final List<AppInfo> apps;
  private final View.OnClickListener clickListener;
  private final View.OnLongClickListener longClickListener;

  public AppListAdapter(List<AppInfo> apps, View.OnClickListener clickListener,
      View.OnLongClickListener longClickListener) {

    this.apps = apps;
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
  }

  @Override
  public int getItemCount() {
    return apps.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Any non-null index title makes the entry a header of type 0. An entry with a null title is
    // an app row of type 1.
    boolean isHeader = apps.get(position).getIndexTitle() != null;
    return isHeader ? 0 : 1;
  }

  @SuppressLint("SetTextI18n") @Override
  public void onBindViewHolder(ListViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Type 0 inflates the header layout. Any other type inflates the app row layout.
    return viewType == 0 ? new ListHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applibrary_list_header, parent, false))
        : new ListAppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applibrary_list, parent, false));
  }


  public abstract static class ListViewHolder extends RecyclerView.ViewHolder {

    public ListViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(int position);
  }

  class ListAppViewHolder extends ListViewHolder {
    private View view;
    private BubbleTextView bubbleIcon;
    private TextView appName;

    public ListAppViewHolder(View itemView) {
      super(itemView);
      this.view = itemView;
      this.bubbleIcon = itemView.findViewById(R.id.icon);
      this.appName = itemView.findViewById(R.id.app_name);
      // A row tap is rerouted so the listener receives bubbleIcon, the view that holds the applied
      // app info, not the row container.
      view.setOnClickListener(this::onItemClick);
      bubbleIcon.setOnClickListener(clickListener);
      bubbleIcon.setOnLongClickListener(longClickListener);
    }

    private void onItemClick(View v) {
      clickListener.onClick(bubbleIcon);
    }

    @Override
    public void bind(int position) {
      // The icon's own label is hidden and shrunk to zero, because the name is shown in the
      // separate appName view instead.
      bubbleIcon.applyFromAppInfo(apps.get(position));
      bubbleIcon.setTextVisibility(false);
      bubbleIcon.setTextSize(0);
      bubbleIcon.setInAppLibrary(true);
      appName.setText(apps.get(position).getTitle());
    }
  }

  class ListHeaderViewHolder extends ListViewHolder {
    private TextView indexText;

    public ListHeaderViewHolder(View itemView) {
      super(itemView);
      indexText = itemView.findViewById(R.id.tvIndex);
    }

    @Override
    public void bind(int position) {
      // A header shows only the entry's index title and ignores its other fields.
      indexText.setText(apps.get(position).getIndexTitle());
    }
  }
}
