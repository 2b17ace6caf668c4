/*
 * Hosts three lists in one layout: the category grid, one opened category, and search results. The
 * show method makes one of them visible and hides the other two. Tapping a category card calls
 * openCategory, which builds a fresh grid with a full-width header. Search results arrive through
 * SearchResultListener and replace whatever list was showing. onBackPressed and onSearchCleared
 * both return to the category grid. The lists are wired in onFinishInflate, so no other method may
 * run before inflation finishes.
 */
package com.android.launcher3.applibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.applibrary.adapter.AppListAdapter;
import com.android.launcher3.applibrary.adapter.LibraryCategoryAdapter;
import com.android.launcher3.applibrary.adapter.LibraryMainAdapter;
import com.android.launcher3.applibrary.model.AppCategory2;
import com.android.launcher3.applibrary.search.SearchController;
import com.mag.metalauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The App Library: a two-column grid of category cards, one opened category, or the search
 * results, one at a time. App taps go to the launcher.
 */
public class AppLibraryContainerView extends LinearLayout
        implements SearchController.SearchResultListener {
    private static final int CATEGORY_COLUMNS = 4;

    private final Launcher launcher;
    private final ArrayList<AppCategory2> categories = new ArrayList<>();
    private final ArrayList<AppInfo> searchResults = new ArrayList<>();
    private LibraryMainAdapter libraryAdapter;
    private AppListAdapter searchAdapter;
    private RecyclerView libraryList;
    private RecyclerView categoryList;
    private RecyclerView searchList;

    public interface OnCategoryClickListener {
        void onCategoryClick(AppCategory2 category);
    }

    public AppLibraryContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        libraryList = findViewById(R.id.library_list);
        categoryList = findViewById(R.id.library_category_list);
        searchList = findViewById(R.id.library_search_list);
        libraryAdapter = new LibraryMainAdapter(launcher, categories, launcher, null, this::openCategory);
        // The overview puts two cards in each row, unlike the CATEGORY_COLUMNS icons per row of an
        // opened category.
        libraryList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        libraryList.setAdapter(libraryAdapter);
        searchAdapter = new AppListAdapter(searchResults, launcher, null);
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        searchList.setAdapter(searchAdapter);
    }

    public void setCategories(List<AppCategory2> list) {
        libraryAdapter.setCategories(list);
    }

    private void openCategory(AppCategory2 category) {
        // A new layout manager and adapter are made on every open, so nothing from the previously
        // opened category carries over.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), CATEGORY_COLUMNS);
        // The title header spans the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a category of 8 apps plus its header gives 9 positions. Position 0
                // fills the first row, and positions 1 to 8 fill two rows of four.
                return position == 0 ? CATEGORY_COLUMNS : 1;
            }
        });
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(new LibraryCategoryAdapter(launcher, category, launcher, null));
        show(categoryList);
    }

    @Override
    public void onSearchResults(String query, ArrayList<AppInfo> apps) {
        // Clearing before adding makes each result set replace the last instead of stacking onto
        // it. The query string is not kept.
        searchResults.clear();
        searchResults.addAll(apps);
        searchAdapter.notifyDataSetChanged();
        show(searchList);
    }

    @Override
    public void onSearchCleared() {
        show(libraryList);
    }

    /**
     * Goes back from an open category or search to the categories; false when they show already.
     */
    public boolean onBackPressed() {
        // The category grid is already showing, so there is nothing to undo, and false lets the
        // caller handle back itself.
        if (libraryList.getVisibility() == VISIBLE) {
            return false;
        }
        show(libraryList);
        return true;
    }

    /**
     * Passing any view other than the three lists hides all of them.
     */
    private void show(View list) {
        libraryList.setVisibility(list == libraryList ? VISIBLE : GONE);
        categoryList.setVisibility(list == categoryList ? VISIBLE : GONE);
        searchList.setVisibility(list == searchList ? VISIBLE : GONE);
    }
}
