// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    final String token, sku;
    Purchase(String token, String sku) { this.token = token; this.sku = sku; }
    public String getPurchaseToken() { return token; }
    /** PENDING: this store never takes payment, */
    public int getPurchaseState() { return 2; }
    /** so no order is made either. */
    public String getOrderId() { return null; }
    public List<String> getProducts() { return Collections.singletonList(sku); }
}
