/* Stand-in for the AppCoins billing BillingFlowParams: SKU, type, order reference, payload, origin. */
package com.appcoins.sdk.billing;

public class BillingFlowParams {
    final String sku;
    final String type;
    final String orderRef;
    final String payload;
    final String origin;

    public BillingFlowParams(String sku, String type, String orderRef, String payload, String origin) {
        this.sku = sku;
        this.type = type;
        this.orderRef = orderRef;
        this.payload = payload;
        this.origin = origin;
    }
}
