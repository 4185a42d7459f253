/* Stand-in for Xiaomi billing's SkuDetails, made from the id and type asked (title = id, test price derived from it). */
package com.xiaomi.billingclient.api;

import java.util.Locale;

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
    public long getPriceAmountMicros() { return 990000L * (1 + Math.floorMod(sku.hashCode(), 10)); }
    public long getOriginalPriceAmountMicros() { return getPriceAmountMicros(); }
    public String getPrice() { return String.format(Locale.ROOT, "US$%.2f", getPriceAmountMicros() / 1e6); }
    public String getOriginalPrice() { return getPrice(); }
    public String getPriceRegion() { return "US"; }
    public String getDescription() { return sku; }
}
