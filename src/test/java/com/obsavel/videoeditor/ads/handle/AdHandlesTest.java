/*
 * Checks the ad handles' failover: each handle holds a list of provider and ad unit id pairs and a
 * current index, loads the provider at that index, and moves to the next entry when a load fails.
 * Every test sets the handle's list and index, calls initAd, then idles the main looper so the
 * load callbacks and any failover run before anything is asserted. Provider rows with an empty ad
 * unit id are used as failing loads. setUp marks AdTiming initialized so ADTIMING rows load,
 * except in the home interstitial test, which clears the flag to make that row be skipped.
 */
package com.obsavel.videoeditor.ads.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdItems;
import com.obsavel.videoeditor.ads.AdTimingForShareAd;
import com.obsavel.videoeditor.ads.AdTimingMaterialProAd;
import com.obsavel.videoeditor.ads.AdTimingMyDraft;
import com.obsavel.videoeditor.ads.AdTimingMyVideo;
import com.obsavel.videoeditor.ads.AdmobInterstitialAdForHome;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialPro;
import com.obsavel.videoeditor.ads.BaiduAdMyDraft;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.BaiduAdMaterialStore;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudioDef;
import com.obsavel.videoeditor.ads.FaceBookInterstitialAdForFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdHandlesTest {

    @Before
    public void setUp() {
        // The application singleton outlives a single test, so the flag is set again before each
        // one.
        VideoEditorApplication.getInstance().adTimingInitialized = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedLoadHandsOverToTheNextProviderUntilTheListEnds() {
        MaterialProAdHandle handle = MaterialProAdHandle.getInstance();
        // The BAIDU row has an empty id, so its load fails and the handle goes on to ADTIMING,
        // which must load with atm-pro.
        handle.setAdChannel(AdItems.of("BAIDU", "", "ADTIMING", "atm-pro"));
        handle.setAdListIndex(0);
        handle.initAd();
        idle();
        assertFalse(BaiDuAdMaterialPro.getInstance().isLoaded());
        assertTrue(AdTimingMaterialProAd.getInstance().isLoaded());
        assertEquals("atm-pro", AdTimingMaterialProAd.getInstance().mAdTimingID);

        // The earlier success is cleared so the second pass cannot pass on a flag left from the
        // first.
        AdTimingMaterialProAd.getInstance().setIsLoaded(false);
        handle.setAdChannel(AdItems.of("BAIDU", "", "ADTIMING", ""));
        handle.setAdListIndex(0);
        handle.initAd();
        idle();
        // Both rows fail, so the index ends at 2, the list's size, and the handle reports no
        // success instead of wrapping around.
        assertEquals(2, handle.getAdListIndex());
        assertFalse(handle.isAdSuccess());
    }

    @Test
    public void nativePlacementsHoldTheLoadedAdAndItsPlacementId() {
        MaterialListAdHandle.getInstance().setAdChannel(AdItems.of("FACEBOOK", "fb-list"));
        MaterialListAdHandle.getInstance().setAdListIndex(0);
        MaterialListAdHandle.getInstance().initAd();
        MaterialStoreAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "31"));
        MaterialStoreAdHandle.getInstance().setAdListIndex(0);
        MaterialStoreAdHandle.getInstance().initAd();
        MyStudioAdHandle.getInstance().setAdChannel(AdItems.of("FACEBOOK_DEF", "fb-studio"));
        MyStudioAdHandle.getInstance().setAdListIndex(0);
        MyStudioAdHandle.getInstance().initAd();
        ShareAdHandle.getInstance().setAdChannel(AdItems.of("ADTIMING", "atm-share"));
        ShareAdHandle.getInstance().setAdListIndex(0);
        ShareAdHandle.getInstance().initAd();
        // One idle runs the loads all four handles posted, so the handles do not depend on the
        // order of their initAd calls.
        idle();

        assertTrue(MaterialListAdHandle.getInstance().isAdSuccess());
        assertEquals("Ad fb-list", FaceBookAdMaterialList.getInstace().getNextNativeAd().getAdTitle());
        assertEquals("fb-list", FaceBookAdMaterialList.getInstace().mPalcementId);
        assertTrue(BaiduAdMaterialStore.getInstance().isLoaded());
        assertEquals("Ad 31", BaiduAdMaterialStore.getInstance().getNativeAd().getTitle());
        // The Baidu id given as the string "31" is stored as the int 31.
        assertEquals(31, BaiduAdMaterialStore.getInstance().mBaiduID);
        assertTrue(FaceBookAdMyStudioDef.getInstace().isLoaded());
        assertEquals("fb-studio", FaceBookAdMyStudioDef.getInstace().mPalcementId);
        assertTrue(AdTimingForShareAd.getInstance().isLoaded());
        assertEquals("Ad atm-share", AdTimingForShareAd.getInstance().getNextNativeAd().getTitle());
    }

    @Test
    public void myStudioFailsOverToItsAdTimingRowsForVideosAndDrafts() {
        MyStudioAdHandle handle = MyStudioAdHandle.getInstance();
        // With BAIDU failing, ADTIMING has to fill both the My Videos and My Drafts ads from a
        // single row.
        handle.setAdChannel(AdItems.of("BAIDU", "", "ADTIMING", "atm-studio", "ADMOB", "am-studio"));
        handle.setAdListIndex(0);
        handle.initAd();
        idle();
        assertFalse(BaiduAdMyVideo.getInstance().isLoaded() || BaiduAdMyDraft.getInstance().isLoaded());
        // the two DU rows failed once for the list: AdMob was not tried
        assertEquals(2, handle.getAdListIndex());
        // Both placements get the same atm-studio ad, so a single AdTiming row serves videos and
        // drafts alike.
        assertEquals("Ad atm-studio", AdTimingMyVideo.getInstance().getNextNativeAd().getTitle());
        assertEquals("Ad atm-studio", AdTimingMyDraft.getInstance().getNextNativeAd().getTitle());
    }

    @Test
    public void homeInterstitialSkipsAdTimingWhenItIsNotReadyAndShows() {
        // AdTiming is marked not initialized, so the ADTIMING_SCREEN row is skipped, not tried.
        VideoEditorApplication.getInstance().adTimingInitialized = false;
        // Cleared first so the final assert can only pass because showAd set it.
        VideoEditorApplication.homeInterstitialShown = false;
        HomeInterstitialAdHandle handle = HomeInterstitialAdHandle.getInstance();
        handle.setAdChannel(AdItems.of("ADTIMING_SCREEN", "atm-home", "ADMOB", "am-home", "FACEBOOK", "fb-home"));
        handle.setAdListIndex(0);
        handle.initAd();
        idle();
        // The next provider loads with its own ad unit id, and the one after it is not skipped.
        assertEquals("am-home", AdmobInterstitialAdForHome.getInstance().mPalcementId);
        // The index is 2 after the skip and the AdMob load, pointing at the FACEBOOK row.
        assertEquals(2, handle.getAdListIndex());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AdmobInterstitialAdForHome.getInstance().isLoaded());
        // Showing the loaded AdMob interstitial sets homeInterstitialShown.
        AdmobInterstitialAdForHome.getInstance().showAd(activity);
        assertTrue(VideoEditorApplication.homeInterstitialShown);
    }

    @Test
    public void featuredAppsInterstitialLoadsAndShows() {
        FaceBookInterstitialAdForFeature feature = FaceBookInterstitialAdForFeature.getInstance();
        // This interstitial is loaded directly from the application, without a handle or provider
        // list.
        feature.initInterstitialAd(VideoEditorApplication.getInstance());
        idle();
        assertTrue(feature.isLoaded());
        feature.showAd(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(VideoEditorApplication.getInstance().featureInterstitialShown);
    }
}
