package ads.core;

import com.google.android.gms.ads.internal.client.zze;

/**
 * Fluent report builder; every setter returns a builder so calls chain. start and finish are
 * tracked separately, as isStarted and isFinished show.
 */
public interface RequestBuilder2 {
    RequestBuilder2 setErrorCode(final int errorCode);

    RequestBuilder2 setAdError(final zze error);

    RequestBuilder2 setResponse(final ResponseData response);

    RequestBuilder2 setThrowable(final Throwable throwable);

    RequestBuilder2 setRequestId(final String requestId);

    RequestBuilder2 setLabel(final String label);

    RequestBuilder2 setAdUnitId(final String adUnitId);

    RequestBuilder2 setSuccessful(final boolean successful);

    RequestBuilder2 start();

    RequestBuilder2 finish();

    boolean isStarted();

    boolean isFinished();

    RequestReport build();
}
