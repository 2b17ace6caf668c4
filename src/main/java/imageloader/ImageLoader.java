package imageloader;

import android.content.Context;

/**
 * The app's one image loader; the views load their pictures through Glide with its context.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Hands out the one loader of the app.
     */
    public static class Provider {
        public synchronized ImageLoader get(Context context) {
            if (instance == null) {
                instance = new ImageLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            return instance;
        }
    }
}
