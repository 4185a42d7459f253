/* Stand-in for Xiaomi billing's Purchase, made by a paid test flow; the token names its ids in plain text. */
package com.xiaomi.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final String sku;
    private final String token;

    Purchase(String orderId, String sku, String accountId, String profileId) {
        this.orderId = orderId;
        this.sku = sku;
        this.token = sku + "|" + accountId + "|" + profileId + "|" + orderId;
    }

    /** Never acknowledged here: the server does that. */
    public boolean isAcknowledged() {
        return false;
    }

    /** 1 is purchased. */
    public int getPurchaseState() {
        return 1;
    }

    public String getPurchaseToken() {
        return token;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getOrderId() {
        return orderId;
    }
}
