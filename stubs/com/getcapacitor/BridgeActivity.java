// Stand-in for Capacitor Android. A plain Activity whose content is the bridge's WebView.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> plugins = new ArrayList<>();
    private Bridge bridge;

    /** Plugins are registered before onCreate builds the bridge. */
    public void registerPlugin(Class<? extends Plugin> c) { plugins.add(c); }
    public Bridge getBridge() { return bridge; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView w = new WebView(this);
        setContentView(w);
        bridge = new Bridge(this, w, plugins);
        // Loads nothing without a server url, where Capacitor serves the bundled public folder.
        if (bridge.getServerUrl() != null) w.loadUrl(bridge.getServerUrl());
    }
}
