/*
 * Per-user session steps after login and at exit. init starts the push side for the logged-in
 * user (resend of cached push reports); exit has no dialog of its own in this channel, so it
 * tells the game to show its own exit prompt.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;

public class BeldelinUser {
    private static final String TAG = "BeldelinUser";
    private static final BeldelinUser instance = new BeldelinUser();

    private BeldelinUser() {
    }

    public static BeldelinUser getInstance() {
        return instance;
    }

    /** PUSH INIT after a successful login. */
    public void init(Context context) {
        BeldelinUtil.logd(TAG, "push init uid:" + TorlaRia.getUserId());
        BeldelinNoticeUtil.initPush(context);
    }

    public void exit(Activity activity, TorlaRia.ExitCallback callback) {
        BeldelinUtil.logd(TAG, "exit: no channel dialog");
        callback.onNodialog();
    }
}
