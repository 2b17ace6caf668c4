/*
 * Top level of the app library. Each category becomes a card holding an AppLibraryMainAdapter grid
 * of its first apps, and a tap on that grid's overflow cell reports the category to
 * OnCategoryClickListener. Card height is computed from the available width and icon spacing.
 * setCategories and addCategoryToTop edit the shared categories list in place, keeping a
 * suggestions category at position 0 when one exists.
 */
package com.android.launcher3.applibrary.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.applibrary.AppLibraryContainerView;
import com.android.launcher3.applibrary.AppLibraryUpdateController;
import com.android.launcher3.applibrary.model.AppCategory2;
import com.mag.metalauncher.R;

import java.util.ArrayList;
import java.util.List;

import app.launcher.AppUtils;
import decoration.LibraryGridItemDecoration;
import sizing.IconSizeHelper;
import theme.ThemeHelper;

public class LibraryMainAdapter
    extends RecyclerView.Adapter<LibraryMainAdapter.LibraryChildViewHolder> {

  private final Launcher launcher;
  private final IconSizeHelper iconSizeHelper;
  private final LayoutInflater inflater;
  private final View.OnClickListener clickListener;
  private final View.OnLongClickListener longClickListener;
  private final AppLibraryContainerView.OnCategoryClickListener categoryListener;
  /**
   * The caller's list, used directly. setCategories and addCategoryToTop change it in place, so
   * the caller sees those changes too.
   */
  private final ArrayList<AppCategory2> categories;

  public LibraryMainAdapter(Launcher launcher, ArrayList<AppCategory2> categories,
      View.OnClickListener clickListener,
      View.OnLongClickListener longClickListener,
      AppLibraryContainerView.OnCategoryClickListener categoryListener) {
    this.launcher = launcher;
    this.iconSizeHelper = new IconSizeHelper(launcher);
    this.inflater = LayoutInflater.from(ThemeHelper.INSTANCE.themedContext(launcher, 4));
    this.categories = categories;
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
    this.categoryListener = categoryListener;
  }

  @Override
  public int getItemCount() {
    return categories.size();
  }

  @Override
  public void onBindViewHolder(LibraryChildViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public LibraryChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_app_library, parent, false);
    CardView cardView = view.findViewById(R.id.card_library_apps);

    DeviceProfile dp = launcher.getDeviceProfile();
    // The cast needs the card's parent in item_app_library to be a LinearLayout.
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardView.getLayoutParams();
    int pixelOffset =
        dp.getCellSize().x + dp.cellSpacingPx - dp.iconSizePx;
    // Width minus three gaps, halved. For example, 1080px available and a 60px offset give (1080 -
    // 180) / 2 = 450px.
    lp.height = (dp.availableWidthPx - pixelOffset * 3) / 2;
    cardView.setLayoutParams(lp);

    return new LibraryChildViewHolder(view);
  }

  public void setCategories(List<AppCategory2> categories) {
    // Does nothing when the held list is null. The incoming list must be a different object from
    // the held one, since the clear below would empty it as well.
    if (this.categories != null) {
      AppCategory2 tempSuggestions = null;
      // Keeps the currently shown suggestions object, but only when it is the first entry.
      if (this.categories.size() > 0 && this.categories.get(0).getCategory().getId() == AppLibraryUpdateController.Category.INSTANCE.getSuggestionsId()) {
        tempSuggestions = this.categories.get(0);
      }
      this.categories.clear();
      // Stops at the first suggestions entry, so only one is moved. For example, held [S_old, A]
      // and incoming [A, S_new, B] end as [S_old, A, B]. With no kept object, S_new stays where it
      // was.
      for (int x = 0; x < categories.size(); x++) {
        // If the incoming list contains a suggestions entry, that entry is replaced by the kept
        // object at the top. This changes the caller's list.
        if (categories.get(x).getCategory().getId() == AppLibraryUpdateController.Category.INSTANCE.getSuggestionsId()) {
          // put suggestions back at the top
          if (tempSuggestions != null) {
            categories.remove(x);
            categories.add(0, tempSuggestions);
          }
          break;
        }
      }
      this.categories.addAll(categories);
      // A full refresh, because any number of rows may have changed.
      notifyDataSetChanged();
    }
  }

  public void addCategoryToTop(AppCategory2 category) {
    if (categories != null) {
      boolean replaced = false;
      // A suggestions entry at the top is swapped in place, so the count is unchanged and
      // notifyItemChanged is enough. Otherwise the insert shifts every row down and needs
      // notifyItemInserted.
      if (this.categories.size() > 0 && this.categories.get(0).getCategory().getId() == AppLibraryUpdateController.Category.INSTANCE.getSuggestionsId()) {
        categories.remove(0);
        replaced = true;
      }
      this.categories.add(0, category);
      if (replaced) {
        notifyItemChanged(0);
      } else {
        notifyItemInserted(0);
      }
    }
  }

  /**
   * Fired by the overflow cell of the inner grid to ask for the full category.
   */
  public interface ShowMoreListener {
    void onShowMore();
  }

  public class LibraryChildViewHolder extends RecyclerView.ViewHolder {
    private final CardView cardView;
    private final TextView titleView;
    private final View view;
    private final RecyclerView recyclerView;
    private final AppLibraryMainAdapter appsAdapter;
    /**
     * Owned by this holder and given to appsAdapter by reference. It is cleared and refilled on
     * each bind.
     */
    private final List<AppInfo> apps = new ArrayList<>();

    public LibraryChildViewHolder(View itemView) {
      super(itemView);
      this.view = itemView;
      this.cardView = itemView.findViewById(R.id.card_library_apps);
      this.titleView = itemView.findViewById(R.id.title);
      this.recyclerView = itemView.findViewById(R.id.recycler_apps);
      // Each holder builds its inner adapter once and reuses it across binds, only swapping the
      // list contents.
      appsAdapter = new AppLibraryMainAdapter(launcher, apps, clickListener, longClickListener);
      recyclerView.setLayoutManager(
          new GridLayoutManager(itemView.getContext(), 2));
      recyclerView.addItemDecoration(new LibraryGridItemDecoration(
          2,
          AppUtils.dpToPx(5, launcher),
          true));
      recyclerView.setAdapter(appsAdapter);
    }

    private void openCategory(int pos) {
      // Looks up the category at the position captured when the listener was set in bind.
      categoryListener.onCategoryClick(categories.get(pos));
    }

    public void bind(int position) {
      Log.d("AppLibraryMainAdapter", "bind child: " + position);
      // The color is picked on every bind, so a theme change takes effect as cards are rebound.
      cardView.setCardBackgroundColor(ThemeHelper.INSTANCE.isDarkTheme() ?
          launcher.getResources().getColor(R.color.card_library_dark) :
          launcher.getResources().getColor(R.color.card_library_light));

      // Replaced on every bind, because a recycled holder may now show another category. The
      // lambda captures this bind's position.
      appsAdapter.setShowMoreListener(() -> {
        openCategory(position);
      });

      AppCategory2 category = categories.get(position);
      titleView.setText(category.getCategory().getTitle());
      apps.clear();
      // Copies every app of the category. The inner adapter itself limits what is shown to four
      // cells.
      apps.addAll(category.getApps());
      appsAdapter.notifyDataSetChanged();
    }
  }
}
