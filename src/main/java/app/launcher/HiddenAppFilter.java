/*
 * Rejects any component that AppUtils.isAppHidden reports as hidden, using its flattened name as
 * the key.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;

public class HiddenAppFilter implements ComponentFilter {
    @Override
    public boolean accept(ComponentName componentName, Context context) {
        return !AppUtils.isAppHidden(context, componentName.flattenToString());
    }
}
