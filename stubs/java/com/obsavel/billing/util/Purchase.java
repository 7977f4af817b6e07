// Stand-in for the billing client's purchase record (com.obsavel.billing.util.Purchase).
package com.obsavel.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
