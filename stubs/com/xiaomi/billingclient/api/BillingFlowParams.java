/* Stand-in for Xiaomi billing's BillingFlowParams: SKU and obfuscated ids (the webhook URL is never called). */
package com.xiaomi.billingclient.api;

public class BillingFlowParams {
    SkuDetails sku;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails sku) {
            p.sku = sku;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            p.accountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            p.profileId = id;
            return this;
        }

        public Builder setWebHookUrl(String url) {
            return this;
        }

        public BillingFlowParams build() {
            return p;
        }
    }
}
