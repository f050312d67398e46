package dz.karras.bac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.WebViewListener;

public class MainActivity extends BridgeActivity {

    /**
     * Set once a remote page is visible during this launch; the watchdog reads it after 5 s.
     */
    private boolean shown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Custom Capacitor plugins must be registered before super.onCreate().
        registerPlugin(GSignPlugin.class);  // native Credential Manager sign-in
        registerPlugin(GBillPlugin.class);  // native Play Billing
        super.onCreate(savedInstanceState);
        // Hand WebView downloads to the system via an ACTION_VIEW intent.
        try {
            getBridge().getWebView().setDownloadListener((url, ua, cd, mime, len) -> {
                // If no app can open the URL, the exception is swallowed and nothing is
                // downloaded.
                try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); } catch (Exception ignore) {}
            });
        } catch (Exception ignore) {}
        // Boot watchdog: remember that a remote page has been shown once; on later
        // launches, if no remote page becomes visible within 5 s, load the error page.
        try {
            final SharedPreferences sp = getSharedPreferences("karras", MODE_PRIVATE);
            String su = getBridge().getServerUrl();
            // The placeholder URL is used only when the bridge has no server URL, so host is still
            // non-null for matching.
            final String host = Uri.parse(su != null ? su : "https://app.example/").getHost();
            getBridge().addWebViewListener(new WebViewListener() {
                @Override
                public void onPageCommitVisible(WebView w, String url) {
                    try {
                        Uri u = Uri.parse(url);
                        // Only pages on the server host count. offline.html is excluded so showing
                        // it never marks a successful boot. String.valueOf turns a null path into
                        // "null" instead of throwing.
                        if (host != null && host.equals(u.getHost())
                                && !String.valueOf(u.getPath()).endsWith("offline.html")) {
                            shown = true;
                            sp.edit().putBoolean("booted", true).apply();
                        }
                    } catch (Exception ignore) {}
                }
            });
            // The watchdog is armed only after an earlier launch set "booted", so the first launch
            // never gets the error page from it.
            if (sp.getBoolean("booted", false)) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        if (!shown) {
                            String eu = getBridge().getErrorUrl();
                            // Skipped when no error URL is configured.
                            if (eu != null) getBridge().getWebView().loadUrl(eu);
                        }
                    } catch (Exception ignore) {}
                }, 5000);
            }
        } catch (Exception ignore) {}
    }
}
