/*
 * Stand-in for Xiaomi's billing BillingClient: connects asynchronously on the main looper, gives
 * SKU details made from the ids asked, and ends every billing flow UNPAID (USER_CANCELED) unless a
 * test sets testPaid. Paid purchases stay in memory, unacknowledged (the server acknowledges them).
 */
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** For tests only: when true a billing flow ends paid, with a purchase made from its params. */
    public static boolean testPaid;
    /** For tests only: when true the service is gone: the client is not ready and the connection setup fails (code 3). */
    public static boolean testNotReady;
    /** Purchases made (tests may read or clear it). */
    public static final List<Purchase> purchases = new ArrayList<>();
    private static int orderCount;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void enableFloatView(Activity activity) {
    }

    public void dismissFloatView() {
    }

    public boolean isReady() {
        return ready && !testNotReady;
    }

    public void startConnection(BillingClientStateListener l) {
        main.post(() -> {
            ready = !testNotReady;
            l.onBillingSetupFinished(ready ? new BillingResult(0, "") : new BillingResult(3, "service unavailable"));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String id : params.skus) list.add(new SkuDetails(id, params.type));
        main.post(() -> l.onSkuDetailsResponse(new BillingResult(0, ""), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!testPaid) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(1, "user canceled"), null));
            return new BillingResult(0, "");
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (purchases) {
            list.add(new Purchase("XM.test-" + (++orderCount), params.sku.getSku(), params.accountId, params.profileId));
            purchases.addAll(list);
        }
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(0, ""), list));
        return new BillingResult(0, "");
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        List<Purchase> list;
        synchronized (purchases) {
            list = new ArrayList<>(purchases);
        }
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(0, ""), list));
    }
}
