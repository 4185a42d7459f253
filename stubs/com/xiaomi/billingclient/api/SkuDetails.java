/* Stand-in for Xiaomi billing's SkuDetails, made from the id and type asked (title = id, one test price). */
package com.xiaomi.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() { return sku; }
    public String getTitle() { return sku; }
    public String getType() { return type; }
    public String getIconUrl() { return ""; }
    public String getPriceCurrencyCode() { return "USD"; }
    public long getPriceAmountMicros() { return 990000L; }
    public long getOriginalPriceAmountMicros() { return 990000L; }
    public String getPrice() { return "US$0.99"; }
    public String getOriginalPrice() { return "US$0.99"; }
    public String getPriceRegion() { return "US"; }
    public String getDescription() { return sku; }
}
