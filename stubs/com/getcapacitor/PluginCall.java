// Stand-in for Capacitor Android. One call from the page: its options and its one answer.
package com.getcapacitor;

import org.json.JSONObject;

public class PluginCall {
    private final Bridge bridge;
    private final String callbackId;
    private final JSONObject data;

    PluginCall(Bridge bridge, String callbackId, JSONObject data) { this.bridge = bridge; this.callbackId = callbackId; this.data = data; }

    public String getString(String key) { return getString(key, null); }
    public String getString(String key, String def) { return data.opt(key) instanceof String ? data.optString(key) : def; }

    public void resolve(JSObject d) { bridge.answer(new JSObject().put("callbackId", callbackId).put("success", true).put("data", d)); }

    public void reject(String message, String code) {
        bridge.answer(new JSObject().put("callbackId", callbackId).put("success", false)
            .put("error", new JSObject().put("message", message).put("code", code)));
    }
}
