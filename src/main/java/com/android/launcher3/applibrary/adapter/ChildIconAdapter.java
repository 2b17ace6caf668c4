/*
 * Draws up to four small app icons for the overflow cell of AppLibraryMainAdapter. It reads from a
 * list that the owning ChildViewHolder clears, refills and then announces with
 * notifyDataSetChanged.
 */
package com.android.launcher3.applibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.mag.metalauncher.R;

import java.util.List;

import sizing.IconSizeHelper;
import theme.ThemeHelper;

public class ChildIconAdapter extends RecyclerView.Adapter<ChildIconAdapter.ChildIconViewHolder> {

  private final IconSizeHelper iconSizeHelper;
  private final Launcher launcher;
  /**
   * Shared by reference with ChildViewHolder. Any change must be followed by a notify call to be
   * seen.
   */
  private final List<AppInfo> apps;
  private final LayoutInflater inflater;

  public ChildIconAdapter(Launcher launcher,
      List<AppInfo> apps) {
    this.launcher = launcher;
    this.apps = apps;
    this.iconSizeHelper = new IconSizeHelper(launcher);
    this.inflater = LayoutInflater.from(ThemeHelper.INSTANCE.themedContext(launcher, 4));
  }

  @Override
  public void onBindViewHolder(ChildIconViewHolder holder, int position) {
    View view = holder.view;
    // The app is applied only when the inflated root is a BubbleTextView. Unlike the main grid
    // cells, the label is left as is.
    if (view instanceof BubbleTextView) {
      BubbleTextView textView = (BubbleTextView) view;
      textView.applyFromAppInfo(apps.get(position));
      textView.setAccessibilityDelegate(launcher.getAccessibilityDelegate());
      textView.setInAppLibrary(true);
    }
  }

  @Override
  public ChildIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View child = inflater.inflate(R.layout.app_library_child_icon, parent, false);
    return new ChildIconViewHolder(child);
  }

  @Override
  public int getItemCount() {
    // Caps the mini grid at four icons. For example, six apps give four, and the rest stay hidden
    // behind the show-more tap.
    return Math.min(apps.size(), 4);
  }

  public static class ChildIconViewHolder extends RecyclerView.ViewHolder {
    public View view;

    public ChildIconViewHolder(View itemView) {
      super(itemView);
      this.view = itemView;
    }
  }
}
