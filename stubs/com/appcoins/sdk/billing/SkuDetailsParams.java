/* Stand-in for the AppCoins billing SkuDetailsParams: the SKU ids and type asked. */
package com.appcoins.sdk.billing;

import java.util.List;

public class SkuDetailsParams {
    String type;
    List<String> skus;

    public void setItemType(String type) {
        this.type = type;
    }

    public void setMoreItemSkus(List<String> skus) {
        this.skus = skus;
    }
}
