// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public class ConsumeParams {
    String token;
    public static ConsumeParams newBuilder() { return new ConsumeParams(); }
    public ConsumeParams setPurchaseToken(String t) { token = t; return this; }
    /**
     * Returns itself with no check, while Play Billing's build() throws when no purchase token was
     * set.
     */
    public ConsumeParams build() { return this; }
}
