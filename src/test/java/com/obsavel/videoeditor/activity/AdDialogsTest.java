/*
 * Exercises the paid-feature ad dialogs and the watermark reward flow, feeding ads through the ad
 * handle singletons. Each handle gets a channel, list index 0 and initAd, and the main looper is
 * idled so the ad is in place before a dialog reads it. check compares the shown title and
 * AdConfig.incentiveADType. It expects a tap on the ad to start AdsService with isIncentiveAd, and
 * the close button to dismiss the dialog. The watermark tests follow a reward from either video
 * source, ending in the project's watermark row being removed or an "ad_remove_water" event on the
 * default EventBus.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdMobRewardedAdWaterMark;
import com.obsavel.videoeditor.ads.MobvistaRewardedAdWaterMark;
import com.obsavel.videoeditor.ads.AdItems;
import com.obsavel.videoeditor.ads.handle.ExportAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportGifAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportMosaicAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialProAdHandle;
import com.obsavel.videoeditor.ads.handle.WaterMarkAdHandle;
import com.obsavel.videoeditor.service.AdsService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    /**
     * Collects every String posted on the default EventBus while this test object is registered.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity hosts the dialogs; they need no screen of the app.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs everything already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the dialog, checks the ad it bound and the download type it set, taps the ad, and closes it. */
    private static void check(Dialog dialog, String title, String incentiveType) {
        dialog.show();
        // The expected title follows the channel id the test gave the handle: channel "71" shows
        // "Ad 71".
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(incentiveType, AdConfig.incentiveADType);
        dialog.findViewById(R.id.ll_ad).performClick();
        // Takes the oldest service start not yet claimed, so each check reads the start made by
        // its own tap.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AdsService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("isIncentiveAd", false));
        dialog.findViewById(R.id.img_close).performClick();
        // Lets any work queued by the close click run before isShowing is read.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adDialogsOpenWithTheirLoadedAdAndClose() {
        // Each handle gets its own channel id, and that id is the title its dialog must show: 71
        // material, 72 1080p export, 73 GIF, 74 mosaic.
        MaterialProAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "71"));
        MaterialProAdHandle.getInstance().setAdListIndex(0);
        MaterialProAdHandle.getInstance().initAd();
        ExportAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "72"));
        ExportAdHandle.getInstance().setAdListIndex(0);
        ExportAdHandle.getInstance().initAd();
        ExportGifAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "73"));
        ExportGifAdHandle.getInstance().setAdListIndex(0);
        ExportGifAdHandle.getInstance().initAd();
        ExportMosaicAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "74"));
        ExportMosaicAdHandle.getInstance().setAdListIndex(0);
        ExportMosaicAdHandle.getInstance().initAd();
        // One idle lets all four handles load before any dialog reads them.
        idle();

        int theme = R.style.fade_dialog_style;
        // Both material dialogs read the same handle, so both expect "Ad 71" and the same download
        // type.
        check(new MaterialAdDialog(activity, theme), "Ad 71", "download_pro_material");
        check(new MaterialExportAdDialog(activity, theme), "Ad 71", "download_pro_material");
        check(new Export1080pAdDialog(activity, theme), "Ad 72", "download_export_1080p");
        check(new GifExportAdDialog(activity, theme, true), "Ad 73", "download_export_gif");
        check(new MosaicAdDialog(activity, theme), "Ad 74", "download_export_mosaic");
    }

    @Test
    public void theEditorsWatermarkRowOffersTheLoadedVideoWhoseRewardTakesTheWatermarkOff() {
        // The ADMOB channel "am-water" supplies the rewarded video that the editor's watermark
        // dialog offers.
        WaterMarkAdHandle.getInstance().setAdChannel(AdItems.of("ADMOB", "am-water"));
        WaterMarkAdHandle.getInstance().setAdListIndex(0);
        WaterMarkAdHandle.getInstance().initAd();
        idle();
        // A project with no clips leaves the watermark row as the list's only item, at position 0,
        // as the final count of 0 confirms.
        Intent edit = new Intent(activity, EditorActivity.class).putExtra("serializableImgData", new MediaDatabase("", "project"));
        ListView rows = (ListView) Robolectric.buildActivity(EditorActivity.class, edit).setup().get().findViewById(R.id.lv_editor_clips);
        assertEquals("Watermark", rows.getItemAtPosition(0));
        // Tapping the row opens the reward dialog, and the latest dialog shown is the one
        // searched.
        shadowOf(rows).performItemClick(0);
        View video = ShadowDialog.getLatestDialog().findViewById(R.id.rl_play_reware_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        idle();
        // Once the reward has run, the list is empty, which means the watermark row is gone.
        assertEquals(0, rows.getCount());
    }

    @Test
    public void theMobvistaVideoOfferedWhenAdMobHasNoneRemovesTheWatermark() {
        // AdMob reports no loaded video, so the dialog must offer the Mobvista video that is
        // loaded next.
        AdMobRewardedAdWaterMark.getInstance().setIsLoaded(false);
        MobvistaRewardedAdWaterMark.getInstance().initAds(activity, "mv-water");
        idle();
        // Registered only around the tap and unregistered in finally, so a failing step does not
        // leave this object on the process-wide bus for later tests.
        EventBus.getDefault().register(this);
        try {
            WatermarkRewardDialog dialog = new WatermarkRewardDialog(activity);
            dialog.show();
            dialog.findViewById(R.id.rl_play_reware_video).performClick();
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(UserPrefs.isAdRewardedPlaySuccess(activity));
        // Compared as a one-element list, so a second post of any event would also fail.
        assertEquals(Collections.singletonList("ad_remove_water"), events);
    }

    @Subscribe
    public void onEvent(String event) {
        // Receives each String event posted on the default bus while registered.
        events.add(event);
    }
}
