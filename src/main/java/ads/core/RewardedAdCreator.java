/*
 * Creates a remote rewarded ad. It loads a creator class from the ads dynamite module, asks it for
 * a new rewarded ad binder and wraps that binder as a RewardedAdRemote. A load or remote failure
 * is logged and gives null, as does a null binder, so callers must check for null.
 */
package ads.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public final class RewardedAdCreator {
    public static RewardedAdRemote createRewardedAd(final Context context, final String s, final AdapterCreator adapterCreator) {
        // The context is wrapped so it can be passed to the remote creator as a handle.
        final remote.RemoteObject contextHandle = remote.RemoteObjects.wrap(context);
        try {
            // the remote call doesn't declare RemoteException; this keeps the catch valid
            if (false) {
                throw (RemoteException) null;
            }
            final IBinder binder = ((RewardedAdCreatorRemote)DynamiteLoader.loadFromModule(context, "com.google.android.gms.ads.rewarded.ChimeraRewardedAdCreatorImpl", RewardedAdCreatorConverter.INSTANCE)).newRewardedAd(contextHandle, s, adapterCreator, 223712000);
            if (binder == null) {
                return null;
            }
            // A binder that lives in this process returns its local object from
            // queryLocalInterface, and that object is used directly. Otherwise a RewardedAdProxy
            // is built to make calls across processes.
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardedAd");
            RewardedAdRemote rewardedAd;
            if (queryLocalInterface instanceof RewardedAdRemote) {
                rewardedAd = (RewardedAdRemote)queryLocalInterface;
            }
            else {
                rewardedAd = new RewardedAdProxy(binder);
            }
            return rewardedAd;
        }
        catch (final DynamiteLoadException | RemoteException ex) {
            AdLog.logRemoteFailure("#007 Could not call remote method.", ex);
            return null;
        }
    }
}
