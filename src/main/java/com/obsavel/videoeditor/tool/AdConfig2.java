package com.obsavel.videoeditor.tool;

import android.content.Context;

import com.obsavel.billing.core.BillingManager;

/** Whether the user paid (VIP, or free of ads per app channel); all read the billing client's purchases. */
public class AdConfig2 {

    /** True when the billing client holds a purchase. */
    private static boolean hasPurchase() {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isAdFreeFirstChannel(Context context) {
        return hasPurchase();
    }

    public static boolean isAdFreeSecondChannel(Context context) {
        return hasPurchase();
    }

    public static boolean isAdFreeThirdChannel(Context context) {
        return hasPurchase();
    }

    /** A VIP user: the billing client holds a purchase. */
    public static boolean isVipUser(Context context) {
        return hasPurchase();
    }
}
