/*
 * Checks that a full-screen ad presenter built over the shared ad handle shows ads from its loaded
 * providers in turn. The handle singleton gets two channels, index 0 and a zeroed load count, then
 * loads. Each showAd hands one view to the collecting callback, and the title text in that view
 * shows which placement filled it.
 */
package com.obsavel.videoeditor.fullscreenad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.ads.AdItems;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdPresenterTest {

    @Test
    public void showAdRotatesThroughTheLoadedProviders() {
        FullScreenAdHandle handle = FullScreenAdHandle.getInstance();
        handle.setAdChannel(AdItems.of("FACEBOOK", "fb-full", "BAIDU", "51"));
        handle.setAdListIndex(0);
        handle.mLoadNumber = 0;
        handle.initAd();
        // Runs the load callbacks that the ad stubs post to the main looper, which have not run
        // before this point, so the ads are loaded before any show.
        shadowOf(Looper.getMainLooper()).idle();

        final List<View> shown = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenAdPresenter presenter = new FullScreenAdPresenter(activity,
                new Handler(Looper.getMainLooper()), shown::add);
        presenter.showAd();
        // Lets work posted by the first show finish before the second show starts.
        shadowOf(Looper.getMainLooper()).idle();
        presenter.showAd();

        assertEquals(2, shown.size());
        assertEquals("Ad fb-full", ((TextView) shown.get(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Ad 51", ((TextView) shown.get(1).findViewById(R.id.tv_app_name)).getText().toString());
    }
}
