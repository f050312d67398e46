// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    private final String name;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String name, String price) {
        this.productId = productId; this.name = name;
        offer = price == null ? null : new OneTimePurchaseOfferDetails(price);
    }
    public String getName() { return name; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return offer; }

    public static final class OneTimePurchaseOfferDetails {
        private final String price;
        OneTimePurchaseOfferDetails(String price) { this.price = price; }
        public String getFormattedPrice() { return price; }
    }
}
