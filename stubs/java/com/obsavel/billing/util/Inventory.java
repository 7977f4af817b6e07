// Stand-in for the billing client's product and purchase list (com.obsavel.billing.util.Inventory): empty.
package com.obsavel.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /** The product's store details, or null when the store gave none. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** Purchases by product id. */
    public Map<String, Purchase> getPurchaseMap() {
        return purchaseMap;
    }
}
