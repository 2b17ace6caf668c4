package app.launcher;

/**
 * Notified with the TimedCallback that fired when its deadline passes.
 */
public interface TickListener {
    void onTick(TimedCallback timedCallback);
}
