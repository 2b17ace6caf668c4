// Stand-in for the ad network's banner/native ad helper (play-services-ads is not served).
// It loads and shows nothing; the page's layout stays as it is.
package ads;

import android.app.Activity;
import android.view.View;

public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(Activity activity, View root, String adUnitId) {
    }

    public static void loadNativeAd(Activity activity, View root, String adUnitId) {
    }
}
