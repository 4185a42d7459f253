/*
 * Stand-in for Google Play Billing's BillingClient: connects asynchronously on the main looper,
 * gives product details made from the ids asked, and ends every billing flow UNPAID (USER_CANCELED)
 * unless a test sets testPaid. Paid purchases are kept in memory until consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** For tests only: when true a billing flow ends paid, with a purchase made from its params. */
    public static boolean testPaid;
    /** For tests only: when true the service is gone: not ready, and the connection setup fails (BILLING_UNAVAILABLE). */
    public static boolean testNotReady;
    /** Purchases not yet consumed (tests may read or clear it). */
    public static final List<Purchase> purchases = new ArrayList<>();
    private static int orderCount;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    static BillingResult result(int code, String msg) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(msg).build();
    }

    public boolean isReady() {
        return ready && !testNotReady;
    }

    /**
     * No service is bound here: the setup result is simply posted to the main looper, and
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener l) {
        main.post(() -> {
            ready = !testNotReady;
            l.onBillingSetupFinished(ready ? result(0, "") : result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> found = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase p : purchases) if (p.type.equals(params.productType)) found.add(p);
        }
        main.post(() -> l.onQueryPurchasesResponse(result(0, ""), found));
    }

    /**
     * Every id asked gets details here, whatever its type, and the query always answers OK; the
     * real client asks Google Play and returns only products set up for the app.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) list.add(new ProductDetails(p.id, p.type));
        main.post(() -> l.onProductDetailsResponse(result(0, ""), new QueryProductDetailsResult(list)));
    }

    /**
     * Unlike the real client, which opens the Google Play purchase screen, no screen is shown
     * here: unless testPaid is set, the flow posts USER_CANCELED to the listener while the launch
     * itself still returns OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.BILLING_UNAVAILABLE, "not connected");
        if (!testPaid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
            return result(0, "");
        }
        ProductDetails d = params.productDetails.get(0).details;
        Purchase p;
        synchronized (purchases) {
            p = new Purchase("GPA.test-" + (++orderCount), context.getPackageName(), d.id, d.type,
                    params.accountId, params.profileId);
            purchases.add(p);
        }
        List<Purchase> list = new ArrayList<>();
        list.add(p);
        main.post(() -> listener.onPurchasesUpdated(result(0, ""), list));
        return result(0, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = find(params.token);
        int code = p == null ? BillingResponseCode.ITEM_NOT_OWNED
                : ProductType.SUBS.equals(p.type) ? BillingResponseCode.DEVELOPER_ERROR : 0;
        if (code == 0) synchronized (purchases) { purchases.remove(p); }
        main.post(() -> l.onConsumeResponse(result(code, ""), params.token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = find(params.token);
        if (p != null) p.acknowledged = true;
        main.post(() -> l.onAcknowledgePurchaseResponse(result(p == null ? BillingResponseCode.ITEM_NOT_OWNED : 0, "")));
    }

    private static Purchase find(String token) {
        synchronized (purchases) {
            for (Purchase p : purchases) if (p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }
}
