/*
 * Fluent builder for a RequestReport. Each setter, start and finish return a builder so calls can
 * chain. isStarted and isFinished expose the started and finished state, and build produces the
 * report.
 */
package ads.core;

import com.google.android.gms.ads.internal.client.zze;

public interface RequestReportBuilder {
    RequestReportBuilder setErrorCode(final int errorCode);

    RequestReportBuilder setAdError(final zze error);

    RequestReportBuilder setResponse(final ResponseData response);

    RequestReportBuilder setThrowable(final Throwable throwable);

    RequestReportBuilder setRequestId(final String requestId);

    RequestReportBuilder setLabel(final String label);

    RequestReportBuilder setAdUnitId(final String adUnitId);

    RequestReportBuilder setSuccessful(final boolean successful);

    RequestReportBuilder start();

    RequestReportBuilder finish();

    boolean isStarted();

    boolean isFinished();

    RequestReport build();
}
