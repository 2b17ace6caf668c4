package async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a background thread and hands its result to onPostExecute on the main
 * thread.
 */
public abstract class BackgroundTask<P, R> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract R doInBackground(P... params);

    public void onPostExecute(R result) {
    }

    @SafeVarargs
    public final void execute(final P... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final R result = doInBackground(params);
            main.post(() -> onPostExecute(result));
        });
    }
}
