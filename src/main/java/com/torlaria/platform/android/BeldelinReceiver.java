/*
 * Receives the store's install-referrer broadcast (com.android.vending.INSTALL_REFERRER) and keeps
 * its "referrer" extra in prefs; getReferrer gives it back ("" when none came).
 */
package com.torlaria.platform.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BeldelinReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        BeldelinUtil.logd("BeldelinReceiver", "referrer:" + referrer);
        if (!TextUtils.isEmpty(referrer)) {
            BeldelinUtil.savePrefs(context, "beldelin_referrer", "referrer", referrer);
        }
    }

    public static String getReferrer(Context context) {
        return BeldelinUtil.readPrefs(context, "beldelin_referrer", "referrer");
    }
}
