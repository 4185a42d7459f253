/* Stand-in for the AppCoins billing PurchasesUpdatedListener. */
package com.appcoins.sdk.billing;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, java.util.List<Purchase> purchases);
}
