/*
 * One channel's implementation of the platform calls (Google Play by default, or a store channel).
 * BeldelinProxy creates the one the manifest's Beldelin.channel names and hands its calls on here.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public interface BeldelinProxyStub {

    void init(Activity activity, String title, TorlaRia.initCallback callback);

    void doLogin(Activity activity, TorlaRia.LoginListener listener);

    void reLogin(Activity activity, TorlaRia.LoginListener listener);

    void purchase(Activity activity, String productName, String productId, String goodsType, int amount, int count,
                  String partnersOrderId, TorlaRia.PurchaseDialogListener listener, TorlaRia.OrderTrack orderTrack);

    void exit(Activity activity, TorlaRia.ExitCallback callback);

    void onCreate(Application app);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
