/*
 * Checks the three new-user VIP offer screens and the order in which the VIP entry opens them. For
 * each offer, the plans are shown, a year purchase fails with a toast while the user stays
 * non-VIP, and the back button finishes the screen. The second test expects the first
 * startPurchase call to open the new-user offer and, once that offer has been set up, the next
 * call to open the regular VIP page with the same type key.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;
import com.obsavel.videoeditor.tool.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleNewUserVipDialogTest {

    @Test
    public void eachDaysOfferShowsThePlansStaysUnpaidAndCloses() {
        // The Play Store package is installed in the shadow package manager once, and it stays
        // installed for all three offer screens.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
        for (Class<? extends Activity> offer : new Class[]{GoogleNewUserVipDialog.class,
                GoogleNewUserVipForTwoDialog.class, GoogleNewUserVipForThreeDialog.class}) {
            Activity dialog = Robolectric.buildActivity(offer).setup().get();
            assertEquals("12 months", GoogleVipBuyActivityTest.text(dialog, R.id.tv_vip_time_half_year));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_vip_buy_btn).getVisibility());

            dialog.findViewById(R.id.rl_purchase_year).performClick();
            GoogleVipBuyActivityTest.idle();
            // The year purchase is expected to end with this toast, with no subscription or
            // lifetime VIP granted and no success text shown.
            assertEquals("Google Play init failed,please try it again", ShadowToast.getTextOfLatestToast());
            assertFalse(DeviceUtil.isSubscribed(dialog) || DeviceUtil.isLifetimeVip(dialog));
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_vip_buy_success).getVisibility());

            dialog.findViewById(R.id.rl_back).performClick();
            assertTrue(dialog.isFinishing());
        }
    }

    @Test
    public void theVipEntryOpensTheNewUserOfferOnceThenTheVipPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InAppPurchaseUtil.startPurchase(host, "ex1080p", "google_play_inapp_single_1003");
        Intent first = shadowOf(host).getNextStartedActivity();
        assertEquals(GoogleNewUserVipDialog.class.getName(), first.getComponent().getClassName());
        // Setting up the offer screen once is what the test expects to switch the next call over
        // to the VIP page.
        Robolectric.buildActivity(GoogleNewUserVipDialog.class, first).setup();

        InAppPurchaseUtil.startPurchase(host, "ex1080p", "google_play_inapp_single_1003");
        Intent then = shadowOf(host).getNextStartedActivity();
        assertEquals(GoogleVipBuyActivity.class.getName(), then.getComponent().getClassName());
        assertEquals("ex1080p", then.getStringExtra("type_key"));
    }
}
