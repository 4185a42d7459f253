/* Stand-in for Xiaomi billing's PurchasesUpdatedListener. */
package com.xiaomi.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
