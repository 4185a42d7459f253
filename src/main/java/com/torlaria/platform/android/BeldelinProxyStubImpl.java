/*
 * Implements the platform stub by delegating login, purchase and exit to TorlaRia and
 * BeldelinUser, with lifecycle behaviour added around them. init stores the activity and pay channel
 * that later calls use, so it must run first. A successful login starts a repeating timer that
 * polls an indulge-time service; onStop cancels that timer and onRestart starts it again. onResume
 * and setBeldelinServerId query unfinished Google Play purchases once a server id is set and the
 * user is logged in. Activity results are forwarded by reflection to a onestore module and a share
 * module when their classes are present.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class BeldelinProxyStubImpl implements BeldelinProxyStub {

    private static final String TAG = "BeldelinProxyStubImpl";
    private static final String TARGET_CLASS = "com.pritatro.module_share.KLMediaShareManager";
    private static final String TARGET_METHOD = "onShareResult";

    /**
     * Set by setBeldelinServerId; onResume skips the purchase query while it is empty.
     */
    private String serverId;
    /**
     * At most one indulge-time timer runs: it is replaced on each new login or restart and cleared
     * in onStop.
     */
    private Timer timer;
    protected BeldelinProxy beldelinProxy;
    /**
     * Read from metadata in init; the value onestore turns on the reflective forwarding in
     * onDestroy and onActivityResult.
     */
    private String payChannel;
    /**
     * Activity saved by init and used when setBeldelinServerId triggers a purchase query.
     */
    private Activity activity;

    @Override
    public void init(final Activity activity, String title, final TorlaRia.initCallback beldelinTotalCallback) {
        this.activity = activity;
        BeldelinUtil.logd(TAG, "init");
        beldelinProxy = BeldelinProxy.getInstance();

        payChannel = beldelinProxy.getMetaData().getString("Beldelin.payChannel");
        TorlaRia.getProductInfo(activity, title, beldelinTotalCallback);
        TorlaRia.googlePlayInit(activity);
    }

    @Override
    public void doLogin(Activity activity, final TorlaRia.LoginListener loginListener) {
        BeldelinUtil.logd(TAG, "login");
        TorlaRia.login(activity, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int code, String result, BeldelinEntity beldelinEntity) {
                // Starts indulge-time polling before the caller's listener sees the login result.
                setIndulgeTime(beldelinEntity);
                loginListener.onComplete(code, result, beldelinEntity);
            }
        });
    }

    /**
     * Polls only after a successful login that has an id card and a configured url, and not when
     * the indulgence value is 3. The task first runs after 1 s and then every 300 s. A digits-only
     * response is stored as the indulgeTime param, and anything else is ignored.
     */
    private void setIndulgeTime(final BeldelinEntity beldelinEntity) {
        if (beldelinEntity == null || beldelinEntity.getRetCode() != 0
                || BeldelinConf.getConf().getIndulgeTimeUrl().s().equals("")
                || "".equals(beldelinEntity.getIdcard())){
            return;
        }

        if ("3".equals(beldelinEntity.getIndulge())) return;

        // Cancelling the earlier timer stops a second login or onRestart from leaving two polls
        // running.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            BeldelinUtil.logd(TAG, "timer setIndulgeTime cancel");
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BeldelinUtil.logd(TAG, "setIndulgeTime TimerTask run");
                String url = BeldelinConf.getConf().getIndulgeTimeUrl()
                        .s("&d=1&i=", beldelinEntity.getIdcard(), "&s=", beldelinEntity.getS(), "&p=",
                                TorlaRia.getProductId());
                try {
                    String result = BeldelinUtil.openUrl(url, "GET", null, "");
                    if (TextUtils.isEmpty(result) || !TextUtils.isDigitsOnly(result)) {
                        return;
                    }
                    BeldelinConf.setParam("indulgeTime", Integer.valueOf(result));
                } catch (Exception e) {
                    BeldelinUtil.logd(TAG, ":onException:" + e.getMessage());
                }
            }
        }, 1000, 300 * 1000);
    }

    @Override
    public void reLogin(Activity activity, final TorlaRia.LoginListener loginListener) {
        BeldelinUtil.logd(TAG, "relogin");
        // A missing or unparsable limit leaves acTime at 0, which allows relogin; only exactly
        // 10000 blocks it, with code -1009.
        int acTime = 0;
        try {
            acTime = Integer.parseInt(BeldelinConf.getParam("auto_conversion_time_limit"));
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "解析auto_conversion_time_limit 出现异常:" + e.getMessage());
        }
        if (acTime == 10000) {
            loginListener.onComplete(-1009, "auto_conversion_time_limit is 10000,login page doesnt work.", null);
            return;
        }
        // Logs out and informs the registered logout listener before the relogin flow opens.
        TorlaRia.logout(activity);
        if (beldelinProxy.logoutListener != null) {
            beldelinProxy.logoutListener.onLogout("success");
        }
        TorlaRia.BeldelinAppReLogin(activity, loginListener);
    }

    @Override
    public void purchase(Activity activity, final String productId, final String productName, final String order,
                         final int amount, final int vipLvl, final String roleId,
                         final TorlaRia.PurchaseDialogListener purchaseListener, TorlaRia.OrderTrack orderTrack) {

        BeldelinUtil.logd(TAG, "activity:" + activity.toString() + "purchase:" + productId + "," + amount + "," + vipLvl + "," + roleId);
        beldelinPurchase(activity, productId, productName, order, amount, roleId, purchaseListener, orderTrack);
    }

    private void beldelinPurchase(Activity activity, String productId, final String productName, final String order, final int amount,
                                final String roleId, final TorlaRia.PurchaseDialogListener purchaseListener, TorlaRia.OrderTrack orderTrack) {

        // Purchases require a logged-in user; otherwise the caller gets code -1004 along with a
        // toast.
        if (TorlaRia.IS_LOGIN) {
            // Preparation with the role, listener and order tracking happens before the Google
            // Play flow starts.
            TorlaRia.prepareSingleChannelPurchase(activity, roleId, purchaseListener, orderTrack);
            TorlaRia.googlePlayPurchase(activity, productName, order);
        } else {
            BeldelinToastUtil.showMessage(activity, "please use TorlaRia.checkUid() before purchase.");
            purchaseListener.onComplete(-1004, "please use TorlaRia.checkUid() before purchase.");
        }
    }

    @Override
    public void exit(final Activity activity, final TorlaRia.ExitCallback beldelinExitCallback) {
        BeldelinUtil.logd(TAG, "exit");

        // Runs on the UI thread whatever thread exit is called from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BeldelinUser.getInstance().exit(activity, beldelinExitCallback);
            }
        });
    }

    @Override
    public void onCreate(Application app) {
        BeldelinUtil.logd(TAG, "onCreate");
    }

    @Override
    public void onStop(final Activity activity) {
        BeldelinUtil.logd(TAG, "onStop");
        // Stopping the activity stops indulge-time polling; onRestart starts it again for the
        // current user entity.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            BeldelinUtil.logd(TAG, "timer onStop cancel");
        }
    }

    /**
     * 设置服务器ID，已登录时查询谷歌未完成的购买
     */
    public void setBeldelinServerId(String serverId) {
        this.serverId = serverId;
        BeldelinUtil.logd(TAG, "setBeldelinServerId:" + serverId);
        // Queries at once when already logged in; otherwise the query waits for onResume.
        if (TorlaRia.IS_LOGIN) {
            TorlaRia.googleQueryPurchasesAsync(activity);
        }
    }

    @Override
    public void onResume(final Activity activity) {
        BeldelinUtil.logd(TAG, "onResume");
        // The query is posted with a 5000 ms delay on BeldelinToastUtil's handler and uses the
        // activity passed to onResume.
        if (!TextUtils.isEmpty(serverId) && TorlaRia.IS_LOGIN) {
            //延迟查询未完成的谷歌购买
            BeldelinToastUtil.handler.postDelayed(() -> TorlaRia.googleQueryPurchasesAsync(activity), 5000);
        } else {
            BeldelinUtil.logd(TAG, "onResume serverId is empty");
        }
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd(TAG, "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd(TAG, "onRestart");
        setIndulgeTime(TorlaRia.getUserEntity());
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd(TAG, "onDestroy");
        // Reflection lets this run when the onestore module is absent; a missing class or method
        // is only logged.
        if ("onestore".equals(payChannel)) {
            try {
                Class<?> clazz = Class.forName("com.beldelin.platform.android.onestore.OnestoreIAP");
                Method method = clazz.getMethod("getInstance", Activity.class);
                // getInstance is static, so the receiver passed to invoke is ignored.
                Object obj = method.invoke(clazz, activity);
                Method onDestroyHandle = clazz.getDeclaredMethod("onDestroy");
                onDestroyHandle.invoke(obj);
            } catch (Exception e) {
                Log.e(TAG, "onestore onDestroy:" + e.getMessage() + ":", e);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BeldelinUtil.logd(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        if ("onestore".equals(payChannel)) {
            try {
                Class<?> clazz = Class.forName("com.beldelin.platform.android.onestore.OnestoreIAP");
                Method method = clazz.getMethod("getInstance", Activity.class);
                Object obj = method.invoke(clazz, activity);
                // The lookup needs onActivityResult declared with Integer parameters; invoke boxes
                // the int arguments to match them.
                Method onActivityResultHandle = clazz.getDeclaredMethod("onActivityResult", Integer.class, Integer.class, Intent.class);
                onActivityResultHandle.invoke(obj, requestCode, resultCode, data);
            } catch (Exception e) {
                Log.e(TAG, "onestore onActivityResult:" + e.getMessage() + ":", e);
            }
        }
        // The share module receives every result, whatever the pay channel.
        onActivityResultCallShareModule(activity, requestCode, resultCode, data);
    }

    /**
     * Calls the static onShareResult of the share module by reflection. When that class is not in
     * the app, the resulting exception is logged on every activity result.
     */
    private void onActivityResultCallShareModule(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Class<?> clazz = Class.forName(TARGET_CLASS);
            Method method = clazz.getMethod(TARGET_METHOD, Activity.class, int.class, int.class, Intent.class);
            method.invoke(null, activity, requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, "ShareModule onShareResult:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
