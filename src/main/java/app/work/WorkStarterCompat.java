/*
 * Has the same start shape as WorkStarter, but takes an androidx.work.c_2 as the spec.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface WorkStarterCompat {
    concurrent.Future<Void> start(Context context, UUID workId, androidx.work.c_2 workSpec);
}
