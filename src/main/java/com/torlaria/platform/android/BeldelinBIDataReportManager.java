/*
 * Reports the steps of the SDK and game flow, such as activation, privacy prompts, init, register,
 * login, server select, role creation and game entry, as "monitor_sdkstep" events. Each public
 * method only fixes a step id and a readable step name, then hands off to reportSdkStep.
 * reportSdkStep picks the destination on every call: if com.ellaria.bridge.KLDataCoreManager can be
 * loaded, the step goes as a JSON string to its static tdTrack; otherwise it goes as a map to
 * CommonSdkApi.reportMonitorEvent. No state is kept. Errors are logged or printed, never thrown to
 * the caller.
 */
package com.torlaria.platform.android;

import android.content.Context;

import com.pritatro.modulebase.CommonSdkApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeldelinBIDataReportManager {
    private static final String TAG = "BeldelinBIDataReportManager";

    private static final String SWIFT_BRIDGE_UNITY = "com.ellaria.bridge.KLDataCoreManager";

    /**
     * 上报激活
     */
    public static void reportActive(Context context) {
        reportSdkStep(context, "active", "激活");
    }

    /**
     * 上报更新游戏
     */
    public static void reportUpdateGame(Context context) {
        reportSdkStep(context, "game_version_update", "游戏版本更新");
    }

    /**
     * 上报弹出隐私协议
     */
    public static void reportShowPrivacyView(Context context) {
        reportSdkStep(context, "privacy_policy_show", "弹出隐私协议");
    }

    /**
     * 上报用户点击“同意”按钮
     */
    public static void reportAgreePrivacy(Context context) {
        reportSdkStep(context, "privacy_policy_agree", "用户点击“同意”按钮");
    }

    /**
     * 上报用户点击“不同意”按钮
     */
    public static void reportRejectPrivacy(Context context) {
        reportSdkStep(context, "privacy_policy_decline", "用户点击“不同意”按钮");
    }

    /**
     * 上报sdk初始化开始
     */
    public static void reportSDKInit(Context context) {
        reportSdkStep(context, "sdk_init", "sdk初始化开始");
    }

    /**
     * 上报sdk初始化完成
     */
    public static void reportSDKInitComplete(Context context) {
        reportSdkStep(context, "sdk_init_completed", "sdk初始化完成");
    }

    /**
     * 上报sdk注册界面展示
     */
    public static void reportShowRegistView(Context context) {
        reportSdkStep(context, "register_page_show", "sdk注册界面展示");
    }

    /**
     * 上报用户点击注册按钮
     */
    public static void reportCommitRegistInfo(Context context) {
        reportSdkStep(context, "register_guest_click", "用户点击注册按钮");
    }

    /**
     * 上报sdk注册完成
     */
    public static void reportRegistComplete(Context context) {
        reportSdkStep(context, "register", "sdk注册完成");
    }

    /**
     * 上报用户点击登录按钮
     */
    public static void reportLogin(Context context) {
        reportSdkStep(context, "login_guest_click", "用户点击登录按钮");
    }

    /**
     * 上报sdk登录完成
     */
    public static void reportLoginComplete(Context context) {
        reportSdkStep(context, "login", "sdk登录完成");
    }

    /**
     * 上报选服事件
     */
    public static void reportSelectServer(Context context) {
        reportSdkStep(context, "select_server", "选服");
    }

    /**
     * 上报创角完成
     */
    public static void reportCreateRole(Context context) {
        reportSdkStep(context, "create_role", "游戏创角完成");
    }

    /**
     * 上报进入游戏
     */
    public static void reportEnterGame(Context context) {
        reportSdkStep(context, "enter_game", "进入游戏");
    }

    
    /**
     * Sends each step to only one destination. Example: reportLoginComplete gives step_id "login",
     * and when the bridge class is absent the common SDK receives {event_name=monitor_sdkstep,
     * step_id=login, step_name=sdk登录完成}. The class lookup runs on every call, and reportTD repeats
     * it.
     */
    private static void reportSdkStep(Context context, String step_id, String step_name) {
        try {
            Class<?> clazz = BeldelinBIDataReportManager.getKLDataCoreManager();
            if (clazz != null) {
                // 上报数数
                BeldelinUtil.logd(TAG, "上报到数数");
                reportTD(context, step_id, step_name);
            } else {
                // The map carries exactly these three keys; the event name is the same for every
                // step, and only the step fields tell steps apart.
                Map<String, String> sdkstepMap = new HashMap<>();
                // 事件名称固定为 monitor_sdkstep
                sdkstepMap.put("event_name", "monitor_sdkstep");
                // 上报流程id
                sdkstepMap.put("step_id", step_id);
                // 上报流程名称
                sdkstepMap.put("step_name", step_name);
                BeldelinUtil.logd(TAG, "上报 SdkStep 事件:" + sdkstepMap.toString());
                CommonSdkApi.reportMonitorEvent(context, sdkstepMap);
            }
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "上报 SdkStep 事件时发生异常:" + e.getMessage());
        }
    }

    /**
     * Builds a JSON object with the event name under both "eventName" and "event_name", for
     * example
     * {"eventName":"monitor_sdkstep","event_name":"monitor_sdkstep","step_id":"select_server","step_name":"选服"},
     * and passes its string form to the static tdTrack, so the receiver is null. String.valueOf
     * turns a null id or name into the text "null".
     */
    private static void reportTD(Context context, String step_id, String step_name) {
        Class<?> klDataCoreManager = getKLDataCoreManager();
        if (klDataCoreManager == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("eventName", "monitor_sdkstep");
            data.put("event_name", "monitor_sdkstep");
            data.put("step_id", String.valueOf(step_id));
            data.put("step_name", String.valueOf(step_name));
            BeldelinUtil.logd(TAG, "上报 SdkStep 事件到数数:" + data.toString());
            Method tdTrack = klDataCoreManager.getMethod("tdTrack", String.class);
            tdTrack.invoke(null, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the bridge class is absent. It logs and prints a stack trace each time,
     * and this happens on every step report in that case.
     */
    private static Class<?> getKLDataCoreManager() {
        try {
            return Class.forName(SWIFT_BRIDGE_UNITY);
        } catch (ClassNotFoundException e) {
            BeldelinUtil.logd(TAG, "没有引入 com.ellaria.bridge.KLDataCoreManager 相关的库");
            e.printStackTrace();
        }
        return null;
    }
}
