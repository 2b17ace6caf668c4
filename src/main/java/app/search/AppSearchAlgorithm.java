/*
 * Decides whether an app belongs in the search results for a query. The launcher's own package is
 * rejected first. Any other app is tested by matching its normalized title against the normalized
 * query.
 */
package app.search;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.allapps.BaseAppSearchAlgorithm;

import app.text.TextNormalizer;

import java.util.List;

/**
 * {@link BaseAppSearchAlgorithm} to search among all the apps, leaving out this launcher itself.
 */
public class AppSearchAlgorithm extends BaseAppSearchAlgorithm {

    public AppSearchAlgorithm(List<AppInfo> apps) {
        super(apps);
    }

    @Override
    protected boolean matches(AppInfo info, String query) {
        if (info.componentName.getPackageName().equals(LauncherAppState.getInstance().getContext().getPackageName()))
            return false;
        // The title is lowercased and the query is trimmed, then both go through TextNormalizer
        // before matchesTitle compares them.
        return super.matchesTitle(TextNormalizer.normalize(info.title.toString().toLowerCase()), TextNormalizer.normalize(query.trim()));
    }
}
