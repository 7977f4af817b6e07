package com.obsavel.videoeditor.tool;

import android.content.Context;

import com.obsavel.billing.core.BillingManager;

/** The ad-free and paid checks of the material lists: each is true once the billing inventory holds a purchase. */
public class AdConfig2 {

    public static boolean isPrimaryPaid(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isSecondaryPaid(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isTertiaryPaid(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isPrimaryAdFree(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isSecondaryAdFree(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isTertiaryAdFree(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isVipUser(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isProUser(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isSubscribedUser(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean hasSinglePurchase(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean hasSubscriptionPurchase(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean hasVipPurchase(Context context) {
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    /** The one billing state: a purchase is held. */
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
