/*
 * Client-side binder proxy for the IUpdateUrlsCallback interface descriptor. Each call writes its
 * argument into a parcel from obtainParcel and sends it as a transaction, with code 1 for a list
 * of URLs and code 2 for a single URL.
 */
package ads.core;

import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

public final class UpdateUrlsCallbackProxy extends BaseBinderProxy implements UpdateUrlsCallback {
    UpdateUrlsCallbackProxy(IBinder token) {
        super(token, "com.google.android.gms.ads.internal.query.IUpdateUrlsCallback");
    }

    @Override
    public final void sendUrls(List urls) {
        Parcel p = obtainParcel();
        // writeTypedList needs Parcelable elements, and the codes 1 and 2 must match what the
        // receiving side expects.
        p.writeTypedList(urls);
        sendTransaction(1, p);
    }

    @Override
    public final void sendUrl(String url) {
        Parcel p = obtainParcel();
        p.writeString(url);
        sendTransaction(2, p);
    }
}
