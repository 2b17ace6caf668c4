/*
 * An ItemInfo that carries a ComponentName and adds it to the debug property dump.
 */
package app.launcher;

import android.content.ComponentName;

public class LauncherComponentItem extends com.android.launcher3.ItemInfo {
    public ComponentName componentName;

    @Override
    protected String dumpProperties() {
        return super.dumpProperties() + " componentName=" + this.componentName;
    }
}
