/*
 * Robolectric tests of the VIP purchase screen, which is opened with a "type_key" extra and
 * checked for its plan text and countdown, for failed buy and restore, for the back button either
 * closing the screen or offering a reward ad, and for the case with no Play Store. setUp installs
 * a fake Play Store package and marks the BaiDu export ad as not loaded before each test. open
 * builds the screen through setup(), and idle drains the main looper so posted work and toasts
 * land before each assertion.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.ads.AdItems;
import com.obsavel.videoeditor.ads.BaiDuAdExport;
import com.obsavel.videoeditor.ads.handle.ExportAdHandle;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.tool.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.MediaDatabase;

@RunWith(RobolectricTestRunner.class)
public class GoogleVipBuyActivityTest {

    @Before
    public void setUp() {
        // The last test removes this package and then expects a dialog instead of a toast, so the
        // screen's purchase path depends on the package being present.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
        // The ad singleton outlives a test, so it is reset here; the back test relies on starting
        // unloaded so that its first back tap simply finishes the page.
        BaiDuAdExport.getInstance().setIsLoaded(false);
    }

    /** Also lets ButterKnife take clicks again (it refuses them until the main looper ran). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast is unchecked, so the id must name a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start and resume; "ex1080p" yields the title
     * "Export in 1080p", while "promaterials" is used for the no-store case.
     */
    private static Activity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleVipBuyActivity.class).putExtra("type_key", type);
        return Robolectric.buildActivity(GoogleVipBuyActivity.class, intent).setup().get();
    }

    @Test
    public void thePlansAndCountdownShowAndBuyingOrRestoringEndsUnpaid() {
        Activity page = open("ex1080p");
        assertEquals("Export in 1080p", text(page, R.id.tv_vip_title));
        assertEquals("12 months", text(page, R.id.tv_vip_time_year_week));
        assertEquals("24:00:00", text(page, R.id.cdv_vip_keep_time));

        page.findViewById(R.id.rl_purchase_month).performClick();
        // Idling after each click lets the toast appear and re-arms clicks before the restore tap.
        idle();
        assertEquals("Google Play init failed,please try it again", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.rl_vip_restore).performClick();
        idle();
        assertEquals("No purchase found to restore", ShadowToast.getTextOfLatestToast());

        // Neither the failed buy nor the failed restore may grant any of the three VIP states, and
        // the buy area stays in place of the success text.
        assertFalse(DeviceUtil.isSubscribed(page) || DeviceUtil.isForeverVip(page) || AdConfig2.isAdFreeFirstChannel(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_vip_buy).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_vip_buy_success).getVisibility());
    }

    @Test
    public void leavingOffersTheRewardAdWhenOneIsLoadedElseCloses() {
        Activity page = open("ex1080p");
        // No reward ad is loaded yet, because setUp cleared it, so back just finishes the page.
        page.findViewById(R.id.rl_back).performClick();
        idle();
        assertTrue(page.isFinishing());

        // Loading an ad through the shared ExportAdHandle, then idling, lets the next page's back
        // tap show the offer dialog and keep the page open.
        ExportAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "61"));
        ExportAdHandle.getInstance().setAdListIndex(0);
        ExportAdHandle.getInstance().initAd();
        idle();
        page = open("ex1080p");
        page.findViewById(R.id.rl_back).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void tappingTheRewardAdOfferedOnLeavingUnlocks1080p() {
        UserPrefs.setFirstInGoogleBuyVip(RuntimeEnvironment.getApplication(), false); // the new user's offer was seen
        ExportAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "62"));
        ExportAdHandle.getInstance().setAdListIndex(0);
        ExportAdHandle.getInstance().initAd();
        idle();
        // The project is empty, and tapping high quality launches the VIP page because 1080p is
        // still locked.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("serializableImgData", new MediaDatabase("", "project"));
        Activity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        share.findViewById(R.id.bt_share_quality_high).performClick();
        Intent vip = shadowOf(share).getNextStartedActivity();
        assertEquals(GoogleVipBuyActivity.class.getName(), vip.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(GoogleVipBuyActivity.class, vip).setup().get();
        page.findViewById(R.id.rl_back).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ad).performClick();
        // the host runs the service the tap started
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand is called with flags 0 and startId 1.
        Robolectric.buildService(AdsService.class, tapped).create().startCommand(0, 1);
        idle();
        assertEquals(page.getString(R.string.gp_down_success_dialog_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());

        // A second tap now starts export with quality 3, so the unlock outlived the VIP page.
        share.findViewById(R.id.bt_share_quality_high).performClick();
        assertEquals(3, shadowOf(share).getNextStartedActivity().getIntExtra("exportvideoquality", 0));
    }

    @Test
    public void withoutThePlayStoreAPlanSaysPurchasesAreUnavailable() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.android.vending");
        Activity page = open("promaterials");
        page.findViewById(R.id.rl_purchase_year_week).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Without the store, no toast is shown at all, only the dialog.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
