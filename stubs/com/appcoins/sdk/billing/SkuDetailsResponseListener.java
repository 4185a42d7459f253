/* Stand-in for the AppCoins billing SkuDetailsResponseListener. */
package com.appcoins.sdk.billing;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, java.util.List<SkuDetails> skuDetailsList);
}
