/*
 * Content URI for workspace screen rows under the provider authority, using the BaseColumns names
 * _ID and _COUNT.
 */
package app.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WorkspaceScreensColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://" + provider.ProviderConfig.AUTHORITY + "/workspaceScreens");
}
