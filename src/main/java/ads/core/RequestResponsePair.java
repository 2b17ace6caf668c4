package ads.core;

/**
 * Holds a RequestData and a ResponseData together in two final public fields.
 */
public final class RequestResponsePair {
    public final RequestData request;
    public final ResponseData response;

    public RequestResponsePair(RequestData req, ResponseData resp) {
        this.request = req;
        this.response = resp;
    }
}
