// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult r, java.util.List<Purchase> purchases);
}
