/* Stand-in for the AppCoins billing Purchase, made by a paid test flow; the token is derived from its ids. */
package com.appcoins.sdk.billing;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class Purchase {
    private final String orderId;
    private final String sku;
    private final String payload;
    private final String token;
    private final String json;

    Purchase(String orderId, String packageName, String sku, String payload, String orderRef) {
        this.orderId = orderId;
        this.sku = sku;
        this.payload = payload;
        this.token = Base64.encodeToString((sku + "|" + payload + "|" + orderRef + "|" + orderId)
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        try {
            json = new JSONObject().put("orderId", orderId).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    /** 0 is purchased. */
    public int getPurchaseState() {
        return 0;
    }

    public String getDeveloperPayload() {
        return payload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return json;
    }
}
