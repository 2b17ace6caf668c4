/*
 * Searches installed apps by title for the app library search box. Each search reloads launchable
 * activities from every user profile, keeps those whose lowercased title contains the lowercased
 * query as an ordered subsequence, and posts the matches to the listener on the main thread.
 * Cancelling with clearPending drops results that are posted but not yet delivered.
 */
package com.android.launcher3.applibrary.search;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import com.android.launcher3.AppInfo;
import com.android.launcher3.AppInfoCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;

import app.launcher.HiddenAppFilter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppSearchProvider implements SearchProvider {
    private final Context context;
    private final List<AppInfo> apps;
    protected final Handler handler;

    public static class SearchCollator {
        private final Collator collator = Collator.getInstance();

        public static SearchCollator create() {
            return new SearchCollator();
        }

        /**
         * PRIMARY strength makes the collator ignore differences of case and accents, and
         * canonical decomposition lets composed and decomposed forms of a letter compare equal.
         */
        SearchCollator() {
            this.collator.setStrength(Collator.PRIMARY);
            this.collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        }
    }

    public AppSearchProvider(Context context, List<AppInfo> list) {
        this.context = context;
        this.apps = list;
        // Bound to the main looper, so results reach the listener on the UI thread whichever
        // thread calls search.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reloads activities for every user profile on each call, leaving out hidden apps. Duplicate
     * components are skipped only within one profile, so an app present in two profiles appears
     * twice.
     */
    public static List<AppInfo> loadApps(Context context, List<AppInfo> list) {
        List<AppInfo> apps = new ArrayList<>();
        AppInfoCache cache = LauncherAppState.getInstance().getAppInfoCache();
        HiddenAppFilter hiddenAppFilter = new HiddenAppFilter();
        Iterator<UserHandle> it = UserManagerCompat.getInstance(context).getUserProfiles().iterator();
        while (it.hasNext()) {
            UserHandle user = it.next();
            List<ComponentName> components = new ArrayList<>();
            for (LauncherActivityInfoCompat launcherActivityInfoCompat : LauncherAppsCompat.getInstance(context).getActivityList(null, user)) {
                if (!components.contains(launcherActivityInfoCompat.getComponentName())
                        && hiddenAppFilter.accept(launcherActivityInfoCompat.getComponentName(), context)) {
                    components.add(launcherActivityInfoCompat.getComponentName());
                    AppInfo appInfo = new AppInfo(context, launcherActivityInfoCompat, user, cache);
                    // Fills in the title from the cache; matchesApp later reads appInfo.title.
                    cache.getTitleAndIcon(appInfo, launcherActivityInfoCompat, false);
                    apps.add(appInfo);
                }
            }
        }
        return apps;
    }

    private ArrayList<AppInfo> filterApps(String query) {
        // Lowercased with the default locale, the same way matchesApp lowercases titles, so
        // matching ignores case.
        String lowerCase = query.toLowerCase();
        ArrayList<AppInfo> matches = new ArrayList<>();
        for (AppInfo appInfo : loadApps(this.context, this.apps)) {
            if (matchesApp(appInfo, lowerCase)) {
                matches.add(appInfo);
            }
        }
        return matches;
    }

    @Override
    public void search(final String query, final SearchController.SearchResultListener searchResultListener) {
        // Filtering runs synchronously on the caller's thread; only the delivery is posted to the
        // handler.
        final ArrayList<AppInfo> matches = filterApps(query);
        this.handler.post(() -> searchResultListener.onSearchResults(query, matches));
    }

    @Override
    public void cancel(boolean clearPending) {
        // With false, results already posted stay queued and are still delivered.
        if (clearPending) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
    
    protected boolean matchesApp(AppInfo appInfo, String query) {
        return containsSubsequence(appInfo.title.toString().toLowerCase(), query);
    }

    /**
     * True when every character of query appears in text in order, not necessarily adjacent. For
     * example, "cm" matches "camera" with c at 0 and m at 2. Returns false when query is empty or
     * longer than text.
     */
    protected boolean containsSubsequence(String text, String query) {
        int queryLength = query.length();
        int textLength = text.length();
        // An empty query returns false here, so it never matches every app.
        if (textLength < queryLength || queryLength <= 0) {
            return false;
        }
        int matched = 0;
        for (int i = 0; i < textLength; i++) {
            // Greedy: each query character is taken at its first match after the previous one,
            // which is enough to decide whether an ordered subsequence exists. For "mp" in "maps",
            // m matches at 0 and p at 2.
            if (text.charAt(i) == query.charAt(matched)) {
                matched++;
                if (matched == queryLength) {
                    return true;
                }
            }
        }
        return false;
    }
}
