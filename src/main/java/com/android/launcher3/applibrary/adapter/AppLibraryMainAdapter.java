/*
 * Shows one category's apps as up to four square cells inside a library card. When the list holds
 * more than four apps, the fourth cell is not a single icon but a nested grid of the following
 * apps, and a tap on that cell goes to the ShowMoreListener the owner sets. The app list is held
 * by reference and read on every count and bind, so the owner must refill it in place and call
 * notifyDataSetChanged, as LibraryMainAdapter does in its bind.
 */
package com.android.launcher3.applibrary.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.mag.metalauncher.R;

import java.util.ArrayList;
import java.util.List;

import app.launcher.AppUtils;
import decoration.LibraryGridItemDecoration;
import sizing.IconSizeHelper;
import theme.ThemeHelper;

public class AppLibraryMainAdapter
    extends RecyclerView.Adapter<AppLibraryMainAdapter.MainViewHolder> {
  private final int VIEW_TYPE_APP = 0;
  private final int VIEW_TYPE_CHILD = 1;
  private final Launcher launcher;
  private final IconSizeHelper iconSizeHelper;
  private final LayoutInflater inflater;
  /**
   * Shared by reference with the owning LibraryChildViewHolder, which clears and refills it on
   * each of its binds.
   */
  private final List<AppInfo> apps;
  private final View.OnClickListener clickListener;
  private final View.OnLongClickListener longClickListener;
  /**
   * Stays null until setShowMoreListener is called, and onViewAboveClick calls it directly, so it
   * must be set before the overflow cell can be tapped.
   */
  private LibraryMainAdapter.ShowMoreListener showMoreListener;

  public AppLibraryMainAdapter(Launcher launcher, List<AppInfo> apps,
      View.OnClickListener clickListener,
      View.OnLongClickListener longClickListener) {
    this.launcher = launcher;
    this.apps = apps;
    this.iconSizeHelper = new IconSizeHelper(launcher);
    this.inflater = LayoutInflater.from(ThemeHelper.INSTANCE.themedContext(launcher, 4));
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
  }

  private int getLayoutResId(int viewType) {
    return viewType == VIEW_TYPE_APP ? R.layout.app_library_icon
        : R.layout.item_app_library_grid_detail;
  }

  @Override
  public int getItemCount() {
    // Caps the grid at four cells. For example, 2 apps give 2 cells and 9 apps give 4 cells.
    return Math.min(apps.size(), 4);
  }

  @Override
  public int getItemViewType(int position) {
    // Only the last cell, and only when apps spill past four, becomes the nested grid. With
    // exactly four apps all four cells are plain icons. With nine, cells 0 to 2 are icons and cell
    // 3 is the overflow grid.
    if (position == 3 && apps.size() > 4) {
      return VIEW_TYPE_CHILD;
    } else {
      return VIEW_TYPE_APP;
    }
  }

  @Override
  public void onBindViewHolder(MainViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(getLayoutResId(viewType), parent, false);

    DeviceProfile profile = launcher.getDeviceProfile();
    int cellSize = profile.iconSizePx;
    // The cast needs the parent RecyclerView to use a GridLayoutManager. Width and height both
    // take iconSizePx, so every cell is a square the size of a workspace icon.
    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
    lp.width = lp.height = cellSize;
    view.setLayoutParams(lp);

    return viewType == VIEW_TYPE_APP ? new AppItemViewHolder(view) : new ChildViewHolder(view);
  }

  /**
   * LibraryMainAdapter calls this on every bind, so the listener always targets the category
   * currently shown in this card.
   */
  public void setShowMoreListener(LibraryMainAdapter.ShowMoreListener listener) {
    showMoreListener = listener;
  }

  /**
   * Lets onBindViewHolder dispatch through bind without checking which holder subtype it got.
   */
  public abstract static class MainViewHolder extends RecyclerView.ViewHolder {

    public MainViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(int position);
  }

  public class AppItemViewHolder extends MainViewHolder {
    public View view;

    public AppItemViewHolder(View itemView) {
      super(itemView);
      this.view = itemView;
      // Listeners are attached once at creation, not in bind, so they stay on the view as it is
      // recycled across positions.
      view.setOnClickListener(clickListener);
      view.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bind(int position) {
      // The app is applied only when the inflated root is a BubbleTextView. Otherwise the cell is
      // left as inflated.
      if (view instanceof BubbleTextView) {
        BubbleTextView textView = (BubbleTextView) view;
        textView.applyFromAppInfo(apps.get(position));
        textView.setAccessibilityDelegate(launcher.getAccessibilityDelegate());
        // Hides the label and sets its size to zero, so only the icon shows in the small cell.
        textView.setTextVisibility(false);
        textView.setTextSize(0);
        textView.setInAppLibrary(true);
      }
    }
  }

  public class ChildViewHolder extends MainViewHolder {
    /**
     * Owned by this holder and handed to childAdapter by reference, so refilling it here is what
     * the nested grid displays.
     */
    private final List<AppInfo> childApps = new ArrayList<>();
    private final ChildIconAdapter childAdapter;

    public ChildViewHolder(View view) {
      super(view);
      RecyclerView appListView = view.findViewById(R.id.recycler_apps);
      childAdapter = new ChildIconAdapter(launcher, childApps);
      // Two columns, together with ChildIconAdapter's four-item cap, give at most a 2x2 mini grid.
      appListView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
      appListView.addItemDecoration(
          new LibraryGridItemDecoration(2,
              AppUtils.dpToPx(5, launcher),
              true));
      appListView.setAdapter(childAdapter);
      // The overlay above the mini grid takes taps for the whole cell and turns them into a
      // request to show the full category.
      view.findViewById(R.id.view_above).setOnClickListener(this::onViewAboveClick);
    }

    private void onViewAboveClick(View v) {
      showMoreListener.onShowMore();
    }

    @Override
    public void bind(int position) {
      Log.d("AppLibraryMainAdapter", "bind child - child: " + position);

      childApps.clear();
      // Copies apps from this position onward and stops at four. Since this holder is only used at
      // position 3, nine apps yield indices 3, 4, 5 and 6.
      for (int i = position; i < apps.size(); i++) {
        childApps.add(apps.get(i));
        if (childApps.size() == 4) {
          break;
        }
      }
      // Needed because childApps is changed in place and the nested adapter has no other way to
      // learn of it.
      childAdapter.notifyDataSetChanged();
    }
  }
}
