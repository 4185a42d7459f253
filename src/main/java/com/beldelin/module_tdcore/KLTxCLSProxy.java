/*
 * Sends JSON records to a Tencent Cloud CLS topic through an asynchronous producer client held in
 * a static field. initCLSSDK must create the client before putLog can send anything. Otherwise the
 * client is null, the putLogs call throws inside putLog's try, and the failure is reported as code
 * "5". Failures reported by the producer reach the same optional LogErrorCallBack with the
 * service's code and message.
 */
package com.beldelin.module_tdcore;

import android.content.Context;

import com.tencentcloudapi.cls.android.producer.AsyncProducerClient;
import com.tencentcloudapi.cls.android.producer.AsyncProducerConfig;
import com.tencentcloudapi.cls.android.producer.Callback;
import com.tencentcloudapi.cls.android.producer.Result;
import com.tencentcloudapi.cls.android.producer.common.LogContent;
import com.tencentcloudapi.cls.android.producer.common.LogItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class KLTxCLSProxy {
    private final static String TAG = "KLTxCLSProxy";
    private static AsyncProducerClient client;
    private static String TOPICID = "";

    public static void initCLSSDK(Context context, String endpoint, String claSecretId, String claSecretKey, String topicId) {
        // A missing id or key leaves the client and TOPICID untouched; endpoint and topicId are
        // not checked.
        if (claSecretId == null || claSecretId.isEmpty()) {
            return;
        }
        if (claSecretKey == null || claSecretKey.isEmpty()) {
            return;
        }
        TOPICID = topicId;
        AsyncProducerConfig config = new AsyncProducerConfig(context, endpoint, claSecretId, claSecretKey, "", null);
        client = new AsyncProducerClient(config);
    }

    public static void setLogErrorCallBack(LogErrorCallBack errorCallBack) {
        logErrorCallBack = errorCallBack;
    }

    public static void putLog(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }
        try {
            Iterator<String> iterator = jsonObject.keys();
            List<LogItem> items = new ArrayList<>();
            // Every key goes into one LogItem, so each putLog call sends exactly one log entry.
            LogItem item = new LogItem();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object object = jsonObject.get(key);
                // Values are converted to strings; a nested object, such as the properties from
                // formatParams, is sent as its JSON text.
                item.PushBack(new LogContent(key, String.valueOf(object)));
            }
            items.add(item);
            client.putLogs(TOPICID, items, new Callback() {
                @Override
                public void onCompletion(Result result) {
                    // Only failures are forwarded, and a success produces no call.
                    if (!result.isSuccessful()) {
                        logErrorCallBack(result.getErrorCode(), result.getErrorMessage());
                    }
                }
            });
        } catch (Exception e) {
            logErrorCallBack("5", "处理JSON解析异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    private static void logErrorCallBack(String code, String msg) {
        if (logErrorCallBack == null) {
            return;
        }
        logErrorCallBack.onCompletion(code, msg);
    }

    public interface LogErrorCallBack {
        void onCompletion(String errName, String content);
    }

    /**
     * Null until setLogErrorCallBack is called; while it is null, errors are dropped without
     * notice.
     */
    private static LogErrorCallBack logErrorCallBack;
}
