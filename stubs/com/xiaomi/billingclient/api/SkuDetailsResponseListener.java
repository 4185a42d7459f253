/* Stand-in for Xiaomi billing's SkuDetailsResponseListener. */
package com.xiaomi.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> list);
}
