/*
 * Checks the header grid from the material theme layout. An empty adapter shows the empty text.
 * Sixty rows lay out in two columns and hide that text. A long drag down the swipe layout reaches
 * the refresh listener, and selecting the last row asks the more listener for more. Each grid is
 * inflated into a fresh Robolectric activity.
 */
package com.obsavel.videoeditor.util.superlistviewandgridview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.makerperf.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperHeaderGridviewTest {

    private SuperHeaderGridview grid(List<String> rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_material_theme);
        SuperHeaderGridview grid = (SuperHeaderGridview) activity.findViewById(R.id.lv_theme_list_material);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // Idling lays out the rows after the adapter is set; the child-count and visibility checks
        // depend on it.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        SuperHeaderGridview grid = grid(new ArrayList<String>());
        assertTrue(findText(grid, R.string.material_list_empty).isShown());
    }

    @Test
    public void rowsShowPullRefreshesAndTheEndLoadsMore() throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            rows.add("sticker " + i);
        }
        SuperHeaderGridview grid = grid(rows);
        assertEquals(2, ((android.widget.GridView) grid.getList()).getNumColumns());
        assertTrue(grid.getList().getChildCount() > 0);
        assertEquals(View.GONE, findText(grid, R.string.material_list_empty).getVisibility());

        final int[] refreshed = {0};
        grid.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshed[0]++;
            }
        });
        SwipeRefreshLayout swipe = grid.getSwipeToRefresh();
        long t = SystemClock.uptimeMillis();
        // The drag goes down 790 px: a down at y 10, then 40 moves of 20 px up to y 800, then an
        // up at 800, all at x 100.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner reports the refresh when its view's animation ends while being drawn; the
        // host (Robolectric) runs the animation without drawing, so that step is done here.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // onAnimationEnd is protected on View, so it is reached by reflection.
        java.lang.reflect.Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        // The spinner is whichever child of the swipe layout is not the grid's list: child 1 if
        // the list is child 0, otherwise child 0.
        ended.invoke(swipe.getChildAt(swipe.indexOfChild(grid.getList()) == 0 ? 1 : 0));
        assertEquals(1, refreshed[0]);

        final int[] asked = {-1};
        grid.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onLoadMore(int numberOfItems, int numberBeforeMore, int firstVisibleItem) {
                asked[0] = numberOfItems;
            }
        }, 1);
        // Row 59 is the last of the 60 rows. After idling, the listener must have been given an
        // item count of 60.
        grid.getList().setSelection(59);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, asked[0]);
    }

    /**
     * Depth-first search for the first TextView whose text matches the string resource.
     * contentEquals compares any CharSequence by its characters. Returns null when no view
     * matches.
     */
    private static View findText(View root, int text) {
        String wanted = root.getContext().getString(text);
        if (root instanceof android.widget.TextView
                && wanted.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
