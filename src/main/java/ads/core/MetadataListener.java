/*
 * Proto modifier that writes the metadata value of the stored AdResult's response into a nested
 * part of the given message. The inner part is set first, then put into the outer part, and the
 * outer part is then set on the message, so that order must hold.
 */
package ads.core;

import com.google.android.gms.internal.ads.b6_2;
import com.google.android.gms.internal.ads.d7_2;
import com.google.android.gms.internal.ads.t6_2;

public final class MetadataListener implements ProtoModifier {
    public final AdResult adResult;

    public MetadataListener(final AdResult adResult) {
        this.adResult = adResult;
    }

    @Override
    public final void modify(final d7_2 message) {
        final b6_2 outer = (b6_2)message.q().n();
        final t6_2 inner = (t6_2)message.q().J().n();
        inner.q(adResult.response.metadata.value);
        outer.r(inner);
        message.v(outer);
    }
}
