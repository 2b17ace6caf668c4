/*
 * Decides whether a component should be accepted, given a Context.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;

public interface ComponentFilter {
    boolean accept(ComponentName componentName, Context context);
}
