package provider;

/**
 * Authority of the launcher's content provider, shared by its content URIs.
 */
public final class ProviderConfig {
    public static final String AUTHORITY = "com.mag.metalauncher.settings";
}
