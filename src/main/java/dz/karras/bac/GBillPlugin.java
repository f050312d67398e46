/*
 * Exposes Play Billing for one-time products to the web layer as four bridge calls: product info,
 * purchase, listing owned purchases and consuming a purchase token. Every call goes through ready,
 * which builds one shared BillingClient on first use and connects it if needed before running the
 * rest of the call. info and buy then look up the product through product. A purchase is split
 * across two callbacks: buy stores the waiting call in buyCall and launches the billing flow, and
 * onPurchasesUpdated later takes that call out and settles it.
 */
package dz.karras.bac;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Collections;
import java.util.List;

/**
 * Play Billing plugin for one-time (in-app) products:
 *
 *   GBill.info({sku}) -> {price, title}
 *   GBill.buy({sku, acct}) -> {token, state, order}   (user cancel -> reject "cancel")
 *   GBill.pending() -> {list:[{token,state,sku}]}
 *   GBill.consume({token}) -> {ok}
 */
@CapacitorPlugin(name = "GBill")
public class GBillPlugin extends Plugin implements PurchasesUpdatedListener {

    /**
     * Created on the first ready call and reused afterwards, with this plugin set as its purchase
     * listener.
     */
    private BillingClient client;
    /**
     * The buy call awaiting its result. It is set just before the billing flow launches and
     * cleared by whichever of the launch failure or onPurchasesUpdated handles it first.
     */
    private PluginCall buyCall;

    private interface Ready { void run(); }
    private interface ProductCb { void got(ProductDetails d); }

    /**
     * If the client is already connected, the continuation runs at once. Otherwise it runs from
     * the setup callback when the connection returns OK, and any other setup code rejects the
     * caller with code "setup".
     */
    private void ready(PluginCall c, Ready then) {
        if (client == null) {
            client = BillingClient.newBuilder(getContext())
                .setListener(this)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        }
        if (client.isReady()) { then.run(); return; }
        client.startConnection(new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(BillingResult r) {
                if (r.getResponseCode() == BillingResponseCode.OK) then.run();
                else c.reject("setup " + r.getResponseCode() + ": " + r.getDebugMessage(), "setup");
            }
            @Override public void onBillingServiceDisconnected() {
                // Nothing to do; the next call reconnects.
            }
        });
    }

    /**
     * Queries a single INAPP product by id and uses only the first entry of the result. A non-OK
     * code, or a null or empty list, rejects the call with code "product" and cb is not called.
     */
    private void product(PluginCall c, String sku, ProductCb cb) {
        QueryProductDetailsParams p = QueryProductDetailsParams.newBuilder()
            .setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build()))
            .build();
        client.queryProductDetailsAsync(p, (r, qr) -> {
            ProductDetails d = null;
            List<ProductDetails> l = qr.getProductDetailsList();
            if (r.getResponseCode() == BillingResponseCode.OK && l != null && !l.isEmpty()) d = l.get(0);
            if (d == null) c.reject("product " + r.getResponseCode() + ": " + r.getDebugMessage(), "product");
            else cb.got(d);
        });
    }

    @PluginMethod
    public void info(PluginCall c) {
        String sku = c.getString("sku");
        if (sku == null || sku.isEmpty()) { c.reject("sku", "arg"); return; }
        ready(c, () -> product(c, sku, d -> {
            JSObject o = new JSObject();
            // A product with no one-time offer details gets an empty price string rather than a
            // failure.
            o.put("price", d.getOneTimePurchaseOfferDetails() != null
                ? d.getOneTimePurchaseOfferDetails().getFormattedPrice() : "");
            o.put("title", d.getName());
            c.resolve(o);
        }));
    }

    @PluginMethod
    public void buy(PluginCall c) {
        String sku = c.getString("sku");
        String acct = c.getString("acct", "");
        if (sku == null || sku.isEmpty()) { c.reject("sku", "arg"); return; }
        // A buy made while another is still waiting rejects as "busy". buyCall is assigned only
        // after setup and the product lookup succeed.
        if (buyCall != null) { c.reject("busy", "busy"); return; }
        ready(c, () -> product(c, sku, d -> {
            BillingFlowParams.Builder b = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                Collections.singletonList(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(d).build()));
            // An absent acct defaults to "" and leaves the account id unset.
            if (acct != null && !acct.isEmpty()) b.setObfuscatedAccountId(acct);
            // This is set before launching so that onPurchasesUpdated, which arrives after the
            // flow, can find the call to settle.
            buyCall = c;
            getActivity().runOnUiThread(() -> {
                BillingResult r = client.launchBillingFlow(getActivity(), b.build());
                // A non-OK launch settles the call here with code "launch". The null check keeps
                // this from rejecting a call that onPurchasesUpdated has already taken.
                if (r.getResponseCode() != BillingResponseCode.OK && buyCall != null) {
                    PluginCall bc = buyCall; buyCall = null;
                    bc.reject("launch " + r.getResponseCode() + ": " + r.getDebugMessage(), "launch");
                }
            });
        }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult r, List<Purchase> purchases) {
        // The call is taken and cleared first, so each buy call is settled at most once. Updates
        // that arrive with no waiting call are ignored.
        PluginCall c = buyCall; buyCall = null;
        if (c == null) return;
        int code = r.getResponseCode();
        // Cancel and already-owned get their own reject codes so the web side can tell them apart
        // from other failures.
        if (code == BillingResponseCode.USER_CANCELED) { c.reject("cancel", "cancel"); return; }
        if (code == BillingResponseCode.ITEM_ALREADY_OWNED) { c.reject("owned", "owned"); return; }
        if (code != BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            c.reject("buy " + code + ": " + r.getDebugMessage(), "buy"); return;
        }
        // Only the first purchase is reported, and state is the library's numeric purchase state.
        Purchase pu = purchases.get(0);
        JSObject o = new JSObject();
        o.put("token", pu.getPurchaseToken());
        o.put("state", pu.getPurchaseState());
        o.put("order", pu.getOrderId());
        c.resolve(o);
    }

    @PluginMethod
    public void pending(PluginCall c) {
        // Lists the INAPP purchases the account currently owns. It resolves whatever the response
        // code is, and a null list gives an empty array.
        ready(c, () -> client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
            (r, list) -> {
                JSArray arr = new JSArray();
                if (list != null) for (Purchase p : list) {
                    JSObject o = new JSObject();
                    o.put("token", p.getPurchaseToken());
                    o.put("state", p.getPurchaseState());
                    // sku is the purchase's first product id, or "" if it lists none.
                    o.put("sku", p.getProducts().isEmpty() ? "" : p.getProducts().get(0));
                    arr.put(o);
                }
                JSObject out = new JSObject();
                out.put("list", arr);
                c.resolve(out);
            }));
    }

    @PluginMethod
    public void consume(PluginCall c) {
        String token = c.getString("token");
        if (token == null || token.isEmpty()) { c.reject("token", "arg"); return; }
        ready(c, () -> client.consumeAsync(
            ConsumeParams.newBuilder().setPurchaseToken(token).build(),
            (r, t) -> {
                JSObject o = new JSObject();
                // This always resolves: a failed consume shows up as ok false rather than as a
                // rejection, so callers must check ok.
                o.put("ok", r.getResponseCode() == BillingResponseCode.OK);
                c.resolve(o);
            }));
    }
}
