/*
 * CompletionCallback whose dispatch casts the target to sg and calls T with the fixed message name
 * and the argument map given at construction.
 */
package ads.core;

import com.google.android.gms.internal.ads.sg;

import java.util.Map;

final class JsMessageDispatcher implements CompletionCallback {
    final String messageName;
    final Map arguments;

    JsMessageDispatcher(NativeJsMessenger delegate, String messageName, Map arguments) {
        // The message name is fixed; the passed one is not used.
        this.messageName = "sendMessageToNativeJs";
        this.arguments   = arguments;
    }

    @Override
    public final void dispatch(Object target) {
        ((sg) target).T(messageName, arguments);
    }

    @Override
    public final void onError(Throwable t) {
    }
}
