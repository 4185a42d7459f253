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

public class AiHostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(ManifestUtil.getMetaString(this, "Beldelin.serverUrl") + "/aihelp?appId=" + Uri.encode(getIntent().getStringExtra("appId")));
    }

    /** The host the caller has just started shows the page itself, so this has nothing to add. */
    public static void showSupport(Activity activity) {
    }
}
