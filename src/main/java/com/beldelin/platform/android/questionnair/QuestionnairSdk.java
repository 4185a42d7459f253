/*
 * Shows a questionnaire page from the configured server (<Beldelin.serverUrl>/questionnaire) for
 * the vote id, language, player and server set here, full screen in a WebView dialog. The page
 * answers through the JavaScript object "QuestionnairSdk": onComplete(code, message) closes the
 * dialog and reaches the listener. Closing the dialog unanswered gives onComplete(-1, "cancel").
 */
package com.beldelin.platform.android.questionnair;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatro.utils.ManifestUtil;

/**
 * Every setter writes a static field, so the values hold for all later showQuestionnaire calls and
 * for every instance until they are set again. Set them before showing the page.
 */
public class QuestionnairSdk {
    private static final String TAG = "QuestionnairSdk";

    public interface QuestionnairListioner {
        void onComplete(int code, String message);
    }

    /**
     * Created on the first getInstance call and then reused. The Activity passed to getInstance
     * plays no part in it.
     */
    private static QuestionnairSdk instance;
    private static boolean debugMode;
    /**
     * These fields start as empty strings, so an unset field still goes out as an empty query
     * parameter, such as "user_id=".
     */
    private static String userId = "";
    private static String uname = "";
    private static String productId = "";
    private static String serverId = "";
    private static String eventName = "";
    private static String eventValue = "";
    private static String countryCode = "";
    private static String ext1 = "";
    private static String ext2 = "";
    private static String ext3 = "";

    public static QuestionnairSdk getInstance(Activity activity) {
        if (instance == null) {
            instance = new QuestionnairSdk();
        }
        return instance;
    }

    /**
     * Only controls whether the built URL is written to the debug log.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static void setUname(String value) {
        uname = value;
    }

    public static void setProductId(String value) {
        productId = value;
    }

    public static void setServerId(String value) {
        serverId = value;
    }

    public static void setEventName(String value) {
        eventName = value;
    }

    public static void setEventValue(String value) {
        eventValue = value;
    }

    public static void setCountryCode(String value) {
        countryCode = value;
    }

    public static void setExt1(String value) {
        ext1 = value;
    }

    public static void setExt2(String value) {
        ext2 = value;
    }

    public static void setExt3(String value) {
        ext3 = value;
    }

    /**
     * Each call builds a new dialog and WebView. The listener hears back either from the page
     * bridge or from the dialog's cancel listener.
     */
    public void showQuestionnaire(Activity activity, int voteId, String lang, QuestionnairListioner listener) {
        // Uri.Builder percent-encodes each value and keeps this order. For example, voteId 12 and
        // lang "en" give <serverUrl>/questionnaire?vote_id=12&lang=en&user_id=..., followed by the
        // remaining parameters.
        String url = Uri.parse(ManifestUtil.getMetaString(activity, "Beldelin.serverUrl") + "/questionnaire").buildUpon()
                .appendQueryParameter("vote_id", String.valueOf(voteId))
                .appendQueryParameter("lang", lang)
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("uname", uname)
                .appendQueryParameter("product_id", productId)
                .appendQueryParameter("server_id", serverId)
                .appendQueryParameter("event_name", eventName)
                .appendQueryParameter("event_value", eventValue)
                .appendQueryParameter("country", countryCode)
                .appendQueryParameter("ext1", ext1)
                .appendQueryParameter("ext2", ext2)
                .appendQueryParameter("ext3", ext3)
                .build().toString();
        if (debugMode) {
            Log.d(TAG, "showQuestionnaire:" + url);
        }
        // The full-screen, no-action-bar theme lets the WebView take the whole screen.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        WebView webView = new WebView(activity);
        // JavaScript must be on, because the page answers by calling the bridge object.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The page calls this object under the name "QuestionnairSdk". Only methods marked
        // @JavascriptInterface can be reached from JavaScript.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onComplete(int code, String message) {
                // Bridge calls arrive on a WebView worker thread, so dismissing the dialog and
                // calling the listener are moved to the UI thread.
                activity.runOnUiThread(() -> {
                    // dismiss does not fire the OnCancelListener. An answered page therefore
                    // reaches the listener once, with the page's code, and never with -1.
                    dialog.dismiss();
                    listener.onComplete(code, message);
                });
            }
        }, "QuestionnairSdk");
        // Runs when the dialog is cancelled, for example by the back key, before the page answers.
        dialog.setOnCancelListener(d -> listener.onComplete(-1, "cancel"));
        dialog.setContentView(webView);
        // The page loads into the WebView before the dialog is shown. Both steps happen in this
        // same call.
        webView.loadUrl(url);
        dialog.show();
    }
}
