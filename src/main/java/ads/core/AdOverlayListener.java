/*
 * Contract for callbacks about an ad's lifecycle and user actions, each keyed by an ObjectHandle
 * for the ad host; it extends IInterface so it can stand behind a binder. loadAd also carries a
 * zzcck request, and failAd and showError carry an int error code.
 */
package ads.core;

import android.os.IInterface;

import com.google.android.gms.internal.ads.zzcck;

import remote.ObjectHandle;

public interface AdOverlayListener extends IInterface {
    public void showAd(ObjectHandle adHost);
    public void closeAd(ObjectHandle adHost);
    public void loadAd(ObjectHandle adHost, zzcck request);
    public void pauseAd(ObjectHandle adHost);
    public void resumeAd(ObjectHandle adHost);
    public void failAd(ObjectHandle adHost, int errorCode);
    public void onClick(ObjectHandle adHost);
    public void onOpen(ObjectHandle adHost);
    public void showError(ObjectHandle adHost, int errorCode);
    public void hideAd(ObjectHandle adHost);
    public void onLeave(ObjectHandle adHost);
}
