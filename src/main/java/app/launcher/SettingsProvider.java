/*
 * Builds the settings content URI from the provider authority. callSettings runs
 * ContentResolver.call with a method name, no argument and no extras, and returns the provider's
 * Bundle.
 */
package app.launcher;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

public final class SettingsProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://" + provider.ProviderConfig.AUTHORITY + "/settings");

    public static Bundle callSettings(ContentResolver resolver, String method) {
        return resolver.call(CONTENT_URI, method, null, null);
    }
}
