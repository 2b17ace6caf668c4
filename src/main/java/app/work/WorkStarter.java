/*
 * Starts work for a context, a work UUID and a WorkSpec, returning a concurrent.Future<Void>.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface WorkStarter {
    concurrent.Future<Void> start(Context context, UUID workId, WorkSpec workSpec);
}
