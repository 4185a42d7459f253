/*
 * Stand-in for Huawei IAP's IapClient: the environment is ready, and the purchase screen (the
 * purchase intent's resolution) answers UNPAID (60000, cancelled) unless a test sets testPaid.
 * Paid purchases are kept in memory as owned until consumed.
 */
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IapClient {
    /** For tests only: when true the purchase screen ends paid, with a purchase made from the request. */
    public static boolean testPaid;
    /** For tests only: when true isEnvReady fails (60054, area not supported). */
    public static boolean testNotReady;
    /** Owned purchases (InAppPurchaseData JSON) not yet consumed; tests may read or clear it. */
    public static final List<String> owned = new ArrayList<>();
    private static int orderCount;

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    private final String packageName;

    IapClient(String packageName) {
        this.packageName = packageName;
    }

    private static <T> Task<T> fail(int code, String msg) {
        return new Task<>(null, new IapApiException(new Status(code, msg, null)));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // Always ready unless a test sets testNotReady, whereas HMS fails here when no account is
        // signed in or the service area is not supported.
        return testNotReady ? fail(60054, "area not supported") : new Task<>(new IsEnvReadyResult(), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent screen = new Intent();
        if (testPaid) {
            String id = "HW.test-" + (++orderCount);
            String token = Base64.encodeToString((req.getProductId() + "|" + req.getDeveloperPayload() + "|" + id)
                    .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
            String json;
            try {
                json = new JSONObject().put("orderId", id).put("packageName", packageName).put("productId", req.getProductId())
                        .put("kind", req.getPriceType()).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", req.getDeveloperPayload()).put("purchaseToken", token).put("purchaseType", 0).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            synchronized (owned) {
                owned.add(json);
            }
            screen.putExtra("returnCode", 0).putExtra("inAppPurchaseData", json).putExtra("inAppDataSignature", sign(json));
        } else {
            screen.putExtra("returnCode", 60000);
        }
        // No checkout screen opens; the status carries the screen's result intent, and
        // Status.startResolutionForResult hands it straight back to the activity.
        return new Task<>(new PurchaseIntentResult(new Status(0, "success", screen)), null);
    }

    /**
     * A hex hash of the JSON, not the RSA signature HMS gives, so a check against the app's IAP
     * public key will not pass.
     */
    private static String sign(String json) {
        return Integer.toHexString(json.hashCode());
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> sigs = new ArrayList<>();
        synchronized (owned) {
            for (String json : owned) {
                if (field(json, "kind").equals(String.valueOf(req.getPriceType()))) {
                    data.add(json);
                    sigs.add(sign(json));
                }
            }
        }
        // Everything comes back in one page with a null continuation token, whereas HMS may page
        // owned purchases.
        return new Task<>(new OwnedPurchasesResult(data, sigs, null), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (owned) {
            for (String json : owned) {
                if (field(json, "purchaseToken").equals(req.getPurchaseToken())) {
                    owned.remove(json);
                    return new Task<>(new ConsumeOwnedPurchaseResult(), null);
                }
            }
        }
        return fail(60052, "product not owned");
    }

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).getString(name);
        } catch (JSONException e) {
            return "";
        }
    }
}
