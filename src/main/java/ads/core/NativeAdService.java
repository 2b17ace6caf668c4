/*
 * Declares the binder interface for signals and native ad tracking. It collects signals for a
 * request into a callback and sets a configuration. It records clicks and impressions for lists of
 * URLs with a context and a URL callback, and registers or unregisters a view by remote handle.
 */
package ads.core;

import android.os.IInterface;

import com.google.android.gms.internal.ads.zzcag;
import com.google.android.gms.internal.ads.zzcfq;

import java.util.List;

public interface NativeAdService extends IInterface {
    void collectSignals(final remote.RemoteObject context, final zzcfq request, final SignalsResultCallback callback);

    void setConfiguration(final zzcag configuration);

    void recordClicks(final List urls, final remote.RemoteObject context, final UrlsCallback callback);

    void recordImpressions(final List urls, final remote.RemoteObject context, final UrlsCallback callback);

    void registerView(final remote.RemoteObject view);

    void unregisterView(final remote.RemoteObject view);

    void recordUrlClicks(final List urls, final remote.RemoteObject context, final UrlsCallback callback);

    void recordUrlImpressions(final List urls, final remote.RemoteObject context, final UrlsCallback callback);
}
