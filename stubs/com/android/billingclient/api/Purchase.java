/*
 * Stand-in for Google Play Billing's Purchase, made by a paid test flow from its product and
 * obfuscated ids; the token and signature are derived from them.
 */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class Purchase {
    final String type;
    private final String orderId;
    private final String productId;
    private final String profileId;
    private final String token;
    private final String json;
    volatile boolean acknowledged;

    Purchase(String orderId, String packageName, String productId, String type, String accountId, String profileId) {
        this.orderId = orderId;
        this.productId = productId;
        this.type = type;
        this.profileId = profileId;
        this.token = Base64.encodeToString((productId + "|" + accountId + "|" + profileId + "|" + orderId)
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        try {
            json = new JSONObject().put("orderId", orderId).put("packageName", packageName).put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", token)
                    .put("obfuscatedAccountId", accountId).put("obfuscatedProfileId", profileId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(profileId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        // A hex hash of the JSON stands in here, whereas the real signature is Google Play's
        // Base64 signature of the JSON, so it will not verify against the app's public key.
        return Integer.toHexString(json.hashCode());
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return token;
    }

    /** 1 is PURCHASED. */
    public int getPurchaseState() {
        // Always PURCHASED in this stub, never PENDING (2) as the real class can return.
        return 1;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
