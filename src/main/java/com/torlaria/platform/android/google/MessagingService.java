/*
 * Receives Firebase Cloud Messaging pushes and token updates for the app. Each incoming message is
 * first reported as reached, using its batch and push ids. What happens next depends on whether
 * the app is in the foreground. In the foreground, its open_link is opened in a browser and any
 * game callback registered in BeldelinNoticeUtil gets the data map. Otherwise it becomes a system
 * notification. Tokens land in one shared-preferences entry, written either by the refresh
 * callback or by an explicit asynchronous fetch, so both paths must use the same file name and
 * key.
 */
package com.torlaria.platform.android.google;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torlaria.platform.android.BeldelinNoticeUtil;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinUtil;

/**
 * 用于接收远程消息的服务
 */
public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "beldelinMessagingService";
    private static boolean isReceiverMsg = true;

    /**
     * The refresh callback and initToken both store the token under this key in this file, so
     * changing either constant moves where both writers put it.
     */
    public static final String SP_PUSH_FIREBASE_TOKEN_KEY = "fire_deviceToken";
    public static final String SP_PUSH_FILE_NAME = "BeldelinPush";

    /**
     * 接收到远程消息后的回调
     * @param remoteMessage 自带的通知参数
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        BeldelinUtil.logd(TAG, "接收到推送消息："+remoteMessage);
        BeldelinUtil.logd(TAG, "type:"+remoteMessage.getMessageType()+"  From: "+remoteMessage.getFrom()+":Date:"+remoteMessage.getData());
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : null;
        // Custom fields come from the data map, not the notification; a key the sender omits
        // yields null here, and handleOpenLink treats a null or empty open_link as nothing to
        // open.
        String linkUrl = remoteMessage.getData().get("href");
        String content = notification != null ? notification.getBody() : null;
        String batchId = remoteMessage.getData().get("batch_id");
        String pushId = remoteMessage.getData().get("push_id");
        String openLink = remoteMessage.getData().get("open_link");
        String openView = remoteMessage.getData().get("open_view");
        BeldelinUtil.logd(TAG, "open_link:"+openLink);
        BeldelinUtil.logd(TAG, "open_View:"+openView);
        //上报通知
        BeldelinNoticeUtil.reportMsgReach(this,batchId, pushId);
        //若APP在前台
        if (BeldelinUtil.isRunForeground(this)) {
            //直接打开推送指定的网页
            handleOpenLink(openLink);
            //回调通知游戏
            if(BeldelinNoticeUtil.callback != null){
                // The game gets the raw data map only while the app is in the foreground; in the
                // background the same map is passed into the notification instead.
                BeldelinNoticeUtil.callback.onMessageRecived(batchId,remoteMessage.getData());
            }
        } else {
            //否则会在通知栏展示
            try {
                // Failures while building the notification are caught and only logged, so they do
                // not propagate out of onMessageReceived.
                BeldelinNoticeUtil.showNotification(this,content, linkUrl,title,remoteMessage.getData());
            }catch (Exception e){
                Log.d(TAG,"无法创建通知:"+e.getMessage());
            }
        }
    }

    private void handleOpenLink(String openOrnotice) {
        if(openOrnotice == null || openOrnotice.isEmpty()){
            return;
        }
        try{
            //修改页面地址
            String openLink = openOrnotice;
            if(!openLink.contains("https") && !openLink.startsWith("http://")){
                openLink = "https://"+openOrnotice;
            }
            //使应用程序在后台运行时也能打开外部路径。
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(openLink));
            // Android requires this flag when starting an activity from a service context, which
            // is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app can handle the URI, the exception is caught and logged below.
            startActivity(intent);
        }catch (Exception e){
            Log.d(TAG,"无法使用默认浏览器打开页面, 异常："+e.getMessage());
        }
    }

    private Bundle formatPushData(RemoteMessage remoteMessage) {
        System.out.println("beldelin push："+remoteMessage.toString());
        Bundle data = new Bundle();
        data.putString("status","1");
        // Appending an empty string turns a missing value into the text null, so a message without
        // t stores "null"; sign and is_test have no such append and store an actual null when
        // absent.
        data.putString("t",remoteMessage.getData().get("t")+"");
        data.putString("batchId",remoteMessage.getData().get("batch_id")+"");
        data.putString("sign",remoteMessage.getData().get("sign"));
        if(remoteMessage.getData().containsKey("app_event")) {
            data.putString("appEvent", remoteMessage.getData().get("app_event"));
        }
        if(remoteMessage.getData().containsKey("ext")) {
            data.putString("ext", remoteMessage.getData().get("ext"));
        }
        data.putString("isTest",remoteMessage.getData().get("is_test"));
        data.putString("deviceId",BeldelinUtil.getLocalAndroidId(this));
        data.putString("package",getPackageName());
        // Every bundle carries a fixed status and format version, plus device, package and product
        // identifiers of this install.
        data.putString("version","2");
        data.putString("pid",TorlaRia.getProductId());

        if(remoteMessage.getData().containsKey("attach_path")) {
            data.putString("attachPath", remoteMessage.getData().get("attach_path"));
        }
        return data;
    }

    /**
     * The flag is static, so the value applies process-wide rather than per service instance.
     */
    public static void setIsReceiverMsg(boolean isReceiverMsq){
        isReceiverMsg = isReceiverMsq;
    }

    /**
     * FCM token 更新时回调，保存新的 token
     * @param token FCM token
     */
    @Override
    public void onNewToken(String token) {
       Log.e(TAG,"onNewToken:"+token);
       // Unlike initToken's apply, commit writes synchronously, so the token is on disk by the
       // time onNewToken returns.
       getSharedPreferences(SP_PUSH_FILE_NAME, Context.MODE_PRIVATE).edit().putString(SP_PUSH_FIREBASE_TOKEN_KEY, token).commit();
    }

    /**
     * Fetches the current token asynchronously; the listener gets 0 with the token on success, or
     * -1 with an error text on failure.
     */
    public static void getToken(TorlaRia.DialogListener listener){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            // Get new FCM registration token
                            String token = task.getResult();
                            listener.onComplete(0,token);
                        } else{
                            listener.onComplete(-1,"Got firebase token err.");
                        }

                    }
                });
    }

    /**
     * Only a successful fetch is stored; on failure, any previously saved token stays in place.
     */
    public static void initToken(final Context context){
        getToken(new TorlaRia.DialogListener() {
            @Override
            public void onComplete(int result, String message) {
                if(result == 0){
                    context.getSharedPreferences(SP_PUSH_FILE_NAME, Context.MODE_PRIVATE).edit().putString(SP_PUSH_FIREBASE_TOKEN_KEY, message).apply();
                    BeldelinUtil.logd(TAG,"FCM_Token::"+message);
                }
            }
        });
    }
}
