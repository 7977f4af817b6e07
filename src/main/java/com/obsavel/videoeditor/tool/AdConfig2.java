/*
 * Answers every paid and ad-free question with the same check: each method here returns isVipUser,
 * which is true once the billing client's inventory holds any purchase. So all the checks turn
 * true or false together, and none of them tells a subscription from a one-time purchase, or one
 * channel from another.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;

import com.obsavel.billing.core.BillingManager;

/** Whether the user paid (VIP, or free of ads per app channel); all read the billing client's purchases. */
public class AdConfig2 {

    /** A VIP user: the billing client holds a purchase. */
    public static boolean isVipUser(Context context) {
        // An empty purchase map, before the billing client holds any purchase, makes every check
        // false; a single entry of any kind makes them all true.
        return !BillingManager.getInstance().inventory.getPurchaseMap().isEmpty();
    }

    public static boolean isAdFreeFirstChannel(Context context) {
        return isVipUser(context);
    }

    public static boolean isAdFreeSecondChannel(Context context) {
        return isVipUser(context);
    }

    public static boolean isAdFreeThirdChannel(Context context) {
        return isVipUser(context);
    }

    public static boolean isPrimaryPaid(Context context) {
        return isVipUser(context);
    }

    public static boolean isSecondaryPaid(Context context) {
        return isVipUser(context);
    }

    public static boolean isTertiaryPaid(Context context) {
        return isVipUser(context);
    }

    public static boolean isPrimaryAdFree(Context context) {
        return isVipUser(context);
    }

    public static boolean isSecondaryAdFree(Context context) {
        return isVipUser(context);
    }

    public static boolean isTertiaryAdFree(Context context) {
        return isVipUser(context);
    }

    /**
     * The pro and subscription checks give the same answer as isVipUser, so a one-time purchase
     * counts as well.
     */
    public static boolean isProUser(Context context) {
        return isVipUser(context);
    }

    public static boolean isSubscribedUser(Context context) {
        return isVipUser(context);
    }

    public static boolean hasSinglePurchase(Context context) {
        return isVipUser(context);
    }

    public static boolean hasSubscriptionPurchase(Context context) {
        return isVipUser(context);
    }

    public static boolean hasVipPurchase(Context context) {
        return isVipUser(context);
    }

    public static boolean isVipUserStyleOne(Context context) {
        return isVipUser(context);
    }

    public static boolean isVipUserStyleTwo(Context context) {
        return isVipUser(context);
    }

    public static boolean isVipUserStyleThree(Context context) {
        return isVipUser(context);
    }

    /**
     * The draft-ad checks also follow the purchase state: a paying user has the My Draft ads
     * closed.
     */
    public static boolean isMyDraftAdClosed(Context context) {
        return isVipUser(context);
    }

    public static boolean isMyDraftDefAdClosed(Context context) {
        return isVipUser(context);
    }
}
