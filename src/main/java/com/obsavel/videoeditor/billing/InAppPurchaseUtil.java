package com.obsavel.videoeditor.billing;

import android.content.Context;
import android.content.Intent;

public class InAppPurchaseUtil {

    /** Opens the VIP purchase screen for the entry type ("type_key") and the product (sku). */
    public static void startPurchase(Context context, String type, String sku) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.obsavel.videoeditor.activity.GoogleVipBuyActivity");
        intent.putExtra("type_key", type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the VIP page for the entry type ("type_key"); "from" names the entry for analytics. */
    public static void showVipPage(Context context, String type, String from) {
        startPurchase(context, type, null);
    }

    public static void buySingle(Context context, String type, String sku) {
        startPurchase(context, type, sku);
    }

    public static void buySubscription(Context context, String type, String sku) {
        startPurchase(context, type, sku);
    }

    public static void buyVip(Context context, String type, String sku) {
        startPurchase(context, type, sku);
    }
}
