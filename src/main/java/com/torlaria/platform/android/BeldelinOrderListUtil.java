/*
 * Stores purchase orders as files in a private directory and posts them to a payment server. Each
 * file is kept until the server answers with an accepted code, so the order can be sent again.
 * getInstance binds the singleton to the app's files directory. platFormPurchase fills in role and
 * account fields, writes or reloads the order file, posts it, and deletes the file on an accepted
 * code. doUnFinishedPurchase starts a background looper whose handler replays every stored file on
 * a growing delay schedule, and getOrderListId reads the same files to list pending order ids.
 */
package com.torlaria.platform.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class BeldelinOrderListUtil {

    private static final String TAG = "BeldelinOrderListUtil";
    /**
     * Fallback endpoint for channels without a dedicated interface; orders sent here are also
     * dropped from disk once older than two hours.
     */
    private static final String PAY_REGION = "https://pay-region.example/checkorder.php";
    private static BeldelinOrderListUtil instance;
    /**
     * Delays in milliseconds before each replay pass, indexed by the message number that schedules
     * it: message 0 waits 15000 ms before pass 1, pass 1 waits 30000 ms before pass 2, and pass 14
     * waits 1800000 ms before pass 15. Nothing is queued after pass 15, so each restart gives
     * fifteen replay passes.
     */
    private static final int[] nums = {15000, 30000, 30000, 30000, 30000, 30000, 30000, 30000, 40000, 60000, 120000, 300000, 600000, 1200000, 1800000};
    /**
     * Directory holding one encoded order per file; it stays null until getInstance receives a
     * context that has a files directory.
     */
    private File orderList;
    /**
     * Handler bound to the looper thread started by doUnFinishedPurchase; every replay pass runs
     * on that thread.
     */
    private Handler mHandler;

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Without a handler or a directory there is nothing to replay or reschedule, so the
            // message is reported as unhandled.
            if (mHandler == null || orderList == null) return false;
            BeldelinUtil.logd(TAG, "callback:" + msg.what);
            // Message 0 marks a restart: clearing the queue drops any pass still scheduled from an
            // earlier run, so only one schedule is active.
            if (msg.what == 0) {
                mHandler.removeCallbacksAndMessages(null);
            } else {
                File[] files = orderList.listFiles();
                if (files != null) {
                    Bundle param = null;
                    for (File file : files) {
                        // Each stored file is decoded and sent synchronously. filePath tells
                        // saveOrderDate to reuse this file instead of writing a new one, and the
                        // accepted-code branch of platFormPurchase deletes it.
                        param = BeldelinUtil.decodeUrl(BeldelinUtil.readFile(file));
                        param.putString("filePath", file.getPath());
                        platFormPurchase(param);
                    }
                }
                BeldelinUtil.logd(TAG, "handleList:" + (files != null ? files.length : 0));
            }
            // Queues the next pass after nums[what], message 0 included; once what reaches
            // nums.length (15) the chain stops until doUnFinishedPurchase is called again.
            if (msg.what < nums.length) {
                mHandler.sendEmptyMessageDelayed(msg.what + 1, nums[msg.what]);
            }
            return true;
        }
    };

    /**
     * Creates the singleton on the first call. The order directory is set on the first call whose
     * context has a files directory, so an early call with a null context is made good by a later
     * one.
     */
    public static synchronized BeldelinOrderListUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BeldelinOrderListUtil();
        }
        if (instance.orderList == null && context != null && context.getFilesDir() != null) {
            instance.orderList = new File(context.getFilesDir() + "/beldelin_order_list/");
            instance.orderList.mkdirs();
        }
        return instance;
    }

    private BeldelinOrderListUtil() {
    }

    /**
     * The first call starts a dedicated thread with its own Looper, so replay network calls stay
     * off the caller's thread. Later calls just post message 0, which restarts the delay schedule
     * from the beginning.
     */
    public synchronized void doUnFinishedPurchase() {
        if (mHandler == null) {
            new Thread() {
                public void run() {
                    Looper.prepare();
                    mHandler = new Handler(Looper.myLooper(), callback);
                    mHandler.sendEmptyMessage(0);
                    Looper.loop();
                }
            }.start();
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Scans the stored orders and joins the order_id of each one that matches both filters, where
     * an empty filter matches everything. Two matches with ids a and b give "a,b", and no match
     * gives an empty string.
     */
    String getOrderListId(String user_id, String rid) {
        Bundle param;
        StringBuilder order_id = new StringBuilder();
        File[] files = orderList.listFiles();
        if (files != null)
            for (File file : files) {
                param = BeldelinUtil.decodeUrl(BeldelinUtil.readFile(file));

                if ((TextUtils.isEmpty(user_id) || user_id.equals(param.get("user_id")))
                        && (TextUtils.isEmpty(rid) || rid.equals(param.get("rid")))) {
                    order_id.append(param.get("order_id")).append(",");
                }
            }
        // Drops the comma appended after the last id.
        if (order_id.length() > 0) order_id.deleteCharAt(order_id.length() - 1);

        return order_id.toString();
    }

    /**
     * Sends the order on a new thread, then restarts the replay schedule and reports the numeric
     * code and message to the listener.
     */
    public void platFormPurchase(final Bundle parameters, final TorlaRia.PurchaseListener purchaseListener) {
        new Thread() {
            @Override
            public void run() {
                // Results have the form code:message, and the split is on every colon. A result
                // such as -1001:Error:IOException therefore passes only Error as the message.
                String[] retcode = platFormPurchase(parameters).split(":");
                doUnFinishedPurchase();
                if (purchaseListener != null) {
                    int retCode = -1;
                    // isDigitsOnly rejects a minus sign, so local codes such as -2 or -5 reach the
                    // listener as -1, as does any non-numeric code.
                    if (TextUtils.isDigitsOnly(retcode[0])) {
                        retCode = Integer.valueOf(retcode[0]);
                    }
                    String message = "Error data.";
                    if (retcode.length > 1) {
                        message = retcode[1];
                    }
                    purchaseListener.onComplete(retCode, message);
                }
            }
        }.start();
    }

    /**
     * Endpoint last resolved by platFormPurchase; this one instance field is used by every caller
     * of that method, the replay thread included.
     */
    String url = "";

    /**
     * Synchronous send used both for new orders and for replays. It returns code:message, with
     * negative codes produced locally for null parameters, a missing channel, an empty url, an I/O
     * failure (-1001) or any other failure (-5).
     */
    public String platFormPurchase(Bundle param) {
        String result;
        if (param == null) {
            return "-1:Parameters is null.";
        }
        String channel = param.getString("channel");
        if (TextUtils.isEmpty(channel)) {
            return "-2:Channel is null.";
        } else {
            url = getPlatFormUrl(channel);
            if (TextUtils.isEmpty(url)) {
                return "-4:Url is empty.";
            }
        }
        // server_id always takes the current server, overwriting any value loaded from a stored
        // file.
        param.putString("server_id", TorlaRia.getServerId());
        // 优先使用下单或文件中保存的游戏角色参数，为空时取当前设置的游戏角色信息
        String roleId =
                TextUtils.isEmpty(param.getString("role_id")) ? "" : param.getString("role_id");
        String roleName =
                TextUtils.isEmpty(param.getString("role_name")) ? "" : param.getString("role_name");
        String uniqueKey =
                TextUtils.isEmpty(param.getString("unique_key")) ? "" : param.getString("unique_key");

        BeldelinUtil.logd(TAG, "下单或者文件中保存的游戏角色参数:role_id:" + roleId + "role_name:" + roleName + "unique_key:" + uniqueKey);

        // Only the role fields still empty are filled, taken from the game role info currently set
        // in BeldelinProxy.
        if (null != BeldelinProxy.getInstance().getGameRoleInfo()) {
            if (BeldelinProxy.getInstance().getGameRoleInfo().getString("roleId") != null && "".equals(roleId)) {
                roleId = BeldelinProxy.getInstance().getGameRoleInfo().getString("roleId");
            }
            if (BeldelinProxy.getInstance().getGameRoleInfo().getString("roleName") != null && "".equals(roleName)) {
                roleName = BeldelinProxy.getInstance().getGameRoleInfo().getString("roleName");
            }
            if (BeldelinProxy.getInstance().getGameRoleInfo().getString("unique_key") != null && "".equals(uniqueKey)) {
                uniqueKey = BeldelinProxy.getInstance().getGameRoleInfo().getString("unique_key");
            }
        }
        // 先把游戏角色参数保存到字典param里
        param.putString("role_id", roleId);
        param.putString("role_name", roleName);
        param.putString("unique_key", uniqueKey);

        BeldelinUtil.logd(TAG, "配置当前游戏角色参数后:role_id:" + roleId + "role_name:" + roleName + "unique_key:" + uniqueKey);

        // Writes a new order file or, for a replayed order, returns the file it came from, which
        // saveOrderDate may already have deleted for age.
        File file = saveOrderDate(param);
        // For the fallback endpoint, a stored order older than 7,200,000 ms (two hours) is removed
        // from disk, but the request below is still sent this once. A time that cannot be parsed
        // leaves the file in place.
        if (url.equals(PAY_REGION) && file != null && file.exists()) {
            try {
                long time = Long.parseLong(param.getString("time"));
                if ((System.currentTimeMillis() - time) > 2 * 60 * 60 * 1000) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
        try {
            // An optional times value replaces -sdk-api in the url and is then removed so it is
            // not posted.
            if (param.containsKey("times")) {
                url = url.replace("-sdk-api", param.getString("times"));
                param.remove("times");
            }
            result = BeldelinUtil.openUrl(url, "POST", param, "");
            JSONObject jsonObject = BeldelinUtil.parseJson(result);
            int retCode = jsonObject.getInt("retcode");
            String message = jsonObject.getString("retmsg");
            JSONObject object = jsonObject.optJSONObject("data");
            // Only these server codes remove the stored order; any other code, a JSON error or an
            // I/O failure leaves the file for the next replay pass.
            if (retCode == 0 || retCode == 205 || retCode == 400 || retCode == 603) {
                if (file != null && file.exists()) {
                    file.delete();
                    BeldelinUtil.logd(TAG, ":delete file:" + file);
                }
            }
            // A success that carries a data object also notifies the global success listener with
            // the raw response and records the payment with the tracker.
            if (retCode == 0 && object != null) {
                if (TorlaRia.BELDELIN_PURCHASE_SUCCESS_LISTENER != null)
                    TorlaRia.BELDELIN_PURCHASE_SUCCESS_LISTENER.onComplete(0, result);
                BeldelinSdkTracker.paySucc(object.optString("pay_coins"), object.optString("history_id"), channel);
            }
            return retCode + ":" + message;
        } catch (IOException e) {
            result = "-1001:Error:" + e.getClass().getSimpleName();
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, ":platFormPurchase error:" + e.getMessage());
            result = "-5:Error:" + e.getClass().getSimpleName() + ".Please wait.";
        }
        return result;
    }

    /**
     * A configured location url overrides everything and gets the channel appended as a query
     * parameter. Otherwise known store channels map to their pay interface, and any other channel
     * falls back to PAY_REGION.
     */
    private String getPlatFormUrl(String channel) {
        String url = BeldelinConf.getConf().sdkPayInterfaceUrl().s("location");
        if (!"".equals(url)) return url + "&channel=" + channel;

        if ("googleplay".equals(channel)) {
            url = TorlaRia.getPayInterfaceUrl(BeldelinConf.getConf().googleplayInterfaceName(), "/payinterfacev6.php");
        } else if ("onestore".equals(channel)) {
            url = TorlaRia.getPayInterfaceUrl(channel, "/payinterface.php");
        } else if ("samsung".equals(channel)) {
            url = TorlaRia.getPayInterfaceUrl(channel, "/payinterface.php");
        } else if ("xiaomi".equals(channel)) {
            url = TorlaRia.getPayInterfaceUrl(channel, "/payinterface.php");
        } else if ("amazon".equals(channel)) {
            url = TorlaRia.getPayInterfaceUrl(channel, "/payinterface.php");
        } else if ("aptoide".equals(channel)) {
            url = TorlaRia.getPayInterfaceUrl(channel, "/payinterface.php");
        } else {
            url = PAY_REGION;
        }
        return url;
    }

    /**
     * Completes the account fields, then picks the file. An order without time is new: it is
     * stamped with the current millis and written to a file named by the md5 of its encoded form.
     * An order with time came from a stored file, which is deleted when older than 604,800,000 ms
     * (seven days), or when its time cannot be parsed, since time then stays 0.
     */
    private synchronized File saveOrderDate(Bundle param) {
        File file = null;

        if (TextUtils.isEmpty(param.getString("user_id"))) {
            param.putString("user_id", TorlaRia.getUserId());
        }

        if (TextUtils.isEmpty(param.getString("user_name"))) {
            param.putString("user_name", TorlaRia.getUname());
        }

        if (TextUtils.isEmpty(param.getString("rid"))) {
            param.putString("rid", TorlaRia.getServerId());
        }
        if (param.containsKey("filePath")) {
            file = new File(param.getString("filePath"));
        }
        if (!param.containsKey("time")) {
            param.putString("time", System.currentTimeMillis() + "");
            String data = BeldelinUtil.encodeUrl(param);
            file = BeldelinUtil.writeFile(orderList + "/" + BeldelinUtil.md5(data), data);
            BeldelinUtil.logd(TAG, ":writeFile:" + file + param);
        } else {
            if (file != null && file.exists()) {
                // filePath is removed so the local path is not posted to the server.
                param.remove("filePath");
                long time = 0;
                try {
                    time = Long.parseLong(param.getString("time"));
                } catch (Exception e) {
                }
                if (System.currentTimeMillis() - time > 7 * 24 * 60 * 60 * 1000) {
                    file.delete();
                }
            }
        }

        // 记录参数
        param.putString("ac_id", BeldelinConf.getParam("acid"));
        // These fields are added after the file is written, so they are never stored and are read
        // again from the current configuration on every send.
        param.putString("pid", BeldelinConf.getParam("pid"));
        param.putString("package", BeldelinConf.getParam("package"));
        param.putString("pay_platform", BeldelinConf.getParam("domain"));
        param.putString("uniqueIdentifier", BeldelinConf.getParam("openUDID"));

        return file;
    }
}
