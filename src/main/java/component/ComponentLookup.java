package component;

import java.util.Map;

/**
 * Finds the value kept for one component key in a map of entries.
 */
public class ComponentLookup<T> {
    private final ComponentKey key;

    public ComponentLookup(ComponentKey key) {
        this.key = key;
    }

    public T get(Map<ComponentKey, ? extends T> entries) {
        return entries.get(key);
    }
}
