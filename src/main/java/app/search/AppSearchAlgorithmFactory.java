/*
 * Gives the search framework an AppSearchAlgorithm built over the inherited appList.
 */
package app.search;

import com.android.launcher3.allapps.BaseAppSearchAlgorithm;
import com.android.launcher3.allapps.SearchAlgorithmProvider;

public class AppSearchAlgorithmFactory extends SearchAlgorithmProvider {
    @Override
    public BaseAppSearchAlgorithm createSearchAlgorithm() {
        // Each call builds a new algorithm over the apps appList holds at that moment.
        return new AppSearchAlgorithm(appList.getApps());
    }
}
