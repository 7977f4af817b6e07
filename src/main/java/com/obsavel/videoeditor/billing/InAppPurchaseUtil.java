package com.obsavel.videoeditor.billing;

import android.content.Context;
import android.content.Intent;

import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.activity.GoogleNewUserVipDialog;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;

/**
 * Opens the VIP page for an entry type ("type_key", e.g. "home_vip", "ex1080p", "watermaker"):
 * the new user's offer (GoogleNewUserVipDialog) until it has been shown once, then the VIP
 * purchase page. The product (sku) is chosen on the page.
 */
public class InAppPurchaseUtil {

    public static void startPurchase(Context context, String type, String sku) {
        Intent intent = new Intent(context, UserPrefs.isFirstInGoogleBuyVip(context)
                ? GoogleNewUserVipDialog.class : GoogleVipBuyActivity.class);
        intent.putExtra("type_key", type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showVipPage(Context context, String type, String source) {
        startPurchase(context, type, source);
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
