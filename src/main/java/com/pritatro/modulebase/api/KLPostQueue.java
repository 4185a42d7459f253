/*
 * The monitor and error report queues, kept in the app's SharedPreferences (file kl_post_queue)
 * as JSON arrays, so items not yet sent survive a restart. Monitor items leave one at a time,
 * error items in batches.
 */
package com.pritatro.modulebase.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KLPostQueue {
    private static final String SP_NAME = "kl_post_queue";
    private static final String KEY_MONITOR = "monitor";
    private static final String KEY_ERROR = "error";

    public static synchronized void addMonitorItem(Context context, Map<String, String> item) {
        List<Map<String, String>> items = read(context, KEY_MONITOR);
        items.add(item);
        write(context, KEY_MONITOR, items);
    }

    /** Null when the queue is empty. */
    public static synchronized Map<String, String> popFirstMonitorItem(Context context) {
        List<Map<String, String>> items = read(context, KEY_MONITOR);
        if (items.isEmpty()) {
            return null;
        }
        Map<String, String> first = items.remove(0);
        write(context, KEY_MONITOR, items);
        return first;
    }

    public static synchronized void addErrorItem(Context context, Map<String, String> item) {
        List<Map<String, String>> items = read(context, KEY_ERROR);
        items.add(item);
        write(context, KEY_ERROR, items);
    }

    public static synchronized Integer getErrorDataSize(Context context) {
        return read(context, KEY_ERROR).size();
    }

    /** Takes up to max items from the front; null when the queue is empty. */
    public static synchronized List<Map<String, String>> popErrorArray(Context context, int max) {
        List<Map<String, String>> items = read(context, KEY_ERROR);
        if (items.isEmpty()) {
            return null;
        }
        int n = Math.min(max, items.size());
        List<Map<String, String>> popped = new ArrayList<>(items.subList(0, n));
        write(context, KEY_ERROR, new ArrayList<>(items.subList(n, items.size())));
        return popped;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> read(Context context, String key) {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "[]");
        return (List) KLJsonUtils.fromListJson(json);
    }

    private static void write(Context context, String key, List<Map<String, String>> items) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, KLJsonUtils.array2Json(items)).apply();
    }
}
