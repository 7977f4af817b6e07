/*
 * Checks that the AdMob banner wrapper puts its ad view into the given container and reports
 * ready, and that it reports a failure when there is no container. Both wrappers share one
 * listener that logs events in order, so the list holds ready from the first load, then the second
 * load's failure text.
 */
package com.pelderix.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobBannerAdTest {
    private final List<String> events = new ArrayList<>();
    private final BannerAdListener listener = new BannerAdListener() {
        @Override
        public void onADReady() {
            events.add("ready");
        }

        @Override
        public void onADFail(String error) {
            events.add("fail " + error);
        }

        @Override
        public void onADClick() {
            events.add("click");
        }
    };

    @Test
    public void loadAndShowPutsTheBannerIntoItsContainerOrReportsTheMissingContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        // A 320 by 100 request must yield an AdView of size LARGE_BANNER, as checked below.
        new AdmobBannerAd(container, new PlacementInfo("p1"), "am-banner", listener).loadAndShow(activity, 320, 100);
        // Idles so work posted by the first banner runs before the second wrapper loads, which
        // keeps "ready" ahead of the failure in the log.
        shadowOf(Looper.getMainLooper()).idle();
        new AdmobBannerAd(null, new PlacementInfo("p2"), "am-banner", listener).loadAndShow(activity, 320, 50);

        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(AdSize.LARGE_BANNER, banner.getAdSize());
        assertEquals(1, banner.getChildCount());
        assertEquals(Arrays.asList("ready", "fail 2011"), events);
    }
}
