/*
 * Detects a long press by posting a delayed check on the view, 300 ms by default. When the check
 * runs, it fires performLongClick only if the view is still attached, has window focus and has not
 * already triggered. If the click is handled, it clears the pressed state and records the trigger,
 * which hasLongPressed reports. cancelLongPress removes the pending check and resets that flag.
 * setLongPressTimeout affects only checks posted afterwards.
 */
package app.launcher;

import android.view.View;

public class LongPressHelper {
    boolean longPressTriggered;
    View view;
    private int longPressTimeout = 300;
    private CheckForLongPress pendingCheck;

    public LongPressHelper(View v) {
        view = v;
    }

    public void cancelLongPress() {
        longPressTriggered = false;
        if (pendingCheck != null) {
            view.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }

    public boolean hasLongPressed() {
        return longPressTriggered;
    }

    public void postCheckForLongPress() {
        longPressTriggered = false;
        if (pendingCheck == null) {
            pendingCheck = new CheckForLongPress();
        }
        // The same Runnable instance is reused, so removeCallbacks in cancelLongPress can find and
        // remove it.
        view.postDelayed(pendingCheck, longPressTimeout);
    }

    public void setLongPressTimeout(int longPressTimeout) {
        this.longPressTimeout = longPressTimeout;
    }

    class CheckForLongPress implements Runnable {
        CheckForLongPress() {
        }

        @Override
        public void run() {
            if (view.getParent() != null && view.hasWindowFocus() && !longPressTriggered && view.performLongClick()) {
                view.setPressed(false);
                longPressTriggered = true;
            }
        }
    }
}
