/*
 * Binds each app of one category to an icon view inflated from app_library_child_icon and hands
 * taps to a listener together with that category. The item count reads the category's app list on
 * every call, so it follows that list's current size.
 */
package com.android.launcher3.applibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.applibrary.model.AppCategory2;
import com.mag.metalauncher.R;

import settings.pages.AppLibraryFragment;
import theme.ThemeHelper;

/**
 * The apps of one category on the settings page; a tap is handed to the listener with the app and
 * its category.
 */
public class CategoryAppsAdapter extends RecyclerView.Adapter<CategoryAppsAdapter.AppViewHolder> {
  private final Launcher launcher;
  private final AppCategory2 category;
  private final AppLibraryFragment.CategoryAppsListener listener;
  private final LayoutInflater inflater;

  public CategoryAppsAdapter(Launcher launcher, AppCategory2 category,
      AppLibraryFragment.CategoryAppsListener listener) {
    this.launcher = launcher;
    this.category = category;
    this.listener = listener;
    // The inflater is made once from a themed context, so every row this adapter creates uses the
    // same theme.
    this.inflater = LayoutInflater.from(ThemeHelper.INSTANCE.themedContext(launcher, 4));
  }

  @Override
  public int getItemCount() {
    return category.getApps().size();
  }

  @Override
  public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new AppViewHolder(inflater.inflate(R.layout.app_library_child_icon, parent, false));
  }

  @Override
  public void onBindViewHolder(AppViewHolder holder, int position) {
    AppInfo app = category.getApps().get(position);
    // Rows whose root is not a BubbleTextView show no app data, but they still get the click
    // listener below.
    if (holder.itemView instanceof BubbleTextView) {
      ((BubbleTextView) holder.itemView).applyFromAppInfo(app);
    }
    // The lambda captures the app bound at this moment. A recycled holder gets a new listener on
    // its next bind.
    holder.itemView.setOnClickListener(v -> listener.onAppClicked(app, category));
  }

  public static class AppViewHolder extends RecyclerView.ViewHolder {
    public AppViewHolder(View itemView) {
      super(itemView);
    }
  }
}
