/*
 * Lists categories as titled sections, each with its own four-column grid of that category's apps,
 * or an empty notice when the category has none. Every bind builds a fresh CategoryAppsAdapter for
 * the category and passes on the fragment's listener, so the inner grid reports back directly. The
 * categories list is held by reference and read by position on each bind.
 */
package com.android.launcher3.applibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.applibrary.model.AppCategory2;
import com.mag.metalauncher.R;

import settings.pages.AppLibraryFragment;

import java.util.ArrayList;

import app.launcher.AppUtils;
import decoration.LibraryGridItemDecoration;
import theme.ThemeHelper;

public class CategoryListAdapter
    extends RecyclerView.Adapter<CategoryListAdapter.SettingsHeaderBaseViewHolder> {
  private final LayoutInflater inflater;
  private final ArrayList<AppCategory2> categories;
  private final Launcher launcher;
  private final AppLibraryFragment.CategoryAppsListener categoryListener;

  public CategoryListAdapter(Launcher launcher, ArrayList<AppCategory2> categories,
      AppLibraryFragment.CategoryAppsListener categoryListener) {
    this.launcher = launcher;
    this.categories = categories;
    this.inflater = LayoutInflater.from(ThemeHelper.INSTANCE.themedContext(launcher, 4));
    this.categoryListener = categoryListener;
  }

  @Override
  public int getItemCount() {
    return categories.size();
  }

  @Override
  public void onBindViewHolder(SettingsHeaderBaseViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public SettingsHeaderBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new SettingsHeaderViewHolder(
        inflater.inflate(R.layout.item_app_library_setting_header, parent, false));

  }

  /**
   * Lets onBindViewHolder dispatch through bind without knowing the concrete holder type.
   */
  public abstract static class SettingsHeaderBaseViewHolder extends RecyclerView.ViewHolder {
    public SettingsHeaderBaseViewHolder(View view) {
      super(view);
    }

    public abstract void bind(int position);
  }

  public class SettingsHeaderViewHolder extends SettingsHeaderBaseViewHolder {
    private CategoryAppsAdapter adapter;
    private View view;
    private View header;
    private TextView categoryName;
    private TextView emptyLayout;
    private RecyclerView recyclerView;

    public SettingsHeaderViewHolder(View view) {
      super(view);
      this.view = view;
      this.header = view.findViewById(R.id.header);
      this.categoryName = view.findViewById(R.id.category);
      this.emptyLayout = view.findViewById(R.id.empty_layout);
      this.recyclerView = view.findViewById(R.id.recycler_apps);

      // The gap beside an icon within a cell plus 1dp, used as grid spacing. For example, a 200px
      // cell with 20px spacing and a 150px icon gives 70px plus one dp in pixels.
      int linePadding =
          launcher.getDeviceProfile().getCellSize().x + launcher.getDeviceProfile().cellSpacingPx
              - launcher.getDeviceProfile().iconSizePx + AppUtils.dpToPx(1, launcher);

      // Four columns, matching the column count given to LibraryGridItemDecoration.
      recyclerView.setLayoutManager(new GridLayoutManager(launcher, 4));
      recyclerView.addItemDecoration(new LibraryGridItemDecoration(4,
          linePadding, true));
    }

    @Override
    public void bind(int position) {
      categoryName.setText(categories.get(position).getCategory().getTitle());

      // A new inner adapter is made on every bind, because a recycled holder may now show a
      // different category. The inner grid is fully rebuilt each time.
      adapter = new CategoryAppsAdapter(launcher, categories.get(position), categoryListener);
      recyclerView.setAdapter(adapter);

      // The notice shows only for a category with zero apps. The inner adapter is still set in
      // that case, so the empty grid simply draws nothing.
      emptyLayout.setVisibility(
          categories.get(position).getApps().size() == 0 ? View.VISIBLE : View.GONE);
    }
  }
}
