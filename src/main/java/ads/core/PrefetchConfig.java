/*
 * Immutable pair of a prewarming flag and a prefetch URL. fromJson reads both keys with defaults
 * of false and an empty string, so missing keys don't throw.
 */
package ads.core;

import org.json.JSONObject;

public final class PrefetchConfig {
    public final boolean enablePrewarming;
    public final String prefetchUrl;

    public PrefetchConfig(final boolean enablePrewarming, final String prefetchUrl) {
        this.enablePrewarming = enablePrewarming;
        this.prefetchUrl = prefetchUrl;
    }

    public static PrefetchConfig fromJson(final JSONObject jsonObject) {
        return new PrefetchConfig(jsonObject.optBoolean("enable_prewarming", false), jsonObject.optString("prefetch_url", ""));
    }
}
