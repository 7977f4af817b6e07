// Stand-in for the Google Play billing client (com.obsavel.billing.core.BillingManager, also imported as ...billing.manager): it answers unpaid; no purchase is ever found or made.
package com.obsavel.billing.core;

import android.app.Activity;
import android.os.Handler;

import com.obsavel.billing.util.Inventory;
import com.obsavel.billing.util.Purchase;

public class BillingManager {
    /** Message a purchase ends with when Play billing cannot run. */
    public static final int PURCHASE_FAILED = 1001;
    /** Message a restore ends with when no purchase is found. */
    public static final int RESTORE_NOTHING_FOUND = 2;
    public static final String[] CONSUMABLE_SKUS = {};
    private static BillingManager instance;

    /** The products and purchases known: none. */
    public Inventory inventory = new Inventory();

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /** There is no Play billing connection. */
    public static boolean isSupported() {
        return false;
    }

    /** Ends unpaid through the caller's failure message. */
    public void purchase(Activity activity, Handler handler, String sku, String itemType) {
        handler.sendEmptyMessage(PURCHASE_FAILED);
    }

    /** Finds nothing to restore. */
    public void restorePurchases(Handler handler, Activity activity) {
        handler.sendEmptyMessage(RESTORE_NOTHING_FOUND);
    }

    public void consumePurchase(Purchase purchase) {
        inventory.getPurchaseMap().values().remove(purchase);
    }

    /** There are no purchases to report. */
    public void queryPurchases(Activity activity, Handler handler, int what) {
    }
}
