/*
 * Declares callbacks for when a request is made and when its response arrives.
 */
package ads.core;

interface RequestCallback {
    void onResult(final Request request, final Response response);

    void onRequest(final Request request);
}
