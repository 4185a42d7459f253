/* Stand-in for Xiaomi billing's PurchasesResponseListener. */
package com.xiaomi.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
