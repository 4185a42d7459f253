/*
 * Stand-in for Google Play Billing's ProductDetails, made from the id and type asked: the title is
 * the id and every product has the same test price.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {
    final String id;
    final String type;

    ProductDetails(String id, String type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public String toString() {
        JSONObject j = new JSONObject();
        try {
            j.put("productId", id).put("type", type).put("title", id).put("name", id)
                    .put("formattedPrice", "US$0.99").put("priceAmountMicros", 990000L).put("priceCurrencyCode", "USD");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return "ProductDetails{jsonString='" + j + "'}";
    }
}
