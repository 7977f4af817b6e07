/*
 * Checks DialogAdUtils' exit and rewarded-ad dialogs against ad singletons that tests load through
 * their handles. Each test first clears the isLoaded flags it relies on, loads chosen providers
 * through a handle, and idles the main looper so the load callbacks run. A recording
 * AdDiaLogListener turns every callback into a string in calls, so the order of failures, ad shows
 * and dismissals can be asserted as one list. Dialog texts are read through the small text helper
 * after a view lookup.
 */
package com.obsavel.videoeditor.ads.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItems;
import com.obsavel.videoeditor.ads.AdTimingMaterialProAd;
import com.obsavel.videoeditor.ads.BaiDuAdExport;
import com.obsavel.videoeditor.ads.BaiDuAdExportGif;
import com.obsavel.videoeditor.ads.BaiDuAdExportMosaic;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialPro;
import com.obsavel.videoeditor.ads.BaiduAdExitHome;
import com.obsavel.videoeditor.ads.adinterface.AdDiaLogListener;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialProAdHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogAdUtilsTest {
    /**
     * Callback log for the shared listener, cleared inside a test when one phase ends so the next
     * phase is asserted alone.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback is stored as a prefix plus its argument, for example "fail exgif" or "ad
     * BAIDU".
     */
    private final AdDiaLogListener listener = new AdDiaLogListener() {
        @Override
        public void onShowDialogFail(String type) {
            calls.add("fail " + type);
        }

        @Override
        public void onShowAd(String channel) {
            calls.add("ad " + channel);
        }

        @Override
        public void onDialogDismiss(String type) {
            calls.add("dismiss " + type);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity hosts the dialogs; none of the tested behaviour needs an app screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if the id is missing from the dialog or is not a TextView, which fails the test.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void exitDialogShowsTheLoadedExitAd() {
        // The Baidu exit ad is cleared so the exit dialog has to use the AdMob exit ad loaded
        // below.
        BaiduAdExitHome.getInstance().setIsLoaded(false);
        ExitAdHandle.getInstance().setAdChannel(AdItems.of("ADMOB", "am-exit"));
        ExitAdHandle.getInstance().setAdListIndex(0);
        ExitAdHandle.getInstance().initAd();
        idle();

        // Both nulls are passed for the arguments after the activity; the dialog comes back
        // already showing.
        Dialog dialog = DialogAdUtils.toggleExitAdDialog(activity, null, null, true);
        assertTrue(dialog.isShowing());
        // The stub's titles are "Ad " plus the ad unit id, so this text proves the am-exit ad was
        // bound.
        assertEquals("Ad am-exit", text(dialog, R.id.admob_tv_app_name));
        assertEquals(activity.getString(R.string.ads_exit_home_title), text(dialog, R.id.tv_ad_title));
    }

    @Test
    public void rewardedDialogBindsTheLoadedAdOrReportsThatNoneIsLoaded() {
        // Every ad that could fill these four rewarded dialogs is marked not loaded before they
        // are asked for.
        BaiDuAdExport.getInstance().setIsLoaded(false);
        BaiDuAdMaterialPro.getInstance().setIsLoaded(false);
        BaiDuAdExportMosaic.getInstance().setIsLoaded(false);
        BaiDuAdExportGif.getInstance().setIsLoaded(false);
        AdTimingMaterialProAd.getInstance().setIsLoaded(false);
        for (String type : new String[]{"ex1080p", "promaterials", "mosaic", "exgif"}) {
            // With nothing loaded, each type returns no dialog and reports onShowDialogFail with
            // its own type name.
            assertNull(DialogAdUtils.toggleAdDialog(activity, listener, null, type, ""));
        }
        assertEquals(Arrays.asList("fail ex1080p", "fail promaterials", "fail mosaic", "fail exgif"), calls);
        calls.clear();

        ExportAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "61"));
        ExportAdHandle.getInstance().setAdListIndex(0);
        ExportAdHandle.getInstance().initAd();
        // Marking AdTiming initialized lets the ADTIMING row below load instead of being skipped.
        VideoEditorApplication.getInstance().adTimingInitialized = true;
        MaterialProAdHandle.getInstance().setAdChannel(AdItems.of("ADTIMING", "atm-62"));
        MaterialProAdHandle.getInstance().setAdListIndex(0);
        MaterialProAdHandle.getInstance().initAd();
        idle();

        // Unlike the exit dialog, these are returned unshown, so the test calls show() itself.
        Dialog export = DialogAdUtils.toggleAdDialog(activity, listener, null, "ex1080p", "");
        export.show();
        assertEquals("Ad 61", text(export, R.id.tv_ad_name));
        // Building the 1080p export dialog sets AdConfig.incentiveADType to download_export_1080p.
        assertEquals("download_export_1080p", AdConfig.incentiveADType);
        // Closing the export dialog must report a dismiss for ex1080p.
        export.findViewById(R.id.img_close).performClick();
        idle();
        Dialog material = DialogAdUtils.toggleAdDialog(activity, listener, null, "promaterials", "");
        material.show();
        assertEquals("Ad atm-62", text(material, R.id.tv_ad_name_title));
        // The BAIDU ad show is logged before the dismiss, and showing the materials dialog adds no
        // callback.
        assertEquals(Arrays.asList("ad BAIDU", "dismiss ex1080p"), calls);
    }
}
