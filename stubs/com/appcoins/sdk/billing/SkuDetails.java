/* Stand-in for the AppCoins billing SkuDetails, made from the id and type asked (title = id, test price derived from it). */
package com.appcoins.sdk.billing;

import java.util.Locale;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku='" + sku + "', type='" + type + "', title='" + sku + "', price='"
                + String.format(Locale.ROOT, "%.2f USD", 0.99 * (1 + Math.floorMod(sku.hashCode(), 10))) + "'}";
    }
}
