// Stand-in for Google Play Billing. It asks for one product.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    String productId;
    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }
    /**
     * Keeps only the first product's id; Play Billing queries every product in the list.
     */
    public QueryProductDetailsParams setProductList(List<Product> l) { productId = l.get(0).id; return this; }
    public QueryProductDetailsParams build() { return this; }

    public static final class Product {
        private String id;
        public static Product newBuilder() { return new Product(); }
        public Product setProductId(String i) { id = i; return this; }
        public Product setProductType(String type) { return this; }
        public Product build() { return this; }
    }
}
