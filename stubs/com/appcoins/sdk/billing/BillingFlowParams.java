/* Stand-in for the AppCoins billing BillingFlowParams: SKU, order reference, payload. */
package com.appcoins.sdk.billing;

public class BillingFlowParams {
    final String sku;
    final String orderRef;
    final String payload;

    public BillingFlowParams(String sku, String type, String orderRef, String payload, String origin) {
        this.sku = sku;
        this.orderRef = orderRef;
        this.payload = payload;
    }
}
