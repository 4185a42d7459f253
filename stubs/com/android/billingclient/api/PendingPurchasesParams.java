/* Stand-in for Google Play Billing's PendingPurchasesParams (pending one-time purchases on). */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PendingPurchasesParams p = new PendingPurchasesParams();

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return p;
        }
    }
}
