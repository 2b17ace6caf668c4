/*
 * Contract for running a ScheduledTask after a delay in milliseconds, or cancelling.
 */
package ads.core;

public interface Scheduler {
    ScheduledResult schedule(ScheduledTask callable, long delayMillis);

    void cancel();
}
