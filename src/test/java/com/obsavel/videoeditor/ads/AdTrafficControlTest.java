/*
 * Checks AdsInitUtil.initAllAds end to end against a stub server. It expects each ad placement to
 * load the provider the server names for it, the answer to be cached, and one home_ad_icon_status
 * broadcast to go out. RxJava's io scheduler is swapped for a trampoline so the request runs on
 * the calling thread; idling the main looper then runs whatever initAllAds posted. A broadcast
 * receiver records the action of each home_ad_icon_status broadcast, and the second test overrides
 * one route to show the fallback when there is no answer and no cache.
 */
package com.obsavel.videoeditor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.obsavel.stubserver.AdRoutes;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivityTest;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.ads.handle.WaterMarkAdHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AdTrafficControlTest {
    /**
     * Actions of received broadcasts in arrival order; the field is created anew with each test
     * instance, so counts do not carry over between tests.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AdRoutes.register is called before the server starts and again in tearDown, so a route
        // that a test swapped does not leak into the next test.
        AdRoutes.register();
        MakerServer.start(18093);
        // With the trampoline, work scheduled on Schedulers.io() runs at once on the calling
        // thread, so initAllAds has made its request before it returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The receiver listens only for home_ad_icon_status, so the list can only hold that
        // action.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("home_ad_icon_status"));
    }

    @After
    public void tearDown() throws InterruptedException {
        MainActivityTest.awaitServerCalls();
        // Puts the real io scheduler back, or later tests in the same JVM would keep the
        // trampoline.
        RxJavaPlugins.reset();
        AdRoutes.register();
    }

    @Test
    public void serverConfigGivesEachPlacementItsProvidersAndIsCached() {
        // Each handle is a singleton that keeps its list position, so it is reset to 0 to start
        // from the first provider the server sends.
        MaterialStoreAdHandle.getInstance().setAdListIndex(0);
        ExitAdHandle.getInstance().setAdListIndex(0);
        ExportAdHandle.getInstance().setAdListIndex(0);
        WaterMarkAdHandle.getInstance().setAdListIndex(0);

        AdsInitUtil.initAllAds(app, new Handler(Looper.getMainLooper()));
        // Runs the loads and broadcasts that initAllAds posted to the main thread before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdMobMaterialStoreAd.getInstance().isLoaded());
        assertEquals("am-store", AdMobMaterialStoreAd.getInstance().mPalcementId);
        // The server drops MOBVISTA from the exit list: the app does not offer it there.
        assertTrue(FaceBookAdExitHome.getInstance().isLoaded());
        assertEquals("fb-exit", FaceBookAdExitHome.getInstance().mPalcementId);
        assertTrue(BaiDuAdExport.getInstance().isLoaded());
        // The export placement's Baidu id arrives as the number 1080.
        assertEquals(1080, BaiDuAdExport.getInstance().mBaiduAdPid);
        // The exit app choose status from the parsed answer is read straight from
        // AdTrafficControl.
        assertEquals(1, AdTrafficControl.getInstace().getmAdResponse().getExitapp_choose_status());
        assertTrue(FaceBookInterstitialShareResultAd.getInstance().isLoaded());
        // The watermark is on (the settings' default, no VIP): its video is loaded from the server's list.
        assertEquals(1, WaterMarkAdHandle.getInstance().getAdListIndex());
        // The cached md5 string holds the store's ad unit id, which shows the answer was written
        // to UserPrefs.
        assertTrue(UserPrefs.getV7Md5(app).contains("am-store"));
        // Exactly one broadcast is expected, so initAllAds must not send home_ad_icon_status
        // twice.
        assertEquals(Collections.singletonList("home_ad_icon_status"), broadcasts);
    }

    @Test
    public void withNoAnswerAndNothingCachedTheDefaultsAreUsed() {
        // The shuffle info route returns null, so the app gets no usable answer.
        MakerServer.register(AdRoutes.SHUFFLE_INFO, (params, dataDir) -> null);
        ExportAdHandle export = ExportAdHandle.getInstance();
        // An empty list clears anything an earlier test left, so only the app's defaults can fill
        // the export placement.
        export.setAdChannel(new ArrayList<AdItem>());
        export.setAdListIndex(0);

        AdsInitUtil.initAllAds(app, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();

        // An empty md5 shows that nothing was cached when there was no answer.
        assertEquals("", UserPrefs.getV7Md5(app));
        // The default 1080p list was tried to its end: its providers had no ad unit id.
        assertEquals(AdConfig.EXPORT_CHANNEL_ADS.length, export.getAdListIndex());
        // With no server config, materialProStatus must be 1.
        assertEquals(1, VideoEditorApplication.materialProStatus);
        assertEquals(Collections.singletonList("home_ad_icon_status"), broadcasts);
    }
}
