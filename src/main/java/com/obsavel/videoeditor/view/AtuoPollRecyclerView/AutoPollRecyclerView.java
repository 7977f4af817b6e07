/*
 * After startPoll, scrolls the list 2 px to the right about every 16 ms, roughly once per frame.
 * The polling flag prevents duplicate loops and lets the tick end itself. Detaching from the
 * window clears the flag and the pending tick, so the view stops posting when it is off screen.
 */
package com.obsavel.videoeditor.view.AtuoPollRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A list that scrolls itself on slowly once startPoll is called, until it is detached. */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TICK_MS = 16;
    private boolean polling;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (polling) {
                scrollBy(2, 0);
                postDelayed(this, TICK_MS);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calling it again while polling does nothing, so the speed never doubles.
     */
    public void startPoll() {
        if (!polling) {
            polling = true;
            postDelayed(tick, TICK_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        polling = false;
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
