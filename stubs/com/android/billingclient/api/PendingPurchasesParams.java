// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static PendingPurchasesParams newBuilder() { return new PendingPurchasesParams(); }
    public PendingPurchasesParams enableOneTimeProducts() { return this; }
    /**
     * Builds without a check, while Play Billing's build() throws unless enableOneTimeProducts()
     * was called.
     */
    public PendingPurchasesParams build() { return this; }
}
