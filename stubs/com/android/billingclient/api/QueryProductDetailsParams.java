/* Stand-in for Google Play Billing's QueryProductDetailsParams: the products (id, type) asked. */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> products;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams p = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> products) {
            p.products = products;
            return this;
        }

        public QueryProductDetailsParams build() {
            return p;
        }
    }

    public static class Product {
        String id;
        String type;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product p = new Product();

            public Builder setProductId(String id) {
                p.id = id;
                return this;
            }

            public Builder setProductType(String type) {
                p.type = type;
                return this;
            }

            public Product build() {
                return p;
            }
        }
    }
}
