/*
 * Stand-in for Google Play Billing's ProductDetails, made from the id and type asked: the title is
 * the id and the test price (0.99 to 9.90 USD) is derived from it.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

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
        long micros = 990000L * (1 + Math.floorMod(id.hashCode(), 10));
        try {
            j.put("productId", id).put("type", type).put("title", id).put("name", id)
                    .put("formattedPrice", String.format(Locale.ROOT, "US$%.2f", micros / 1e6))
                    .put("priceAmountMicros", micros).put("priceCurrencyCode", "USD");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return "ProductDetails{jsonString='" + j + "'}";
    }
}
