/*
 * Declares a callback that receives ListenerEvents and can be released.
 */
package ads.core;

interface ListenerCallback {
    void onEvent(final ListenerEvent event);

    void release();
}
