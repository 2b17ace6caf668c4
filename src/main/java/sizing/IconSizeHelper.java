package sizing;

import android.content.Context;

/**
 * Scales App Library cell sizes by the user's font scale, so rows with labels keep room for them.
 */
public class IconSizeHelper {
    private final float scale;

    public IconSizeHelper(Context context) {
        this.scale = context.getResources().getConfiguration().fontScale;
    }

    public int scaleSize(int size) {
        return Math.round(size * scale);
    }
}
