// Replacement for the CountdownView library (cn.iwgang.countdownview.CountdownView): a text view counting down as "HH:MM:SS".
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Extends TextView and sets its text, unlike the library's CountdownView, which is a plain View
 * that draws its digits itself.
 */
public class CountdownView extends TextView {
    private long endAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(endAt - SystemClock.elapsedRealtime(), 0);
            long seconds = (left + 999) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            if (left > 0) {
                postDelayed(this, Math.min(left, 1000));
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from ms to zero, updating each second. */
    public void start(long ms) {
        removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + ms;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
