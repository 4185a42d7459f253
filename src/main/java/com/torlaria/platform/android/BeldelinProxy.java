/*
 * The facade the game, the Unity bridges and MainActivity call. onCreate(Application) loads the
 * manifest meta-data and creates the channel stub named by Beldelin.channel (huawei, xiaomi or
 * aptoide; anything else gets the Google Play BeldelinProxyStubImpl). Every call is handed on to
 * that stub in the stub's own form; the proxy keeps the current activity, the role info, the
 * logout listener, and the writable meta-data Bundle the stubs read.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.torlaria.platform.android.gamecenter.aptoide.BeldelinProxyStubImpl4aptoide;
import com.torlaria.platform.android.gamecenter.huawei.BeldelinProxyStubImpl4huawei;
import com.torlaria.platform.android.gamecenter.xiaomi.BeldelinProxyStubImpl4xiaomi;

import java.lang.ref.WeakReference;

public class BeldelinProxy {

    private static final String TAG = "BeldelinProxy";
    private static BeldelinProxy instance;

    private BeldelinProxyStub stub;
    private Bundle gameRoleInfo;
    /**
     * Read directly by the stubs (reLogin, Huawei's forced exit).
     */
    public TorlaRia.LogoutListener logoutListener;
    /**
     * The activity given to init or last resumed; cleared when it is destroyed.
     */
    public WeakReference<Activity> activityWeakRef;
    /**
     * Told of the agreement (2) when init goes ahead; this code has no privacy screen.
     */
    private TorlaRia.PrivacyPolicListener privacyPolicListener;

    private BeldelinProxy() {
    }

    public static synchronized BeldelinProxy getInstance() {
        if (instance == null) {
            instance = new BeldelinProxy();
        }
        return instance;
    }

    /**
     * Called from the Application's onCreate, before any activity exists.
     */
    public void onCreate(Application app) {
        TorlaRia.initMetaData(app);
        String channel = getMetaData().getString("Beldelin.channel");
        BeldelinUtil.logd(TAG, "onCreate channel:" + channel);
        if ("huawei".equals(channel)) {
            stub = new BeldelinProxyStubImpl4huawei();
        } else if ("xiaomi".equals(channel)) {
            stub = new BeldelinProxyStubImpl4xiaomi();
        } else if ("aptoide".equals(channel)) {
            stub = new BeldelinProxyStubImpl4aptoide();
        } else {
            stub = new BeldelinProxyStubImpl();
        }
        stub.onCreate(app);
    }

    /**
     * The manifest meta-data (the same Bundle as TorlaRia's); stubs may write into it.
     */
    public Bundle getMetaData() {
        return TorlaRia.metaData;
    }

    public void init(Activity activity, String title, TorlaRia.initCallback callback) {
        activityWeakRef = new WeakReference<>(activity);
        BeldelinThemeUIManager.initTheme(activity);
        if (privacyPolicListener != null) {
            privacyPolicListener.onComplete(2, "agree");
        }
        stub.init(activity, title, callback);
        // Launch report (its first call loads the tracker paySucc uses) and resend of cached push reports.
        BeldelinSdkTracker.appStart(activity, 0);
        BeldelinNoticeUtil.initPush(activity);
    }

    public boolean isRunning() {
        return activityWeakRef != null && activityWeakRef.get() != null;
    }

    public void doLogin(Activity activity, TorlaRia.LoginListener listener) {
        stub.doLogin(activity, listener);
    }

    /**
     * False when the channel forbids switching (Huawei writes Beldelin.canChangeAccount=false).
     */
    public boolean canChangeAccount() {
        return getMetaData().getBoolean("Beldelin.canChangeAccount", true);
    }

    public void reLogin(Activity activity, TorlaRia.LoginListener listener) {
        stub.reLogin(activity, listener);
    }

    /**
     * The stub takes an order tracker as well; none is asked for here.
     */
    public void purchase(Activity activity, String productName, String productId, String goodsType, int amount,
                         int count, String partnersOrderId, TorlaRia.PurchaseDialogListener listener) {
        stub.purchase(activity, productName, productId, goodsType, amount, count, partnersOrderId, listener, null);
    }

    /**
     * Sets the server id on the platform and on the stubs that keep one (they query pending purchases then).
     */
    public void setBeldelinServerId(String serverId, Activity activity) {
        TorlaRia.initServer(serverId, activity);
        if (stub instanceof BeldelinProxyStubImpl) {
            ((BeldelinProxyStubImpl) stub).setBeldelinServerId(serverId);
        } else if (stub instanceof BeldelinProxyStubImpl4aptoide) {
            ((BeldelinProxyStubImpl4aptoide) stub).setBeldelinServerId(serverId);
        } else if (stub instanceof BeldelinProxyStubImpl4xiaomi) {
            ((BeldelinProxyStubImpl4xiaomi) stub).setBeldelinServerId(serverId);
        }
    }

    /**
     * Keeps the role info (read back by getGameRoleInfo) and reports it to the platform.
     */
    public void submitRoleInfo(Activity activity, Bundle roleInfo) {
        gameRoleInfo = roleInfo;
        TorlaRia.sendRoleInfo(activity, roleInfo);
    }

    public Bundle getGameRoleInfo() {
        return gameRoleInfo;
    }

    public void showWeb(Activity activity, String url, TorlaRia.DialogListener listener) {
        new BeldeLinLoginDialog(activity, url).showWeb(listener);
    }

    public void setLogoutListener(TorlaRia.LogoutListener listener) {
        logoutListener = listener;
    }

    public void setPrivacyPolicListener(TorlaRia.PrivacyPolicListener listener) {
        privacyPolicListener = listener;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        BeldelinUtil.logd(TAG, "onNewIntent:" + intent);
    }

    /**
     * Only the Huawei stub has onStart (it reports the game start).
     */
    public void onStart(Activity activity) {
        if (stub instanceof BeldelinProxyStubImpl4huawei) {
            ((BeldelinProxyStubImpl4huawei) stub).onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        stub.onStop(activity);
    }

    public void onResume(Activity activity) {
        activityWeakRef = new WeakReference<>(activity);
        stub.onResume(activity);
    }

    public void onPause(Activity activity) {
        stub.onPause(activity);
    }

    public void onRestart(Activity activity) {
        stub.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        stub.onDestroy(activity);
        if (activityWeakRef != null && activityWeakRef.get() == activity) {
            activityWeakRef = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        stub.onActivityResult(activity, requestCode, resultCode, data);
    }
}
