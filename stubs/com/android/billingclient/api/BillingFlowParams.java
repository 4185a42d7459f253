/* Stand-in for Google Play Billing's BillingFlowParams: product, obfuscated account and profile ids. */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> productDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            p.productDetails = list;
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

        public BillingFlowParams build() {
            return p;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails details;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams p = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) {
                p.details = details;
                return this;
            }

            public ProductDetailsParams build() {
                return p;
            }
        }
    }
}
