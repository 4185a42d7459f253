/*
 * Builds and posts system notifications for push messages, reports reach, open and close events to
 * configured push endpoints, and checks or requests notification permission. The showNotification
 * overloads turn a message, optional URL and extras into an Intent. When the data has an
 * attachPath, they first download an image into the shared bigIcon field on a new thread. They
 * then go through showNewNotification, which wraps the Intent in a PendingIntent and calls
 * sendNotification. Report methods run on ThreadPool or raw threads and share getPushParams for
 * common fields. Cached messages sit in the "push_data" and "push_delay" preference stores, are
 * parsed back by getLocalData and getPushData, and are resent by initPush until reportMsg removes
 * them.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pritatro.utils.LogUtil;
import com.pritatro.utils.ManifestUtil;
import com.torlaria.platform.android.common.ThreadPool;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class BeldelinNoticeUtil {

    /**
     * Written only by the refreshToken listener when it reports code 0; stays null until such a
     * callback has happened, and refreshToken returns whatever it holds at the time.
     */
    static String token;

    /**
     * Shared id counter for showNotification(Intent) and sendNotification: each post uses the
     * current value and increments it, and both paths cancel an older id to cap how many stay
     * visible.
     */
    private static int NOTIFICATION_ID = 0;

    /**
     * dfp推送
     */
    static Bitmap bigIcon;

    //返回消息送达的回调
    public static PushRecivedCallback callback;

    /**
     * Passed to ActivityCompat.requestPermissions; the user's answer is delivered to the
     * activity's onRequestPermissionsResult with this value, not to this class.
     */
    private static final int REQUEST_CODE=101;
    private static final String TAG="beldelinMessagingService";



    public static void getNotice(Context context, final GetNoticeListener listener) {
    }

    public static void setOnMessageRecived(BeldelinNoticeUtil.PushCallback callback) {

    }


    /**
     * Uses the launcher Intent when URL is empty, otherwise a VIEW Intent on the URL, and copies
     * ext, batchId and appEvent from data when present. Returns without posting when msg is empty
     * or context is null. With a non-empty attachPath the method returns at once and the
     * notification appears only after the image download finishes on another thread.
     */
    public static void showNotification(Context context, String msg, String URL, String title, Bundle data) throws
            ClassNotFoundException {
        if (TextUtils.isEmpty(msg) || context == null) {
            return;
        }
        Intent intent;
        if (TextUtils.isEmpty(URL)) {
            intent = BeldelinUtil.getLauncherIntent(context);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        }
        // CLEAR_TOP brings an existing instance of the target activity forward and drops
        // activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BeldelinUtil.logd(TAG,"push_dfp_show:" + data);
        //允许传话附近dfp需要数据
        if (data != null && data.containsKey("ext")) {
            intent.putExtra("ext", data.getString("ext"));
        }
        if (data != null && data.containsKey("batchId")) {
            intent.putExtra("batchId", data.getString("batchId"));
        }

        if (data != null && data.containsKey("appEvent")) {
            intent.putExtra("appEvent", data.getString("appEvent"));
        }
        // getImageBitmap runs off the calling thread; the Runnable stores the result in the shared
        // bigIcon before posting, so sendNotification reads it as the large icon for this message.
        if (data != null && data.containsKey("attachPath") && !TextUtils.isEmpty(data.getString("attachPath"))) {
            final String path = data.getString("attachPath");
            BeldelinUtil.logd(TAG,"dfp_pic_url:" + path);
            final Intent finalIntent = intent;
            // showNewNotification is therefore called from this background thread rather than the
            // caller's thread.
            new Thread(new Runnable() {
                public void run() {
                    Bitmap icon = BeldelinShare.getImageBitmap(path);
                    synchronized (BeldelinNoticeUtil.class) {
                        bigIcon = icon;
                        showNewNotification(context, msg, finalIntent, title);
                    }
                }
            }).start();
            return;
        }
        showNewNotification(context, msg, intent, title);
    }


    /**
     * Same flow as the Bundle overload, but it copies push_id, batch_id, open_view and open_link,
     * the keys that openNotification reads back from the tapped Intent. data must be non-null,
     * because it is dereferenced without a check.
     */
    public static void showNotification(Context context, String msg, String URL, String title,
                                        Map<String, String> data) throws ClassNotFoundException {
        if (TextUtils.isEmpty(msg) || context == null) {
            return;
        }
        Intent intent;
        if (TextUtils.isEmpty(URL)) {
            intent = BeldelinUtil.getLauncherIntent(context);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BeldelinUtil.logd(TAG,"push_dfp_show:" + data.toString());

        //允许传话附近dfp需要数据
        if (data.containsKey("push_id")) {
            intent.putExtra("push_id", data.get("push_id"));
        }
        if (data.containsKey("batch_id")) {
            intent.putExtra("batch_id", data.get("batch_id"));
        }
        if (data.containsKey("open_view")) {
            intent.putExtra("open_view", data.get("open_view"));
        }
        if (data.containsKey("open_link")) {
            intent.putExtra("open_link", data.get("open_link"));
        }
        if (data.containsKey("attachPath") && !TextUtils.isEmpty(data.get("attachPath"))) {
            final String path = data.get("attachPath");
            BeldelinUtil.logd(TAG,"dfp_pic_url:" + path);
            final Intent finalIntent = intent;
            new Thread(new Runnable() {
                public void run() {
                    Bitmap icon = BeldelinShare.getImageBitmap(path);
                    synchronized (BeldelinNoticeUtil.class) {
                        bigIcon = icon;
                        showNewNotification(context, msg, finalIntent, title);
                    }
                }
            }).start();
            return;
        }
        showNewNotification(context, msg, intent, title);
    }

    /**
     * Posts through the platform builder in getNotification rather than NotificationCompat, and
     * keeps a window of five ids. After each post, id NOTIFICATION_ID - 5 is cancelled. Example:
     * posting id 6 moves the counter to 7 and cancels id 2.
     */
    public static void showNotification(Context context, String msg, Intent intent, String title) {
        if (TextUtils.isEmpty(msg) || context == null) {
            return;
        }

        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
        // Intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent
                                                                        .FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getNotification may return null; then nothing is posted, but the cancel step below still
        // runs.
        Notification builder = getNotification(context, msg, title, pendingIntent);

        if (builder != null) {
            try {
                // The postfix increment is evaluated before notify runs, so the counter advances
                // even when notify throws; the exception is logged and not passed to the caller.
                manager.notify(NOTIFICATION_ID++, builder);
            } catch (Exception e) {
                BeldelinUtil.logd(TAG,e.getMessage());
            }
        }

        if (NOTIFICATION_ID >= 5) {
            manager.cancel(NOTIFICATION_ID - 5);
        }
    }


    /**
     * Shared by both URL-based showNotification overloads: it only wraps the Intent in a
     * PendingIntent and hands off to sendNotification, which does the channel setup and posting.
     */
    public static void showNewNotification(Context context, String msg, Intent intent, String title){
        if (TextUtils.isEmpty(msg) || context == null) {
            return;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent
                                                                        .FLAG_IMMUTABLE);
        sendNotification(context,title,msg,pendingIntent);

    }
    /**
     * Falls back to the application name when title is empty. The icon falls back to the app icon
     * unless the notifyIcon config parameter parses as an integer resource id; a non-numeric value
     * is logged and ignored.
     */
    private static Notification getNotification(Context context, String msg, String title, PendingIntent intent) {
        if (TextUtils.isEmpty(title)) {
            title = BeldelinUtil.getApplicationName(context);
        }
        int icon = BeldelinUtil.getApplicationIcon(context);
        if (!TextUtils.isEmpty(BeldelinConf.getParam("notifyIcon"))) {
            try {
                icon = Integer.valueOf(BeldelinConf.getParam("notifyIcon"));
            } catch (Exception e) {
                    BeldelinUtil.logd(TAG,e.getMessage());
            }
        }


        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = BeldelinUtil.getApplicationName(context);
            NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            channelManager.createNotificationChannel(new NotificationChannel(channelId, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder = new Notification.Builder(context, channelId);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        Notification notification = notificationBuilder
                .setContentText(msg)
                .setContentTitle(title)
                .setContentIntent(intent)
                .setSmallIcon(icon)
                .getNotification();
        // Flags and defaults are set on the built object: DEFAULT_ALL turns on default sound,
        // vibration and lights, and FLAG_AUTO_CANCEL removes the notification when it is tapped.
        if (notification != null) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_ALL;
            notification.when = System.currentTimeMillis();
        }
        return notification;
    }

    /**
     * Uses the application name as channel id and creates a channel titled with the message title
     * on every call. Repeating createNotificationChannel with the same id does not add a second
     * channel.
     */
    private static synchronized void sendNotification(Context context,String title, String description, PendingIntent pendingIntent) {

        int icon = BeldelinUtil.getApplicationIcon(context);
        // Same notifyIcon override as getNotification: a value that fails Integer.valueOf keeps
        // the application icon.
        if (!TextUtils.isEmpty(BeldelinConf.getParam("notifyIcon"))) {
            try {
                icon = Integer.valueOf(BeldelinConf.getParam("notifyIcon"));
            } catch (Exception e) {
                BeldelinUtil.logd(TAG,e.getMessage());
            }
        }



        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // 设置通知的标题
        bigTextStyle.setBigContentTitle(title);
        // 设置通知的正文内容
        bigTextStyle.bigText(description);

        String channelId = BeldelinUtil.getApplicationName(context);

        NotificationCompat.Builder notification;
        notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(title)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        if(pendingIntent!=null){
            notification.setContentIntent(pendingIntent);
        }

        // bigIcon is the shared field set by the download thread in showNotification; it is read
        // here and reset after use.
        if(bigIcon!=null){
            BeldelinUtil.logd("dfp","bigIcon is not null");
            notification.setLargeIcon(bigIcon);
        }else{
            BeldelinUtil.logd("dfp","pic is null");
        }
        bigIcon = null;

        // Long texts use BigTextStyle so the expanded view shows the full body under its own
        // title. Example: a 150-character description goes through bigTextStyle, while a
        // 40-character one sets the title and text directly.
        if (description.length() > 120) {
            notification.setStyle(bigTextStyle);
        }else{
            notification.setContentTitle(title);
            notification.setContentText(description);
        }


        // 获取NotificationManager实例
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // IMPORTANCE_DEFAULT lets the notification make sound but not pop up as a heads-up; the
        // channel must exist before notify on Android 8 and later.
        NotificationChannel channel = new NotificationChannel(channelId, title,
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        // 开始发送通知
        notificationManager.notify(NOTIFICATION_ID++, notification.build());
        // This path keeps a window of 100 ids. Example: posting id 99 moves the counter to 100 and
        // cancels id 0. The five-id window in showNotification(Intent) uses the same counter, so
        // each path's cancel can hit ids posted by the other.
        if (NOTIFICATION_ID >= 100) {
            notificationManager.cancel(NOTIFICATION_ID - 100);
        }
    }



    //push

    /**
     * 上报接口
     * @param push_data
     */
    public static void reportMsg(Context context,Bundle push_data){
        //请求上报
        try {
            String previewUrl = BeldelinConf.getConf().pushReportUrl().s("&deviceType=1");

            // The request runs synchronously on the caller's thread, which is why reportMsgClosed
            // and initPush call this from their own threads. The push_delay entry keyed by batchId
            // is removed only when openUrl returns without IOException, so failed reports stay for
            // initPush to resend.
            String resp = BeldelinUtil.openUrl(previewUrl, "GET", push_data, "");
                BeldelinUtil.logd("push_dfp","resp:" + resp);
                System.out.println("beldelin push:resp:" + resp);
                //完成以后删除
                BeldelinUtil.removePrefs(context,"push_delay",push_data.getString("batchId"));
        } catch (IOException e) {
                BeldelinUtil.logd(TAG,"request track error:" + e.getMessage());
        }
    }


    /**
     * Queues a push.reach request on ThreadPool with getPushParams plus batch_id and push_id.
     * String.valueOf turns a null id into the text "null" instead of failing. Any exception is
     * only logged, and the report is not retried.
     */
    public static void reportMsgReach(Context context, String batchId, String pushId){
        //上报推送消息接受事件
        ThreadPool.INSTANCE.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = BeldelinConf.getConf().pushUrl("push.reach").s("");
                        BeldelinUtil.logd(TAG,"push.reach 具体请求的url：" + url);
                    Bundle push_data = getPushParams(context);
                    push_data.putString("batch_id", String.valueOf(batchId));
                    push_data.putString("push_id", String.valueOf(pushId));
                    String resp = BeldelinUtil.openUrl(url, "GET", push_data, "");
                        BeldelinUtil.logd(TAG,"Push.reach 结果：" + resp);
                } catch (Exception e) {
                        BeldelinUtil.logd(TAG,"push_reach_exception" + e.getMessage());
                }
            }
        });
    }

    /**
     * Null ids return at once on the caller's thread, while empty ids are checked inside the task.
     * openNotification passes "" for a missing id, so such opens send no request.
     */
    public static void reportMsgOpened(Context context,String batchId, String pushId){


        if (pushId == null || batchId == null) {
            return;
        }

        ThreadPool.INSTANCE.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (batchId.isEmpty() || pushId.isEmpty()) {
                        return;
                    }
                    String url = BeldelinConf.getConf().pushUrl("push.open").s("");
                        BeldelinUtil.logd(TAG,"push.open 具体请求的url：" + url);
                    Bundle push_data = getPushParams(context);
                    push_data.putString("batch_id", String.valueOf(batchId));
                    push_data.putString("push_id", String.valueOf(pushId));
                    String resp = BeldelinUtil.openUrl(url, "GET", push_data, "");
                        BeldelinUtil.logd(TAG,"Push.open 结果：" + resp);
                } catch (Exception e) {
                        BeldelinUtil.logd(TAG,"push_open_dfp" + e.getMessage());
                }
            }
        });
    }

    /**
     * Sends two independent reports for one batch: a push.close request from the ThreadPool task,
     * and a status-3 report through reportMsg on a new thread, which then deletes the push_data
     * entry once the push_delay entry has been removed.
     */
    public static void reportMsgClosed(Context context,String batchId){


        ThreadPool.INSTANCE.addTask(new Runnable() {
            @Override
            public void run() {

                try {
                    // Returns quietly when nothing is cached for batchId. Otherwise push_id comes
                    // from the cached pushId key and is sent as empty when that key is absent.
                    String local_msg_data = BeldelinUtil.readPrefs(context,"push_data", batchId);
                    if(TextUtils.isEmpty(local_msg_data)){
                        return;
                    }
                    Bundle localBundle = getLocalData(local_msg_data);

                    String url = BeldelinConf.getConf().pushUrl("push.close").s("");
                        BeldelinUtil.logd(TAG,"push.close 具体请求的url：" + url);
                    Bundle push_data = getPushParams(context);
                    push_data.putString("batch_id", batchId);

                    push_data.putString("push_id",localBundle.getString("pushId") != null ? localBundle.getString("pushId") : "");
                    String resp = BeldelinUtil.openUrl(url, "GET", push_data, "");
                        BeldelinUtil.logd(TAG,"Push.init 结果：" + resp);
                } catch (Exception e) {
                        BeldelinUtil.logd(TAG,"push_new_dfp" + e.getMessage());
                }

            }
        });


        new Thread() {
            public void run() {
                //上报并清除缓存的消息数据
                String local_msg_data = BeldelinUtil.readPrefs(context,"push_data", batchId);
                if(TextUtils.isEmpty(local_msg_data)){
                    return;
                }
                // "3" fills getPushData's status field for this report; initPush sends "1" in the
                // same field.
                Bundle push_data = getPushData(context,local_msg_data,"3");
                BeldelinNoticeUtil.reportMsg(context,push_data);
                if (TextUtils.isEmpty(BeldelinUtil.readPrefs(context,"push_delay", batchId))) {
                    BeldelinUtil.removePrefs(context,"push_data", batchId);
                }
            }
        }.start();
    }

    /**
     * Builds the fields common to push.reach, push.open and push.close: product id from manifest
     * metadata, platform "1", default time zone id, current time in milliseconds, package, Android
     * id, version name, a fixed SDK version, user id, role id and both languages. role_id is empty
     * when there is no role info or it lacks roleId.
     */
    private static Bundle getPushParams(Context context) {
        Bundle push_data = new Bundle();
        push_data.putString("app_id", String.valueOf(TorlaRia.metaData.get("Beldelin.productId")));
        push_data.putString("plat_form", String.valueOf("1"));
        push_data.putString("time_zone",String.valueOf(TimeZone.getDefault().getID()));
        push_data.putString("event_timestamp",String.valueOf(System.currentTimeMillis()));
        push_data.putString("packet_name",String.valueOf(context.getPackageName()));

        push_data.putString("device_id", String.valueOf(BeldelinUtil.getLocalAndroidId(context)));
        push_data.putString("game_version", String.valueOf(ManifestUtil.getVersionName(context)));
        push_data.putString("sdk_version", String.valueOf("3.509.1912"));

        //判断用户是否有一些信息


        push_data.putString("open_id", String.valueOf(TorlaRia.getUserId()));
        if(BeldelinProxy.getInstance().getGameRoleInfo() == null){
            push_data.putString("role_id", "");
        }else{
            if(BeldelinProxy.getInstance().getGameRoleInfo().getString("roleId") == null){
                push_data.putString("role_id", "");
            }else{
                push_data.putString("role_id", String.valueOf(BeldelinProxy.getInstance().getGameRoleInfo().getString("roleId")));

            }

        }

        push_data.putString("device_type", String.valueOf("android"));
        push_data.putString("lang", String.valueOf(TorlaRia.getLang()));
        push_data.putString("device_lang", String.valueOf(TorlaRia.getSystemLang(context)));
        return push_data;
    }

    /**
     * Detects the Firebase Messaging library by class lookup, so the rest of the class runs
     * without it; a failed lookup is logged and reported as false.
     */
    public static boolean hasFirebase() {
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            return true;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG,"initFirebase:" + e.getMessage());
            return false;
        }
    }

    /**
     * 刷新token
     */
    public static String refreshToken(Context context){
        // Without the messaging library it returns the cached token unchanged, which may be null.
        if(!hasFirebase()){
            return token;
        }
        try{
            Object[] args = new Object[1];
            args[0] = new TorlaRia.DialogListener() {
                @Override
                public void onComplete(int code, String msg) {
                    if(code == 0){
                        token = msg;
                        BeldelinUtil.logd(TAG,"FCM TOKEN:"+token);
                    }
                }
            };
            // The service class is loaded by name, and invoke passes the Class object as receiver,
            // which works only when getToken is static; any reflection failure is logged.
            Class clazz = Class.forName("com.torlaria.platform.android.google.MessagingService");
            Method getToken = clazz.getDeclaredMethod("getToken",TorlaRia.DialogListener.class);
            getToken.invoke(clazz,args);
        }catch (Exception e){
            BeldelinUtil.logd(TAG,"refreshToken:" + e.getMessage());
        }
        // Returns whatever token holds when invoke returns; if the listener fires later, only
        // later calls see the new value.
        return token;
    }


    /**
     * On a new thread, walks every key in the push_delay store, reads the cached message under the
     * same key in push_data, and resends it with status "1" through reportMsg. A key is removed
     * only if it equals the cached message's batch_id and the request succeeds.
     */
    public static void initPush(Context context) {
        //每次初始化的时候推送未上报成功的推送信息
        new Thread(){
            public void run() {
                //每次进游戏上报一次未完成的消息
                SharedPreferences result_sp = context.getSharedPreferences("push_delay",
                                                                           Context.MODE_PRIVATE);


                Iterator it = result_sp.getAll().keySet().iterator();
                BeldelinUtil.logd(TAG,"dfp:key size:" + result_sp.getAll().size());
                BeldelinUtil.logd(TAG,"dfp::" + BeldelinUtil.readPrefs(context,"push_delay","0"));
                while (it.hasNext()) {
                    String item = it.next().toString();
                    String result_local_data = BeldelinUtil.readPrefs(context,"push_data", item);
                    if (TextUtils.isEmpty(result_local_data)) {
                        continue;
                    }
                    Bundle push_data = getPushData(context, result_local_data,"1");
                    BeldelinNoticeUtil.reportMsg(context, push_data);
                }

            }

        }.start();
    }

    /**
     * Parses text of the form {key=value, key=value}: it drops the first and last characters,
     * splits on commas, then on "=". Pairs that do not split into exactly two parts are skipped,
     * so values containing "," or "=" are lost. Keys are trimmed and values are not. Example:
     * "{a=1, b=2}" gives a="1" and b="2". Any exception, such as null input, yields an empty
     * Bundle.
     */
    public static Bundle getLocalData(String result_local_data) {
        try {
            result_local_data = result_local_data.substring(1, result_local_data.length() - 1);

            Bundle push_data = new Bundle();
            String[] str_data = result_local_data.split(",");
            for (int i = 0; i < str_data.length; i++) {
                if (str_data[i].split("=").length == 2) {
                    push_data.putString(str_data[i].split("=")[0].trim(), 	str_data[i].split("=")[1]);
                }
            }
            return push_data;

        } catch (Exception e) {
            LogUtil.d(TAG, "解析保存的消息出错:" + e.getMessage());
            return new Bundle();
        }
    }

    /**
     * Uses the same parsing as getLocalData but without the catch, so null or empty input throws.
     * It maps batch_id, sign, app_event, is_test, ext and t to the report's camelCase names and
     * adds device id, package, status and product id. Missing keys become null, except t, which
     * becomes the text "null".
     */
    public static Bundle getPushData(Context context,String result_local_data,String NoticeType){
        result_local_data = result_local_data.substring(1, result_local_data.length() - 1);
        Bundle push_data = new Bundle();
        String[] str_data = result_local_data.split(",");
        for (int i = 0; i < str_data.length; i++) {
            if (str_data[i].split("=").length == 2) {
                push_data.putString(str_data[i].split("=")[0].trim(), 	str_data[i].split("=")[1]);
            }
        }
        Bundle push_data_new = new Bundle();

        push_data_new.putString("batchId", push_data.getString("batch_id"));
        push_data_new.putString("sign", push_data.getString("sign"));
        push_data_new.putString("appEvent", push_data.getString("app_event"));
        push_data_new.putString("isTest", push_data.getString("is_test"));
        push_data_new.putString("ext", push_data.getString("ext"));
        push_data_new.putString("t", "" + push_data.getString("t"));
        push_data_new.putString("deviceId", BeldelinUtil.getLocalAndroidId(context));
        push_data_new.putString("package", context.getPackageName());
        push_data_new.putString("status", NoticeType);
        push_data_new.putString("pid",TorlaRia.getProductId());
        BeldelinUtil.logd(TAG,"push_report_dfp:push_data:" +push_data_new);

        return push_data_new;
    }



    public static interface GetNoticeListener{
        public void onComplete(int code, String msg, String sign);
    }

    public static interface PushCallback{
        public void onMessageRecived(String batchId, String pushId, String titleAndContent);
    }

    public interface PushRecivedCallback {
        void onMessageRecived(String batchId, Map<String,String> params);
    }

    public interface OpenPushCallback {
        /**
         * 推送消息被打开时的回调
         */
        void onMessageOpen(String batchId, Bundle params);
    }

    /**
     * Keeps a single listener in the static callback field; a later call replaces the earlier one.
     */
    public static void setOnMessageReach(BeldelinNoticeUtil.PushRecivedCallback callback) {
        BeldelinNoticeUtil.callback = callback;
    }

    /**
    * 判断通知权限
     */
    private static boolean checkNotificationPermission(Activity activity){
        if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS")
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * 使用android13风格的接口动态申请通知权限
     * @param activity
     */
    public static void requestNotificationPermission(Activity activity) {
        // When the permission is not granted, this only shows the system dialog; the outcome
        // arrives later in the activity with REQUEST_CODE.
        if(checkNotificationPermission(activity)){
            BeldelinUtil.logd(TAG,"已经有通知权限，不需要进行请求了");
        }else{
            BeldelinUtil.logd(TAG,"没有通知权限，需要进行通知推送权限");
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_CODE);
        }
    }

    /**
     * Reads batch_id, push_id and open_link from the tapped Intent's extras, as written by the Map
     * overload of showNotification. It reports the open and calls the callback only when batch_id
     * is non-empty. It opens the link when one is present. Missing extras stay as empty strings. A
     * null Intent or one without extras returns at once.
     */
    public static void openNotification(Activity activity, Intent intent, OpenPushCallback openPushCallback) {
        if(intent==null || intent.getExtras()==null){
            return;
        }

            BeldelinUtil.logd(TAG,"调用了打开通知的方法 且通知有内容");
            Bundle extras = intent.getExtras();


            String batch_id = "";
            String push_id = "";
            String open_link = "";

            for (String key : extras.keySet()) {
                Object value = extras.get(key);            // 根据键获取对应的值
                if (key.equals("batch_id") && value!=null){
                    batch_id = value.toString();
                }
                if (key.equals("push_id") && value!=null){
                    push_id = value.toString();
                }
                if (key.equals("open_link") && value!=null){
                    open_link= value.toString();
                }

            }

            reportMsgOpened(activity,batch_id,push_id);

            //回调给客户端

            if(openPushCallback!=null ){
                if(!batch_id.isEmpty()){
                    openPushCallback.onMessageOpen(batch_id,extras);
                }
            }

            //跳转到url的内容详情
            if(!open_link.isEmpty()){
                handleOpenLink(activity,open_link);
            }


    }

    private static void handleOpenLink(Activity activity, String link) {
        if(link == null || link.isEmpty()){
            return;
        }

        try {
            if (!link.contains("https") && !link.startsWith("http://")) {
                link = "https://" + link;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            // 设置FLAG_ACTIVITY_NEW_TASK标志，使Activity在新的任务栈中启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivity failures, such as no app handling VIEW for the URI, are caught and
            // logged.
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "无法使用默认浏览器打开页面, 异常：" + e.getMessage());
        }
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow reflectively with the op code read from the static
     * OP_POST_NOTIFICATION field, for this app's uid and package. MODE_ALLOWED means enabled. Any
     * reflection failure is logged and gives false, so false covers both disabled and
     * could-not-check.
     */
    public static boolean isNotificationEnabled(Context mContext) {
        AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class<?> appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Opens the system app details screen for this package through a package: URI; NEW_TASK lets
     * it start in its own task, and startActivity failures are not caught here.
     */
    public static void goToAppSetting(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 上报统计数据
     * @param type 数据统计类型
     * @param track_in_json 任务Id
     */
    public static void track(final Context context, final String type, final String track_in_json){
        final String track_in_json1 = track_in_json;
        // Returns silently when there is no task id, no saved track_url or no saved pid, all read
        // from the BeldelinUser preferences; uid may be empty.
        if (TextUtils.isEmpty(track_in_json)) {
            return;
        }
        final SharedPreferences sp = context.getSharedPreferences("BeldelinUser",Context.MODE_PRIVATE);
        final String track_url = sp.getString("track_url", "");
        if(TextUtils.isEmpty(track_url)){
            return;
        }
        final String pid = sp.getString("pid", "");
        if(TextUtils.isEmpty(pid)){
            return;
        }

        final String uid = sp.getString("uid", "");

        final Bundle params = new Bundle();
        params.putString("type", type);
        params.putString("productId",pid);
        params.putString("packageName",context.getPackageName());
        params.putString("taskId",track_in_json1);
        params.putString("uid",uid);
        params.putString("osVersion","android" + Build.VERSION.RELEASE);
        params.putString("appVersion",BeldelinUtil.getApplicationVersion(context));


        // Params are built on the caller's thread, and the POST runs on a new thread; the response
        // is ignored and only IOException is logged.
        new Thread() {
            public void run() {
                try {
                    BeldelinUtil.openUrl(track_url, "POST", params, "");
                } catch (IOException e) {
                    BeldelinUtil.logd(TAG,"request track error:" + e.getMessage());
                }
            }

        }.start();
    }
}
