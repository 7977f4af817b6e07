/*
 * Passes the protected onScrollChanged hook of HorizontalScrollView on to one outside listener,
 * with the view itself and the new and old offsets, so a single listener can tell several scroll
 * views apart.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports its scrolling to a listener. */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the change first, and only then does the listener see the
        // offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
