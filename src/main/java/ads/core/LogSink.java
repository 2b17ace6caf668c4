/*
 * Declares four log levels. Each takes a ps source and a message, and error also carries a
 * Throwable.
 */
package ads.core;

import com.google.android.gms.internal.ads.ps;

public interface LogSink {
    void debug(final ps source, final String message);

    void error(final ps source, final String message, final Throwable throwable);

    void info(final ps source, final String message);

    void warn(final ps source, final String message);
}
