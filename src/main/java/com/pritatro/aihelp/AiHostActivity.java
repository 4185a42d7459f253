/*
 * Customer support page for the product given in the extra "appId", shown in a WebView from the
 * configured server (<Beldelin.serverUrl>/aihelp?appId=...).
 */
package com.pritatro.aihelp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatro.utils.ManifestUtil;

import java.lang.ref.WeakReference;

public class AiHostActivity extends Activity {
    private static WeakReference<AiHostActivity> current;
    private WebView webView;
    private String supportUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportUrl = ManifestUtil.getMetaString(this, "Beldelin.serverUrl") + "/aihelp?appId=" + Uri.encode(getIntent().getStringExtra("appId"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(supportUrl);
        current = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        if (current != null && current.get() == this) {
            current = null;
        }
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Takes an open support page back to its start. A host just started shows the page itself,
     * so this opens no second one.
     */
    public static void showSupport(Activity activity) {
        AiHostActivity host = current == null ? null : current.get();
        if (host != null) {
            host.webView.loadUrl(host.supportUrl);
        }
    }
}
