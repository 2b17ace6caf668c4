// Stand-in for the ad network's interstitial manager (play-services-ads is not served).
// It loads and shows nothing; showInterstitial runs the stored "on closed" action at once so
// the page behind the ad opens.
package ads;

import android.app.Activity;

public final class AdsManager {
    private static Runnable onAdClosedAction;

    private AdsManager() {
    }

    public static void init(Activity activity) {
    }

    public static void preload(Activity activity) {
    }

    public static void loadInterstitial(Activity activity) {
    }

    public static void setOnAdClosedAction(Runnable action) {
        onAdClosedAction = action;
    }

    /** No ad is shown: the stored action runs now, as if the ad had just been closed. */
    public static void showInterstitial(Activity activity) {
        Runnable action = onAdClosedAction;
        onAdClosedAction = null;
        if (action != null) {
            action.run();
        }
    }
}
