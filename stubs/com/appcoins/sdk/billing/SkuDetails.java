/* Stand-in for the AppCoins billing SkuDetails, made from the id and type asked (title = id, one test price). */
package com.appcoins.sdk.billing;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku='" + sku + "', type='" + type + "', title='" + sku + "', price='0.99 USD'}";
    }
}
