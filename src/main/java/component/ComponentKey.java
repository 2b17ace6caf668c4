/*
 * A value type pairing a ComponentName with a UserHandle. equals and hashCode use both fields, so
 * the same activity under another profile is a different key, which lets keys serve as map keys,
 * as in ComponentLookup.
 */
package component;

import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.UserHandle;

import java.util.Objects;

/**
 * Identifies an app entry by its activity and user profile.
 */
public class ComponentKey {
    public final ComponentName componentName;
    public final UserHandle user;

    public ComponentKey(ComponentName componentName, UserHandle user) {
        this.componentName = componentName;
        this.user = user;
    }

    /**
     * From a stored "package/class" string, for the current user.
     */
    public ComponentKey(Context context, String componentKeyStr) {
        // unflattenFromString returns null for a string without '/', which gives a key whose
        // componentName is null.
        this(ComponentName.unflattenFromString(componentKeyStr), Process.myUserHandle());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) return false;
        ComponentKey other = (ComponentKey) o;
        return Objects.equals(componentName, other.componentName) && Objects.equals(user, other.user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, user);
    }

    @Override
    public String toString() {
        // Prints as package/class#user, or as "null" when the key has no component.
        return componentName == null ? "null" : componentName.flattenToString() + "#" + user;
    }
}
