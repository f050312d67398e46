// Stand-in for Capacitor Android. The bridge reads assets/capacitor.config.json, holds one
// instance of each registered plugin, and gives the page the JavaScript interface "androidBridge".
package com.getcapacitor;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bridge {
    final Activity activity;
    private final WebView webView;
    private JSONObject server = new JSONObject();
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<WebViewListener> listeners = new ArrayList<>();

    Bridge(Activity a, WebView w, List<Class<? extends Plugin>> classes) {
        activity = a; webView = w;
        try (InputStream in = a.getAssets().open("capacitor.config.json")) {
            server = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("server");
        } catch (Exception e) { }
        for (Class<? extends Plugin> c : classes) try {
            Plugin p = c.getDeclaredConstructor().newInstance();
            p.bridge = this;
            plugins.put(c.getAnnotation(CapacitorPlugin.class).name(), p);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        w.getSettings().setJavaScriptEnabled(true);
        w.getSettings().setDomStorageEnabled(true);
        w.addJavascriptInterface(this, "androidBridge");
        w.setWebViewClient(new WebViewClient() {
            @Override public void onPageCommitVisible(WebView v, String url) {
                for (WebViewListener l : listeners) l.onPageCommitVisible(v, url);
            }
        });
    }

    public WebView getWebView() { return webView; }
    public String getServerUrl() { return server.optString("url", null); }
    public void addWebViewListener(WebViewListener l) { listeners.add(l); }

    /**
     * Gives a file URL into the assets' public folder, even for an empty path; Capacitor builds it
     * from its own scheme and host and returns null for a blank path.
     */
    public String getErrorUrl() {
        String p = server.optString("errorPath", null);
        return p == null ? null : "file:///android_asset/public/" + p;
    }

    /**
     * The page's way in: json is {"pluginId", "methodName", "options", "callbackId"}. The answer goes back as
     * window.Capacitor.fromNative({callbackId, success, data | error: {message, code}}).
     */
    @JavascriptInterface
    public void postMessage(String json) throws Exception {
        JSONObject m = new JSONObject(json), o = m.optJSONObject("options");
        PluginCall call = new PluginCall(this, m.optString("callbackId"), o != null ? o : new JSONObject());
        Plugin p = plugins.get(m.optString("pluginId"));
        Method f = null;
        for (Method x : p != null ? p.getClass().getMethods() : new Method[0])
            if (x.getName().equals(m.optString("methodName")) && x.isAnnotationPresent(PluginMethod.class)) f = x;
        // Runs the plugin method at once on the calling thread; Capacitor queues each call on its
        // own plugin thread.
        if (f == null) call.reject("not implemented", "UNIMPLEMENTED");
        else f.invoke(p, call);
    }

    void answer(JSObject msg) {
        activity.runOnUiThread(() -> webView.evaluateJavascript("window.Capacitor.fromNative(" + msg + ")", null));
    }
}
