/*
 * Singleton factory taken from a holder; its get creates a new SuppliedObject on every call.
 */
package ads.core;

public final class ObjectSupplier implements ObjectFactory {
    public static ObjectSupplier create() {
        return ObjectSupplierHolder.getInstance();
    }

    @Override
    public final Object get() {
        return new SuppliedObject();
    }
}
