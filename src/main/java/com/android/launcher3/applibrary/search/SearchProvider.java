package com.android.launcher3.applibrary.search;

/**
 * Source of search results for SearchController.
 */
public interface SearchProvider {
    void search(String query, SearchController.SearchResultListener listener);

    void cancel(boolean clearPending);
}
