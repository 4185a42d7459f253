/*
 * Bridges JSON message strings to three analytics back ends. Firebase and AppsFlyer proxies are
 * found by class name with reflection and called as static methods. If a module is absent or a
 * call fails, the call is logged and dropped. ThinkingData calls go straight to
 * KLThinkingDataProxy, usually after KLUtils.parseJson turns the message into a JSONObject. Every
 * method catches its own exceptions: void calls fail silently, and getters return null, "" or 0
 * instead. No state is kept between calls, so any method can be called in any order.
 */
package com.ellaria.bridge;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beldelin.module_tdcore.KLThinkingDataProxy;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class KLDataCoreManager {
    private static final String TAG = "KLDataCoreManager";

    /**
     * The proxies are reached only through these names at runtime, so this class compiles and runs
     * without those modules; when a module is missing, its calls do nothing.
     */
    private static final String KL_FIREBASE_CLASS_NAME = "com.beldelin.module_mediacore.KLFirebaseAnalyticsProxy";
    private static final String KL_APPSFLYER_CLASS_NAME = "com.beldelin.module_mediacore.KLAppsflyerProxy";


    // 私有方法：获取 KLFireBaseProxy 类
    private static Class<?> getKLFirebaseClass() {
        try {
            // Nothing is cached, so every Firebase call repeats this lookup and, when the class is
            // missing, logs and prints the stack trace again.
            return Class.forName(KL_FIREBASE_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "没有引入 KLFireBaseProxy 相关的库");
            e.printStackTrace();

        }
        return null;
    }
    // 私有方法：通过反射初始化 KLFireBaseProxy
    private static Object initKLFirebaseInstance(@NonNull Context cxt) {
        // A null class means the module is absent, so no initialisation is tried.
        Class<?> klFirebaseClass = KLDataCoreManager.getKLFirebaseClass();
        if (klFirebaseClass == null) {
            return null;
        }
        try {
            // 获取 initFirebaseSDK 方法
            Method getInstanceMethod = klFirebaseClass.getMethod("initFirebaseSDK",  Context.class);

            // 调用 initFirebaseSDK 静态方法
            return getInstanceMethod.invoke(null, cxt);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "引入 KLFireBaseProxy 相关的库, 调用了 getInstance 方法 出错："+ e.getMessage());

        }
        return null;
    }

    // 反射调用 logEvent 方法
    public static void logFirebaseEvent(Context cxt, String eventName, Bundle params) {
        Class<?> klFirebaseClass = getKLFirebaseClass();
        if (klFirebaseClass == null){
            return;
        }

        try {
            // 获取 logEvent 方法
            Method logEventMethod = klFirebaseClass.getMethod("logEvent",Context.class, String.class, Bundle.class);

            // 反射调用 logEvent
            logEventMethod.invoke(null, cxt, eventName, params);  // 传入 null 作为实例（静态方法）
        } catch (Exception e) {
            // 如果反射调用失败，输出错误信息
            Log.d(TAG, "引入 KLFireBaseProxy 相关的库, 调用了 logEvent 方法 出错"+e.getMessage());
            e.printStackTrace();

        }
    }

    public static void applicationInit(Context cxt) {
    }

    /**
     * appsflyer
     */
    public static void logAppsflyerEvent(Context cxt, String eventName, Map<String, Object> params) {
        Class<?> klAppsflyerClass = getKLAppsflyerClass();
        if (klAppsflyerClass == null){
            return;
        }
        try {
            // 获取 logEvent 方法
            Method logEventMethod = klAppsflyerClass.getMethod("logEvent", Context.class, String.class, Map.class);
            // 反射调用 logEvent
            logEventMethod.invoke(null, cxt, eventName, params);  // 传入 null 作为实例（静态方法）
        } catch (Exception e) {
            // 如果反射调用失败，输出错误信息
            Log.d(TAG, "引入KLAppsflyer相关的库, 调用了 logEvent 方法 出错"+e.getMessage());
            e.printStackTrace();

        }
    }

    public static void afSetCustomerId(String customerId){
        Class<?> klAppsflyerClass = getKLAppsflyerClass();
        if (klAppsflyerClass == null){
            return;
        }
        try {
            // 获取 setCustomerUserId 方法
            Method setCustomUserIdMethod = klAppsflyerClass.getMethod("setCustomerUserId", String.class);
            // 反射调用 setCustomerUserId
            setCustomUserIdMethod.invoke(null,  customerId);  // 传入 null 作为实例（静态方法）
        } catch (Exception e) {
            // 如果反射调用失败，输出错误信息
            Log.d(TAG, "引入KLAppsflyer相关的库, 调用了 setCustomerUserId 方法 出错"+e.getMessage());
            e.printStackTrace();

        }
    }

    private static Class<?> getKLAppsflyerClass() {
        try {
            return Class.forName(KL_APPSFLYER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "没有引入KLAppsflyer相关的库");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ThinkingData
     */
    // 登录
    public static void tdSetLoginId(String messageData) {
        try {
            // A null message throws inside parseJson, and malformed JSON throws JSONException;
            // both are caught below and no login id is set. A missing "loginId" key sends an empty
            // string: {"loginId":"u1"} sends "u1", and {} sends "".
            JSONObject eventData = KLUtils.parseJson(messageData);
            String loginId = eventData.has("loginId") ? eventData.getString("loginId") : "";
            KLThinkingDataProxy.setLoginId(loginId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 登出
    public static void tdLogout() {
        try {
            KLThinkingDataProxy.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 上报
    public static void tdTrack(String messageData) {
        try {
            JSONObject eventData = KLUtils.parseJson(messageData);
            String eventName = eventData.getString("eventName");
            // A length above 1 means there are keys besides eventName, and the whole object,
            // eventName included, is sent as properties. For example,
            // {"eventName":"buy","price":3} has length 2 and is tracked with properties, while
            // {"eventName":"buy"} is tracked by name only. A missing eventName throws, so nothing
            // is tracked.
            if (eventData.length() > 1) {
                KLThinkingDataProxy.track(eventName, eventData);
            } else {
                KLThinkingDataProxy.track(eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 第一次设置用户属性
    public static void tdUserSetOnce(String messageData){
        // Only null is filtered here; an empty string still reaches parseJson, fails there and is
        // caught.
        if (messageData == null) {
            return;
        }
        try {
            JSONObject userJSON = KLUtils.parseJson(messageData);
            KLThinkingDataProxy.userSetOnce(userJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置用户信息
    public static void tdUserSet(String messageData) {
        try {
            JSONObject userJSON = KLUtils.parseJson(messageData);
            KLThinkingDataProxy.userSet(userJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 设置公共事件属性
    public static void tdSetSuperPropertie(String messageData) {
        try {
            JSONObject eventData = KLUtils.parseJson(messageData);
            // The whole parsed object becomes the super properties, with no keys removed.
            KLThinkingDataProxy.setSuperProperties(eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 清除公共事件属性
    public static void tdClearSuperProperties() {
        try {
            KLThinkingDataProxy.clearSuperProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除指定的公共事件属性
    public static void tdUnsetSuperProperties(String messageData) {
        try {
            // A null or empty message returns quietly. Otherwise a "key" entry is required:
            // {"key":"level"} unsets "level", and a missing key throws and is caught.
            if (messageData == null || messageData.isEmpty()) {
                return;
            }
            JSONObject eventData = KLUtils.parseJson(messageData);
            String key = eventData.getString("key");
            KLThinkingDataProxy.unsetSuperProperties(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 返回已设置的公共事件属性
    public static JSONObject tdGetSuperProperties() {
        try {
            // Returns null on failure, so callers must check for null before reading the result.
            return KLThinkingDataProxy.getSuperProperties();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 返回预置属性
    public static JSONObject tdGetPresetProperties() {
        try {
            return KLThinkingDataProxy.getPresetProperties();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 立即上报数据
    public static void tdSendCacheImmediately() {
        try {
            KLThinkingDataProxy.sendCacheImmediately();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 校准系统时间
    public static void tdCalibreateTime(String messageData) {
        try {
            JSONObject time = KLUtils.parseJson(messageData);
            // The value is read as a string and then parsed, so both {"timestamp":"12345"} and
            // {"timestamp":12345} give 12345L. Non-numeric text throws NumberFormatException,
            // which is caught, and no calibration happens.
            long timestamp = Long.parseLong(time.getString("timestamp"));
            KLThinkingDataProxy.calibreateTime(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取设备id
    public static String tdGetDeviceId() {
        try {
            return KLThinkingDataProxy.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            // The empty-string fallback keeps the result non-null, but callers cannot tell a
            // failure from an empty id.
            return "";
        }
    }

    // 获取时区偏移量
    public static double tdGetZoneOffset() {
        try {
            return KLThinkingDataProxy.getZoneOffset();
        } catch (Exception e) {
            e.printStackTrace();
            // A fallback of 0 looks the same as a real zero offset.
            return 0;
        }
    }

    // 获取当前app版本
    public static String tdGetAppVersion() {
        try {
            return KLThinkingDataProxy.getAppVersion();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 时长事件
    public static void tdTimeEvent(String messageData) {
        try {
            JSONObject eventData = KLUtils.parseJson(messageData);
            String eventName = eventData.getString("eventName");
            // An empty name is skipped with a log line; a missing "eventName" key instead throws
            // and is caught below.
            if (eventName.isEmpty()) {
                Log.d(TAG, "没有事件名称，不进行上报");
                return;
            }
            KLThinkingDataProxy.timeEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
