// Stand-in for Capacitor Android. The bridge hands it the WebView's page events.
package com.getcapacitor;

import android.webkit.WebView;

public class WebViewListener {
    /**
     * The only event here; Capacitor's listener also gets load and error callbacks.
     */
    public void onPageCommitVisible(WebView webView, String url) { }
}
