package app.launcher;

import android.os.Handler;
import android.os.SystemClock;

/**
 * A one-shot deadline timer on a Handler that is bound to the looper of the thread constructing
 * it. post sets the deadline to now plus diff. A later deadline reuses the pending post, and run
 * reposts for the remaining time. An earlier deadline replaces the pending post. cancel only
 * clears the active flag, so the queued run still executes but does nothing. For example,
 * post(500) at 0 followed by post(800) at 100 leaves the first post to run at 500, which then
 * reposts for 400 ms.
 */
public class TimedCallback implements Runnable {
    private boolean scheduled;
    private Handler handler = new Handler();
    private boolean active = false;
    private TickListener listener;
    private long fireTime;

    public boolean isActive() {
        return active;
    }

    public void cancel() {
        this.active = false;
    }

    public void post(long diff) {
        long now = SystemClock.uptimeMillis();
        active = true;
        long oldFireTime = fireTime;
        fireTime = now + diff;
        if (scheduled) {
            // Only a deadline that moves earlier forces a remove and repost. A later deadline is
            // handled lazily in run.
            if (oldFireTime > fireTime) {
                handler.removeCallbacks(this);
                scheduled = false;
            } else {
                return;
            }
        }
        if (!scheduled) {
            handler.postDelayed(this, fireTime - now);
            scheduled = true;
        }
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        scheduled = false;
        if (this.active) {
            long now = SystemClock.uptimeMillis();
            if (fireTime > now) {
                handler.postDelayed(this, Math.max(0, fireTime - now));
                scheduled = true;
                return;
            }
            // active is cleared before the listener runs, so onTick can call post again to
            // schedule the next tick.
            this.active = false;
            if (listener != null) {
                listener.onTick(this);
            }
        }
    }
}
