/* Stand-in for Xiaomi billing's BillingFlowParams: SKU, obfuscated ids and the webhook URL (kept, never called). */
package com.xiaomi.billingclient.api;

public class BillingFlowParams {
    SkuDetails sku;
    String accountId;
    String profileId;
    String webHookUrl;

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
            p.webHookUrl = url;
            return this;
        }

        public BillingFlowParams build() {
            return p;
        }
    }
}
