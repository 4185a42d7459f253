/*
 * Tracks SDK actions (init, logins, binds, purchases) and their outcomes. Each action name gets a
 * success, error and cancel tag; reports go as monitor events through the common SDK
 * (CommonSdkApi.reportMonitorEvent), errors as its "error_log" events. A report that cannot be
 * sent is only logged.
 */
package com.torlaria.platform.android;

import android.content.Context;
import android.os.Bundle;

import com.pritatro.modulebase.CommonSdkApi;

import java.util.HashMap;
import java.util.Map;

public class BeldelinTrackingUtills {
    private static final String TAG = "BeldelinTrackingUtills";
    private static BeldelinTrackingUtills instance;
    private Context context;
    /** Set by init: the start of this SDK session, sent with every report. */
    private static long sessionStart = 0;

    private BeldelinTrackingUtills() {
    }

    /** A null context keeps the one given before. */
    public static synchronized BeldelinTrackingUtills getInstance(Context context) {
        if (instance == null) {
            instance = new BeldelinTrackingUtills();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
        sessionStart = System.currentTimeMillis();
    }

    public String getSuccessTag(String action) {
        return action + "Success";
    }

    public String getErrTag(String action) {
        return action + "Error";
    }

    public String getCancelTag(String action) {
        return action + "Cancel";
    }

    public void reportAction(String action, String msg, String extra, Bundle ext) {
        Map<String, String> map = base("monitor_sdkaction");
        map.put("action", action);
        map.put("msg", String.valueOf(msg));
        map.put("extra", String.valueOf(extra));
        if (ext != null) {
            for (String key : ext.keySet()) {
                map.put(key, String.valueOf(ext.get(key)));
            }
        }
        send(map);
    }

    public void reportError(String tag, String msg, String where) {
        Map<String, String> map = base("error_log");
        map.put("action", tag);
        map.put("msg", String.valueOf(msg));
        map.put("where", String.valueOf(where));
        send(map);
    }

    /** The duration in ms of a request to url. */
    public void reportTime(String ms, String url) {
        Map<String, String> map = base("monitor_sdktime");
        map.put("duration", ms);
        map.put("url", String.valueOf(url));
        send(map);
    }

    private Map<String, String> base(String event) {
        Map<String, String> map = new HashMap<>();
        map.put("event_name", event);
        map.put("pid", BeldelinConf.getParam("pid"));
        map.put("uid", BeldelinConf.getParam("uid"));
        map.put("session_start", String.valueOf(sessionStart));
        return map;
    }

    private void send(Map<String, String> map) {
        BeldelinUtil.logd(TAG, "report:" + map);
        try {
            CommonSdkApi.reportMonitorEvent(context, map);
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "report failed:" + e.getMessage());
        }
    }
}
