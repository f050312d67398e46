// Stand-in for Google Play Billing: a plain local store that never takes payment, so purchases stay pending.
// Its products are in catalogue.tsv beside this class; purchases last as long as the process.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }
    public static final class ProductType { public static final String INAPP = "inapp"; }

    // The answers' listeners and the product query's result, which the app only meets as lambdas' arguments.
    public interface ProductDetailsResponseListener { void onProductDetailsResponse(BillingResult r, QueryProductDetailsResult q); }
    public interface PurchasesResponseListener { void onQueryPurchasesResponse(BillingResult r, List<Purchase> l); }
    public interface ConsumeResponseListener { void onConsumeResponse(BillingResult r, String purchaseToken); }
    public static final class QueryProductDetailsResult {
        private final List<ProductDetails> list;
        QueryProductDetailsResult(List<ProductDetails> list) { this.list = list; }
        public List<ProductDetails> getProductDetailsList() { return list; }
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    /** The unconsumed purchases, by token. */
    private static final Map<String, Purchase> purchases = new ConcurrentHashMap<>();

    private PurchasesUpdatedListener listener;
    private boolean ready;

    // The builder is the client itself.
    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener l) { listener = l; return this; }
    public BillingClient enablePendingPurchases(PendingPurchasesParams p) { return this; }
    public BillingClient build() { return this; }

    public boolean isReady() { return ready; }

    /**
     * Ready at once, with the listener called before this returns; Play Billing binds to the Play
     * Store service and reports setup later.
     */
    public void startConnection(BillingClientStateListener l) { ready = true; l.onBillingSetupFinished(OK); }

    /**
     * Answers before returning, from catalogue.tsv re-read on each call; Play Billing fetches
     * details from Google Play and answers asynchronously.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("catalogue.tsv"), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f[0].equals(p.productId)) found.add(new ProductDetails(f[0], f[1], f.length > 2 ? f[2] : null));
            }
        } catch (Exception e) { throw new IllegalStateException(e); }
        l.onProductDetailsResponse(OK, new QueryProductDetailsResult(found));
    }

    /** Answers OK; the outcome reaches the listener afterwards, on the main thread. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Ignores the activity and shows no screen, where Play Billing opens its purchase flow
        // over that activity.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Purchase o : purchases.values()) if (o.sku.equals(params.sku)) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                return;
            }
            String t = UUID.randomUUID().toString();
            Purchase p = new Purchase(t, params.sku);
            purchases.put(t, p);
            listener.onPurchasesUpdated(OK, Collections.singletonList(p));
        });
        return OK;
    }

    public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(OK, new ArrayList<>(purchases.values()));
    }

    public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
        boolean known = purchases.remove(p.token) != null;
        l.onConsumeResponse(new BillingResult(known ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), p.token);
    }
}
