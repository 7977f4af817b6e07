/*
 * Checks that MyStudioActivity opens the pager page named by REQUEST_CODE and that its batch bar
 * reacts to EventCenter: code 24 shows the bar with the selection size, 25 hides it, and tapping
 * the bar's delete and cancel buttons yields events that a listener on codes 26 to 29 records.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventData;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyStudioActivityTest {

    @Test
    public void theRequestCodePicksTheTabAndTheBarRelaysTheTabsDeleteAndCancel() {
        Intent intent = new Intent(VideoEditorApplication.getInstance(), MyStudioActivity.class).putExtra("REQUEST_CODE", 1);
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) studio.findViewById(R.id.vp_my_studio)).getCurrentItem());

        final List<Integer> codes = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(EventData event) {
                codes.add(event.getCode());
            }
        };
        // EventCenter is a shared singleton, so the listener is registered per code here and
        // removed at the end, keeping it out of other tests.
        for (int code = 26; code <= 29; code++) {
            EventCenter.getInstance().register(code, listener);
        }
        MyStudioBatchDeleteInfo info = new MyStudioBatchDeleteInfo();
        info.setType(0);
        info.setSize(2);
        // The same info object is posted again below with its type changed to 1, before cancel is
        // tapped.
        EventCenter.getInstance().post(24, info);
        assertEquals(View.VISIBLE, studio.findViewById(R.id.ll_batch_bar).getVisibility());
        assertEquals("2 selected", ((TextView) studio.findViewById(R.id.tv_batch_count)).getText().toString());
        studio.findViewById(R.id.btn_delete).performClick();
        info.setType(1);
        EventCenter.getInstance().post(24, info);
        studio.findViewById(R.id.btn_cancel).performClick();
        EventCenter.getInstance().post(25, null);
        assertEquals(View.GONE, studio.findViewById(R.id.ll_batch_bar).getVisibility());
        // Only the first and last recorded codes are checked: 26 comes first and 29 last, with
        // anything in between left open.
        assertEquals(26, (int) codes.get(0));
        assertEquals(29, (int) codes.get(codes.size() - 1));
        for (int code = 26; code <= 29; code++) {
            EventCenter.getInstance().unregister(code, listener);
        }
    }
}
