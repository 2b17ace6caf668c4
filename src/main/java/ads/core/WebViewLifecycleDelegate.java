/*
 * Forwards lifecycle callbacks to one sg that is fixed at construction: onDestroy calls destroy,
 * and onResume and onPause call the methods of the same name. Each call is skipped when the sg is
 * null, so a delegate built with null does nothing.
 */
package ads.core;

import android.content.Context;

import com.google.android.gms.internal.ads.sg;

public final class WebViewLifecycleDelegate implements LifecycleListener {
    private final sg webView;

    WebViewLifecycleDelegate(sg webView) {
        this.webView = webView;
    }

    @Override
    public final void onDestroy(Context context) {
        sg wv = this.webView;
        if (wv != null) {
            wv.destroy();
        }
    }

    @Override
    public final void onResume(Context context) {
        sg wv = this.webView;
        if (wv != null) {
            wv.onResume();
        }
    }

    @Override
    public final void onPause(Context context) {
        sg wv = this.webView;
        if (wv != null) {
            wv.onPause();
        }
    }
}
