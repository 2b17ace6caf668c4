/*
 * AdComponentBase subclass whose two constructors pass the config on together with either no sg or
 * a given sg.
 */
package ads.core;

import com.google.android.gms.internal.ads.sg;

public final class WebViewBridge extends AdComponentBase {
    public WebViewBridge(ComponentConfig config) {
        super(config, null);
    }

    public WebViewBridge(ComponentConfig config, sg webView) {
        super(config, webView);
    }
}
