/*
 * Holds one SharedInstance, created when this class first initializes, and returns it from
 * getInstance.
 */
package ads.core;

final class SingletonHolder {
    private static final SharedInstance instance;

    static {
        instance = new SharedInstance();
    }

    static SharedInstance getInstance() {
        return SingletonHolder.instance;
    }
}
