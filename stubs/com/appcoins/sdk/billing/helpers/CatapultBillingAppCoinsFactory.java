/* Stand-in for the AppCoins billing client factory: builds the stand-in client for the app. */
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;

public class CatapultBillingAppCoinsFactory {
    public static AppcoinsBillingClient BuildAppcoinsBilling(Context context, String publicKey, PurchasesUpdatedListener listener) {
        return new AppcoinsBillingClient(context.getPackageName(), listener);
    }
}
