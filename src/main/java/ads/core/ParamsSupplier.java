/*
 * Factory that assembles a new AdParams on each get from three providers: a request id from the
 * first, a RequestComponent from the second and a RequestListener from the third. The first and
 * third must be the provider types cast here, or get throws ClassCastException.
 */
package ads.core;

public final class ParamsSupplier implements ObjectFactory {
    private final ObjectProvider first;
    private final ObjectProvider second;
    private final ObjectProvider third;

    public ParamsSupplier(final ObjectProvider first, final ObjectProvider second, final ObjectProvider third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object get() {
        final String requestId = ((RequestIdProvider)this.first).provide();
        final RequestComponent component = (RequestComponent)this.second.get();
        final RequestListener listener = ((RequestListenerProvider)this.third).provide();
        return new AdParams(requestId, component, listener);
    }
}
