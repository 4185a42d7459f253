/*
 * Stand-in for Tencent CLS AsyncProducerClient: keeps every log it is given (nothing is sent) and
 * reports the result on the main looper; a missing endpoint or a test's failNext gives a failure.
 */
package com.tencentcloudapi.cls.android.producer;

import android.os.Handler;
import android.os.Looper;

import com.tencentcloudapi.cls.android.producer.common.LogItem;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AsyncProducerClient {
    /** Logs put, in order: topic id and record. */
    public static final List<Map.Entry<String, LogItem>> logs = new ArrayList<>();
    /** Test-only: the next putLogs fails. */
    public static boolean failNext;
    private final AsyncProducerConfig config;

    public AsyncProducerClient(AsyncProducerConfig config) {
        this.config = config;
    }

    public void putLogs(String topicId, List<LogItem> items, Callback callback) {
        Result result;
        String error = failNext ? "Unavailable"
                : config.endpoint == null || config.endpoint.isEmpty() ? "InvalidEndpoint" : null;
        failNext = false;
        if (error != null) {
            result = new Result(false, error, "logs not accepted for topic " + topicId);
        } else {
            synchronized (logs) {
                for (LogItem item : items) logs.add(new AbstractMap.SimpleEntry<>(topicId, item));
            }
            result = new Result(true, null, null);
        }
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(result));
    }
}
