/*
 * Declares a binder interface whose four load calls each take either a request or an ad id and
 * report the result through an AdLoaderCallback.
 */
package ads.core;

import android.os.IInterface;

import com.google.android.gms.internal.ads.zzcbi;

public interface AdLoaderService extends IInterface {
    void loadAd(final zzcbi request, final AdLoaderCallback callback);

    void loadAdWithId(final String adId, final AdLoaderCallback callback);

    void loadInterstitialAd(final zzcbi request, final AdLoaderCallback callback);

    void loadRewardedAd(final zzcbi request, final AdLoaderCallback callback);
}
