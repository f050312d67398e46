// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }
    /**
     * Ignores the type, which Play Billing's build() requires to be set.
     */
    public QueryPurchasesParams setProductType(String type) { return this; }
    public QueryPurchasesParams build() { return this; }
}
