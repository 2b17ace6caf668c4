/*
 * Client-side binder proxy for the signals callback. Each method writes its argument into a parcel
 * from obtainData and sends it with transact under its own code: 1 for signals, 2 for a failure
 * message and 3 for an ad error.
 */
package ads.core;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

public final class SignalsCallbackProxy extends BinderProxy implements SignalsCallback {
    SignalsCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.ISignalsCallback");
    }

    @Override
    public final void onSignals(String string) {
        Parcel parcel = this.obtainData();
        parcel.writeString(string);
        this.transact(1, parcel);
    }

    @Override
    public final void onSignalsFailed(String string) {
        Parcel parcel = this.obtainData();
        parcel.writeString(string);
        this.transact(2, parcel);
    }

    @Override
    public final void onAdError(zze error) {
        Parcel parcel = this.obtainData();
        // The error is a parcelable object, so it goes through ParcelHelper instead of
        // writeString, and the receiver must read it back in that same form.
        ParcelHelper.writeParcelable(parcel, error);
        this.transact(3, parcel);
    }
}
