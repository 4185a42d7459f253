/*
 * Stand-in for the AppCoins billing client: connects asynchronously on the main looper, gives SKU
 * details made from the ids asked, and ends every billing flow UNPAID (USER_CANCELED) unless a test
 * sets testPaid. The flow's answer comes back as the activity's result (request code 51), which
 * the game forwards to onActivityResult. Paid purchases are kept in memory until consumed.
 */
package com.appcoins.sdk.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;

import java.util.ArrayList;
import java.util.List;

public class AppcoinsBillingClient {
    /** For tests only: when true a billing flow ends paid, with a purchase made from its params. */
    public static boolean testPaid;
    /** For tests only: when true the service is gone: the client is not ready and the connection setup fails (code 3). */
    public static boolean testNotReady;
    /** Purchases not yet consumed (tests may read or clear it). */
    public static final List<Purchase> purchases = new ArrayList<>();
    private static final int REQUEST = 51;
    private static int orderCount;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public AppcoinsBillingClient(String packageName, PurchasesUpdatedListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    public void startConnection(AppCoinsBillingStateListener l) {
        main.post(() -> {
            ready = !testNotReady;
            l.onBillingSetupFinished(ready ? ResponseCode.OK.getValue() : 3);
        });
    }

    public boolean isReady() {
        return ready && !testNotReady;
    }

    public PurchasesResult queryPurchases(String skuType) {
        synchronized (purchases) {
            return new PurchasesResult(new ArrayList<>(purchases));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) list.add(new SkuDetails(sku, params.type));
        main.post(() -> l.onSkuDetailsResponse(ResponseCode.OK.getValue(), list));
    }

    /** Answers as the wallet screen would: through the activity's onActivityResult. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Intent data = new Intent();
        if (testPaid) {
            Purchase p;
            synchronized (purchases) {
                p = new Purchase("AC.test-" + (++orderCount), packageName, params.sku, params.payload, params.orderRef);
                purchases.add(p);
            }
            data.putExtra("RESPONSE_CODE", ResponseCode.OK.getValue()).putExtra("INAPP_PURCHASE_DATA", p.getOriginalJson());
        } else {
            data.putExtra("RESPONSE_CODE", ResponseCode.USER_CANCELED.getValue());
        }
        int resultCode = testPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        main.post(() -> {
            try {
                java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return ResponseCode.OK.getValue();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST || data == null) return false;
        int code = data.getIntExtra("RESPONSE_CODE", ResponseCode.USER_CANCELED.getValue());
        List<Purchase> list = null;
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        synchronized (purchases) {
            for (Purchase p : purchases) {
                if (p.getOriginalJson().equals(json)) {
                    list = new ArrayList<>();
                    list.add(p);
                }
            }
        }
        listener.onPurchasesUpdated(code, list);
        return true;
    }

    public void consumeAsync(String token, ConsumeResponseListener l) {
        boolean found = false;
        synchronized (purchases) {
            for (Purchase p : purchases) {
                if (p.getToken().equals(token)) {
                    purchases.remove(p);
                    found = true;
                    break;
                }
            }
        }
        int code = found ? ResponseCode.OK.getValue() : 8;
        main.post(() -> l.onConsumeResponse(code, token));
    }
}
