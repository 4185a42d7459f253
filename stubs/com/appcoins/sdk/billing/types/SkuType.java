/* Stand-in for the AppCoins billing SKU types. */
package com.appcoins.sdk.billing.types;

public enum SkuType {
    inapp
}
