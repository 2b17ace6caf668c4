package helper;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Package and intent helpers.
 */
public class PackageHelper {
    /**
     * True when the package is installed and enabled.
     */
    public static boolean isPackageAvailable(PackageManager pm, String packageName, int flags) {
        try {
            return pm.getApplicationInfo(packageName, flags).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A web search for the query, answered by whatever app handles it.
     */
    public static Intent getSearchIntent(Context context, CharSequence query) {
        return new Intent(Intent.ACTION_WEB_SEARCH)
                .putExtra(SearchManager.QUERY, query.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
