/* Stand-in for Google Play Billing's AcknowledgePurchaseParams: the purchase token to acknowledge. */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams p = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            p.token = token;
            return this;
        }

        /**
         * There is no token check here; the library's build throws when no token was set.
         */
        public AcknowledgePurchaseParams build() {
            return p;
        }
    }
}
