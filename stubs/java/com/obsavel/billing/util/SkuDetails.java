// Stand-in for the billing client's product details (com.obsavel.billing.util.SkuDetails).
package com.obsavel.billing.util;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String currency;
    private final String priceDetail;

    public SkuDetails(String sku, String price, String currency, String priceDetail) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
        this.priceDetail = priceDetail;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPriceDetail() {
        return priceDetail;
    }
}
