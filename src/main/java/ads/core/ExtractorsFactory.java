/*
 * Singleton extractor source whose no-argument call returns one new t0_2 extractor each time. The
 * URI overload hands itself to ExtractorSources.create. The private constructor keeps INSTANCE as
 * the only object.
 */
package ads.core;

import android.net.Uri;

import com.google.android.gms.internal.ads.t0_2;

import java.util.Map;

public final class ExtractorsFactory implements ExtractorSource {
    public static final ExtractorsFactory INSTANCE;

    static {
        INSTANCE = new ExtractorsFactory();
    }

    private ExtractorsFactory() {
    }

    @Override
    public final Extractor[] createExtractors() {
        final ExtractorSource factory = t0_2.d;
        return new Extractor[] { new t0_2() };
    }

    @Override
    public final Extractor[] createExtractors(final Uri uri, final Map map) {
        return ExtractorSources.create(this, uri, map);
    }
}
