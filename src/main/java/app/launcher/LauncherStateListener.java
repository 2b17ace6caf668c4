/*
 * Callbacks to reset, and to push a progress value and the enabled and visible flags.
 */
package app.launcher;

public interface LauncherStateListener {
    void reset();

    void setProgress(float progress);

    void setEnabled(boolean enabled);

    void setVisible(boolean visible);
}
