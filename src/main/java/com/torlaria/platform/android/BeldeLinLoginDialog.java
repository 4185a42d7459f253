/*
 * Full-screen web page in a dialog (Twitter web login, user center, deletion policy). The page
 * ends itself by calling the JavaScript object BeldelinSdk: BeldelinSdk.close(result). showLogin
 * passes the result text (JSON {retcode, retmsg, data}) as (0, result); showWeb as (0, result).
 * Closing with the X or Back (when the page cannot go back) gives showLogin (-102, "user cancel.")
 * and showWeb (0, "close"). Each dialog reports once.
 */
package com.torlaria.platform.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlaria.platform.widget.ViewUtil;

public class BeldeLinLoginDialog extends Dialog {
    protected final WebView webView;
    private final String url;
    private TorlaRia.LoginListener loginListener;
    private TorlaRia.DialogListener dialogListener;
    private boolean reported;

    public BeldeLinLoginDialog(Context context, String url) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.url = url;
        setCanceledOnTouchOutside(false);
        FrameLayout root = new FrameLayout(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(), "BeldelinSdk");
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("X");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#88000000"));
        close.setGravity(Gravity.CENTER);
        int size = ViewUtil.dip2px(context, 40);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeByUser();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(url);
    }

    /** Opens the login page; the listener gets the page's result text. */
    public void showLogin(TorlaRia.LoginListener listener) {
        loginListener = listener;
        show();
    }

    /** Opens the page; the listener (may be null) hears how it ended. */
    public void showWeb(TorlaRia.DialogListener listener) {
        dialogListener = listener;
        show();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeByUser();
        }
    }

    /** The user left the page without a result. */
    protected void closeByUser() {
        if (loginListener != null) {
            finish(-102, "user cancel.");
        } else {
            finish(0, "close");
        }
    }

    /** Reports once, then closes. */
    protected void finish(int code, String msg) {
        if (!reported) {
            reported = true;
            report(code, msg);
        }
        dismiss();
    }

    protected void report(int code, String msg) {
        if (loginListener != null) loginListener.onComplete(code, msg, null);
        if (dialogListener != null) dialogListener.onComplete(code, msg);
    }

    /** The page's way out: BeldelinSdk.close(result). */
    public class Bridge {
        @JavascriptInterface
        public void close(final String result) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    onPageResult(result);
                }
            });
        }
    }

    protected void onPageResult(String result) {
        finish(0, result);
    }
}
