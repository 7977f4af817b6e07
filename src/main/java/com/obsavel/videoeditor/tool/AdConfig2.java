package com.obsavel.videoeditor.tool;

import android.content.Context;

import com.obsavel.billing.core.BillingManager;

/** Paid-user checks by ad style and placement; each is the one billing state: a purchase is held. */
public class AdConfig2 {

    public static boolean isPaid(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isVipUserStyleOne(Context context) {
        return isPaid(context);
    }

    public static boolean isVipUserStyleTwo(Context context) {
        return isPaid(context);
    }

    public static boolean isVipUserStyleThree(Context context) {
        return isPaid(context);
    }

    public static boolean isMyDraftAdClosed(Context context) {
        return isPaid(context);
    }

    public static boolean isMyDraftDefAdClosed(Context context) {
        return isPaid(context);
    }
}
