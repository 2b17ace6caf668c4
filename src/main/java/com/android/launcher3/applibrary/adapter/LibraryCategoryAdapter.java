/*
 * Shows one category as a header row followed by its apps as icons. Position 0 is the header, and
 * each later position p maps to apps index p-1, so the item count is the number of apps plus one.
 * The apps are copied into this adapter's own list at construction, so later additions or removals
 * in the category's list do not reach it. Taps on app cells go to the listeners passed in.
 */
package com.android.launcher3.applibrary.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.applibrary.model.AppCategory2;
import com.mag.metalauncher.R;

import java.util.ArrayList;
import java.util.List;

import sizing.IconSizeHelper;
import theme.ThemeHelper;

public class LibraryCategoryAdapter
    extends RecyclerView.Adapter<LibraryCategoryAdapter.CategoryViewHolder> {

  private final int VIEW_TYPE_APP = 0;
  private final int VIEW_TYPE_HEADER = 1;
  private final Launcher launcher;
  private final LayoutInflater inflater;
  private final AppCategory2 category;
  private final IconSizeHelper iconSizeHelper;
  private final View.OnClickListener clickListener;
  private final View.OnLongClickListener longClickListener;
  /**
   * Holds a snapshot of the category's apps taken in the constructor, independent of the
   * category's own list.
   */
  private List<AppInfo> apps = new ArrayList<>();

  public LibraryCategoryAdapter(Launcher launcher, AppCategory2 category,
      View.OnClickListener clickListener,
      View.OnLongClickListener longClickListener) {
    this.launcher = launcher;
    this.category = category;
    this.apps.clear();
    this.apps.addAll(category.getApps());
    this.iconSizeHelper = new IconSizeHelper(launcher);
    this.inflater = LayoutInflater.from(ThemeHelper.INSTANCE.themedContext(launcher, 4));
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
  }

  /**
   * VIEW_TYPE_APP selects the app icon layout. Every other type selects the header layout.
   */
  private int getLayoutResId(int viewType) {
    return viewType == VIEW_TYPE_APP ? R.layout.app_library_icon
        : R.layout.item_app_library_category_header;
  }

  @Override
  public int getItemCount() {
    // The extra item is the header. For example, 5 apps give 6 items, and an empty category still
    // shows its header.
    return apps.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // Only the first row is the header. Every other position is an app cell.
    if (position == 0) {
      return VIEW_TYPE_HEADER;
    } else {
      return VIEW_TYPE_APP;
    }
  }

  @Override
  public void onBindViewHolder(CategoryViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(getLayoutResId(viewType), parent, false);
    // Only app cells get a fixed height, the cell height scaled by IconSizeHelper. The header
    // keeps the height from its layout, and width is left to the grid.
    if (viewType == VIEW_TYPE_APP) {
      DeviceProfile dp = launcher.getDeviceProfile();
      // The cast needs the parent RecyclerView to use a GridLayoutManager.
      GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
      lp.height = iconSizeHelper.scaleSize(dp.getCellSize().y);
      view.setLayoutParams(lp);
    }
    return viewType == VIEW_TYPE_APP ? new AppViewHolder(view) : new HeaderViewHolder(view);
  }

  public abstract static class CategoryViewHolder extends RecyclerView.ViewHolder {

    public CategoryViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(int position);
  }

  public class AppViewHolder extends CategoryViewHolder {
    public View view;

    public AppViewHolder(View itemView) {
      super(itemView);
      this.view = itemView;
      view.setOnClickListener(clickListener);
      view.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bind(int position) {
      Log.d("LibraryCategoryAdapter", "bind AppViewHolder: " + position);
      if (view instanceof BubbleTextView) {
        BubbleTextView textView = (BubbleTextView) view;
        // Subtracts one to skip the header. Position 1 shows apps[0], and position 5 shows
        // apps[4].
        textView.applyFromAppInfo(apps.get(position - 1));
        textView.setAccessibilityDelegate(launcher.getAccessibilityDelegate());
        textView.setInAppLibrary(true);
      }
    }
  }

  public class HeaderViewHolder extends CategoryViewHolder {

    private final TextView title;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.tv_category_header);
    }

    @Override public void bind(int position) {
      Log.d("LibraryCategoryAdapter", "bind HeaderViewHolder: " + position);
      // The title comes from the category, not the position, so it is the same whenever the header
      // is bound.
      title.setText(category.getCategory().getTitle());
    }
  }
}
