/*
 * Robolectric tests that drive MainActivity the way its web page would. A call is posted as JSON
 * to the WebView's androidBridge interface, and its answer is read back from the last JavaScript
 * evaluated on that WebView. post numbers each call from a static counter, answer polls for that
 * id, and call and data chain the two. The tests cover the first page load, downloads, the load
 * watchdog and its "booted" preference, the GBill purchase plugin and the GSign account picker.
 * The billing store is static, so a test that buys must consume before it ends.
 */
package dz.karras.bac;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.util.Base64;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.getcapacitor.Bridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Each job through MainActivity; the page's calls go through androidBridge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SERVER = "https://app.example/";
    /**
     * Counter behind the callback ids. It is static, so ids stay distinct across every activity in
     * the run.
     */
    private static int ids;

    /**
     * setup() takes the activity through create, start and resume, so onCreate has already built
     * the bridge and loaded the first URL.
     */
    private static MainActivity start() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }

    /** Posts a call to androidBridge as the page does; returns its callback id. */
    private static String post(MainActivity a, String plugin, String method, String options) throws Exception {
        // Pre-increment makes the first id "c1". Options are spliced in as raw text, so callers
        // pass JSON object text; org.json accepts the unquoted keys and single-quoted strings used
        // here.
        String id = "c" + ++ids;
        ((Bridge) shadowOf(a.getBridge().getWebView()).getJavascriptInterface("androidBridge")).postMessage(
            "{pluginId:'" + plugin + "',methodName:'" + method + "',options:" + options + ",callbackId:'" + id + "'}");
        return id;
    }

    /** Waits for the answer handed to the page for that call: {callbackId, success, data | error}. */
    private static JSONObject answer(MainActivity a, String id) throws Exception {
        // Polls up to 500 times, about five seconds in all. Between tries it sleeps 10 ms and then
        // runs the queued main-looper tasks. Those tasks deliver answers posted to the UI thread,
        // including the billing outcome posted through a main-thread Handler.
        for (int i = 0; i < 500; i++, Thread.sleep(10), shadowOf(getMainLooper()).idle()) {
            String js = shadowOf(a.getBridge().getWebView()).getLastEvaluatedJavascript();
            // The quotes stop "c1" from matching inside "c10". The script reads
            // window.Capacitor.fromNative({...}), so the text after the first '(' and before the
            // last character is the JSON message.
            if (js != null && js.contains("\"" + id + "\"")) return new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
        }
        throw new AssertionError("no answer to " + id);
    }

    private static JSONObject call(MainActivity a, String plugin, String method, String options) throws Exception {
        return answer(a, post(a, plugin, method, options));
    }

    private static JSONObject data(MainActivity a, String plugin, String method, String options) throws Exception {
        return call(a, plugin, method, options).getJSONObject("data");
    }

    /**
     * On a success answer optJSONObject gives null, so this throws NullPointerException and the
     * test fails.
     */
    private static String code(JSONObject answer) { return answer.optJSONObject("error").optString("code"); }

    @Test
    public void startLoadsServerAndReachesPlugins() throws Exception {
        MainActivity a = start();
        // Expects the server url from the bridge's config to be the page loaded at start.
        assertEquals(SERVER, shadowOf(a.getBridge().getWebView()).getLastLoadedUrl());
        // A GBill info call without an sku is rejected with "arg", which shows the plugin is
        // reachable. An unknown plugin gets "UNIMPLEMENTED" from the bridge itself.
        assertEquals("arg", code(call(a, "GBill", "info", "{}")));
        assertEquals("UNIMPLEMENTED", code(call(a, "Nope", "info", "{}")));
    }

    @Test
    public void downloadLeavesAsViewIntent() {
        MainActivity a = start();
        String url = SERVER + "sujet.pdf";
        DownloadListener d = shadowOf(a.getBridge().getWebView()).getDownloadListener();
        // The test expects the download to be handed to the system as an ACTION_VIEW intent for
        // the same URL, not fetched by the app.
        d.onDownloadStart(url, "", "", "application/pdf", 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
        shadowOf(a.getApplication()).checkActivities(true); // no app for it: nothing happens
        d.onDownloadStart(url, "", "", "application/pdf", 1);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent. A null here therefore shows the activity tolerates that failure and
        // starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void visible(MainActivity a, String url) {
        WebView w = a.getBridge().getWebView();
        // Fires onPageCommitVisible on the client the bridge installed, as if that URL had just
        // become visible.
        shadowOf(w).getWebViewClient().onPageCommitVisible(w, url);
    }

    private static String afterWatchdog(MainActivity a) {
        // Moves the main looper's clock six seconds ahead, running any watchdog delayed by up to
        // that long.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(a.getBridge().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void watchdogLoadsErrorPageOnlyAfterABoot() {
        MainActivity first = start();
        // Before any boot has been recorded, the watchdog leaves the server page in place.
        assertEquals(SERVER, afterWatchdog(first));
        // Neither the error page nor a URL outside SERVER counts as a boot; only the visible
        // SERVER page below sets the flag.
        visible(first, "file:///android_asset/public/offline.html");
        visible(first, "https://other.example/");
        assertFalse(first.getSharedPreferences("karras", 0).getBoolean("booted", false));
        visible(first, SERVER + "home");
        assertTrue(first.getSharedPreferences("karras", 0).getBoolean("booted", false));

        // Preferences persist across activities within one test. Once booted, a fresh activity
        // whose page never shows is sent to the error page by the watchdog.
        assertEquals("file:///android_asset/public/offline.html", afterWatchdog(start()));
        MainActivity inTime = start();
        // A server page becoming visible before the deadline keeps the watchdog from switching
        // pages.
        visible(inTime, SERVER);
        assertEquals(SERVER, afterWatchdog(inTime));
    }

    // GBill: the store lasts as long as the process, so each test consumes what it buys.
    private static String pending(MainActivity a) throws Exception { return data(a, "GBill", "pending", "{}").getString("list"); }

    private static boolean consume(MainActivity a, String token) throws Exception {
        return data(a, "GBill", "consume", "{'token':'" + token + "'}").getBoolean("ok");
    }

    @Test
    public void infoBuyPendingConsume() throws Exception {
        MainActivity a = start();
        JSONObject info = data(a, "GBill", "info", "{'sku':'premium'}");
        // The title and price come from the billing store's catalogue for "premium".
        assertEquals("Premium", info.getString("title"));
        assertEquals("1 500,00 DA", info.getString("price"));
        JSONObject buy = data(a, "GBill", "buy", "{'sku':'premium','acct':'u1'}");
        String token = buy.getString("token");
        // 2 is the pending state; the purchase stays in the store until consumed.
        assertEquals(2, buy.getInt("state"));
        // pending's list is a string and is matched as text, so this check depends on the field
        // order token, state, sku.
        assertTrue(pending(a).contains("{\"token\":\"" + token + "\",\"state\":2,\"sku\":\"premium\"}"));
        assertTrue(consume(a, token));
        assertFalse(pending(a).contains(token));
    }

    @Test
    public void badArgumentsAndProducts() throws Exception {
        MainActivity a = start();
        // buy and consume without their keys fail with "arg". An sku missing from the catalogue
        // fails with "product". A product with no price gives an empty price. An unknown token
        // makes consume answer ok false rather than an error.
        assertEquals("arg", code(call(a, "GBill", "buy", "{}")));
        assertEquals("arg", code(call(a, "GBill", "consume", "{}")));
        assertEquals("product", code(call(a, "GBill", "info", "{'sku':'nothing'}")));
        assertEquals("", data(a, "GBill", "info", "{'sku':'gift'}").getString("price"));
        assertFalse(consume(a, "no-such-token"));
    }

    @Test
    public void oneFlowAtATimeAndOwnedSku() throws Exception {
        MainActivity a = start();
        // The first buy is only posted; its outcome arrives later through a main-looper task. A
        // second buy made while that flow is open is answered "busy".
        String first = post(a, "GBill", "buy", "{'sku':'premium'}");
        assertEquals("busy", code(call(a, "GBill", "buy", "{'sku':'gift'}")));
        String token = answer(a, first).getJSONObject("data").getString("token");
        // The unconsumed premium purchase makes the store report the sku as already owned, and the
        // page gets "owned".
        assertEquals("owned", code(call(a, "GBill", "buy", "{'sku':'premium'}")));
        assertTrue(consume(a, token));
    }

    @Test
    public void pickGivesTheAccountsIdToken() throws Exception {
        MainActivity a = start();
        // Robolectric's shadow AccountManager gains a Google-type account, which the credential
        // manager picks for sign-in.
        shadowOf(AccountManager.get(a)).addAccount(new Account("pupil@gmail.com", "com.google"));
        String tok = data(a, "GSign", "pick", "{'cid':'web-1','nonce':'n-1'}").getString("tok");
        // The token has the form header.payload.signature. Part 1 is base64url JSON.
        JSONObject payload = new JSONObject(new String(Base64.decode(tok.split("\\.")[1], Base64.URL_SAFE)));
        assertEquals("pupil@gmail.com", payload.getString("email"));
        // aud echoes the cid option and nonce the nonce option, carried through the sign-in
        // request.
        assertEquals("web-1", payload.getString("aud"));
        assertEquals("n-1", payload.getString("nonce"));
    }

    @Test
    public void pickRejectsNoClientIdAndNoAccount() throws Exception {
        MainActivity a = start();
        // An empty cid is rejected with "bad". With a cid but no account on the device, the answer
        // is "none".
        assertEquals("bad", code(call(a, "GSign", "pick", "{'cid':''}")));
        assertEquals("none", code(call(a, "GSign", "pick", "{'cid':'web-1'}")));
    }
}
