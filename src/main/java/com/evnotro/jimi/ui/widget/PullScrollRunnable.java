/*
 * Animates a pull-to-refresh view's scroll from startY to endY over 190 ms along an
 * accelerate-decelerate curve. Each run computes the position for the elapsed time and reposts
 * itself every 16 ms until endY is reached or stop is called.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class PullScrollRunnable implements Runnable {

    private PullToRefreshBase target;

    private boolean running;

    private long startTime;

    private int currentY;

    private final Handler handler;

    private final Interpolator interpolator;

    private final int startY;

    private final int endY;

    public PullScrollRunnable(PullToRefreshBase target, Handler handler,
            int startY, int endY) {
        this.target = target;
        running = true;
        startTime = -1;
        currentY = -1;
        this.handler = handler;
        this.startY = startY;
        this.endY = endY;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    public final void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public final void run() {
        // The first run only records the start time; scrolling begins on the next run.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else {
            // Elapsed ms are scaled to 0..1000 over 190 ms. After 95 ms the value is 500 and the
            // curve gives 0.5, so with startY 100 and endY 0, currentY is 50. The clamp at 1000
            // makes currentY land on endY and end the loop.
            final long normalizedTime = Math.max(Math.min(
                    (System.currentTimeMillis() - startTime) * 1000
                            / 190, 1000), 0);
            final int deltaY = Math
                    .round((startY - endY)
                            * interpolator.getInterpolation(normalizedTime / 1000f));
            currentY = startY - deltaY;
            // The view is scrolled to the negated Y.
            target.scrollTo(0, -currentY);
        }

        // If we're not at the target Y, keep going...
        if (running && endY != currentY) {
            handler.postDelayed(this, 16);
        }
    }
}
