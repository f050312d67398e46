// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final String sku;
    private BillingFlowParams(String sku) { this.sku = sku; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String sku;
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> l) { sku = l.get(0).sku; return this; }
        /**
         * Ignored, so purchases carry no account id, unlike Play Billing's getAccountIdentifiers.
         */
        public Builder setObfuscatedAccountId(String id) { return this; }
        public BillingFlowParams build() { return new BillingFlowParams(sku); }
    }

    public static final class ProductDetailsParams {
        private String sku;
        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails d) { sku = d.productId; return this; }
        public ProductDetailsParams build() { return this; }
    }
}
