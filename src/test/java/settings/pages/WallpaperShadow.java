package settings.pages;

import android.app.WallpaperManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test shadow for WallpaperManager: Robolectric 4.18.1's own shadow cannot load on SDK 35 (it
 * names android.app.wallpaper.WallpaperDescription, which that SDK lacks). It records the
 * resource set as the wallpaper.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    static int lastResource;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return ReflectionHelpers.callConstructor(WallpaperManager.class);
    }

    @Implementation
    protected int setResource(int resid, int which) {
        lastResource = resid;
        return 1;
    }

    @Implementation
    protected boolean isWallpaperSupported() {
        return true;
    }

    @Implementation
    protected boolean isSetWallpaperAllowed() {
        return true;
    }
}
