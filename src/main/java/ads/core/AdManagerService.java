/*
 * Declares the binder interface for controlling an ad: setters for the unit id, custom data,
 * immersive mode, callbacks and request configuration, plus show, pause, resume and dispose calls
 * that act on one remote handle or on all. It also has queries for metadata, response details, the
 * adapter name and load state.
 */
package ads.core;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzby;
import com.google.android.gms.ads.internal.client.zzdn;
import com.google.android.gms.internal.ads.zzccf;

public interface AdManagerService extends IInterface {
    void pause(final remote.RemoteObject handle);

    void resume(final remote.RemoteObject handle);

    void setAdCallback(final AdEventCallback callback);

    void setAdUnitId(final String adUnitId);

    void setCallback(final ServiceCallback callback);

    void setCustomData(final String customData);

    void setImmersiveMode(final boolean immersiveMode);

    void setListener(final zzby listener);

    void setRequestConfig(final zzccf config);

    void showAd(final remote.RemoteObject handle);

    Bundle getAdMetadata();

    zzdn getResponseDetails();

    String getAdapterName();

    void destroy();

    void pauseAll();

    void dispose(final remote.RemoteObject handle);

    void resumeAll();

    void present();

    boolean isLoaded();

    boolean isReady();
}
