/*
 * Receives an AdEvent to handle, or describes one as a string (deprecated).
 */
package ads.core;

public interface EventHandler {
    void handleEvent(AdEvent event);
    @Deprecated String describeEvent(AdEvent event);
}
