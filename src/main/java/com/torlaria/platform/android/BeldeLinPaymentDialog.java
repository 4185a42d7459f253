/*
 * The web payment page. The page ends with BeldelinSdk.close(result), result being JSON
 * {retcode, retmsg}, which goes to TorlaRia.purchaseClose(retcode, retmsg); closing it with the X
 * or Back gives purchaseClose(-1005, "User cancelled").
 */
package com.torlaria.platform.android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldeLinPaymentDialog extends BeldeLinLoginDialog {

    public BeldeLinPaymentDialog(Context context, String url) {
        super(context, url);
    }

    @Override
    protected void onPageResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            finish(json.getInt("retcode"), json.optString("retmsg"));
        } catch (JSONException e) {
            finish(-1, result);
        }
    }

    @Override
    protected void closeByUser() {
        finish(-1005, "User cancelled");
    }

    @Override
    protected void report(int code, String msg) {
        TorlaRia.purchaseClose(code, msg);
    }
}
