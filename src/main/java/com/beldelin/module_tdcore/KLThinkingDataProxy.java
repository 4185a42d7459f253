/*
 * Wraps the ThinkingData analytics SDK in static calls and mirrors every tracked event as a
 * flattened record to KLTxCLSProxy, including auto-tracked app start, end and install.
 * initThinkingSDK must run first: it caches the product id, starts the SDK, enables auto-track
 * with a handler that does the mirroring, and calibrates time. Each mirrored record merges preset
 * and super properties, overlays the event's own properties, and is then wrapped by formatParams
 * with the ids, Beijing time and IP. Errors from track and timeEvent reach the optional
 * TrackErrorCallBack; other failures are only printed.
 */
package com.beldelin.module_tdcore;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDPresetProperties;

import com.pritatro.utils.ManifestUtil;
import com.pritatro.utils.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class KLThinkingDataProxy {
    private final static String TAG = "KLThinkingDataProxy";
    /**
     * Filled from manifest metadata by initThinkingSDK and sent as platform_appid in every
     * mirrored record; it stays empty until then.
     */
    private static String PRODUCTID = "";


    /**
     * 初始化统计SDK
     *
     * @param context context
     * @param appid   appid
     * @param url     serverUrl
     */
    public static void initThinkingSDK(Context context, int autoTrack, String appid, String url) {
        // An empty appid skips everything below, including auto-track and time calibration.
        if (appid.isEmpty()) {
            Log.d(TAG, "缺少 数数 appid");
            return;
        }

        PRODUCTID = String.valueOf(ManifestUtil.getMetaString(context, "Beldelin.productId"));

        TDAnalytics.init(context, appid, url);
        // The caller's bitmask is OR-ed with start, end and install, so those three are always
        // enabled; for example, autoTrack 0 still tracks them.
        int autoTrackEvent = autoTrack
                | TDAnalytics.TDAutoTrackEventType.APP_START
                | TDAnalytics.TDAutoTrackEventType.APP_END
                | TDAnalytics.TDAutoTrackEventType.APP_INSTALL;
        // The handler always returns null; its work is to send a copy of each auto-tracked event
        // to KLTxCLSProxy under a lowercase ta_ name.
        TDAnalytics.enableAutoTrack(autoTrackEvent, new TDAnalytics.TDAutoTrackEventHandler() {
            @Override
            public JSONObject getAutoTrackEventProperties(int autoTrackEventType, JSONObject autoTrackProperties) {
                try {
                    String autoTrackEventName = "";
                    // Event types not listed here leave autoTrackEventName empty, so the copy is
                    // sent with an empty event name.
                    if (autoTrackEventType == TDAnalytics.TDAutoTrackEventType.APP_START) {
                        autoTrackProperties.put("#event_name", "APP_START");
                        autoTrackEventName = "ta_app_start";
                    } else if (autoTrackEventType == TDAnalytics.TDAutoTrackEventType.APP_END) {
                        autoTrackProperties.put("#event_name", "APP_END");
                        autoTrackEventName = "ta_app_end";
                    } else if (autoTrackEventType == TDAnalytics.TDAutoTrackEventType.APP_CLICK) {
                        autoTrackProperties.put("#event_name", "APP_CLICK");
                        autoTrackEventName = "ta_app_click";
                    } else if (autoTrackEventType == TDAnalytics.TDAutoTrackEventType.APP_VIEW_SCREEN) {
                        autoTrackProperties.put("#event_name", "APP_VIEW_SCREEN");
                        autoTrackEventName = "ta_app_view_screen";
                    } else if (autoTrackEventType == TDAnalytics.TDAutoTrackEventType.APP_CRASH) {
                        autoTrackProperties.put("#event_name", "APP_CRASH");
                        autoTrackEventName = "ta_app_crash";
                    } else if (autoTrackEventType == TDAnalytics.TDAutoTrackEventType.APP_INSTALL) {
                        autoTrackProperties.put("#event_name", "APP_INSTALL");
                        autoTrackEventName = "ta_app_install";
                    }
                    JSONObject jsonObjectPreAndSuperProperties = getTdPreAndSuperProperties();
                    // mergeJsonKeys strips the #event_name just added, so it does not appear
                    // inside properties; auto-track values overwrite preset or super keys with the
                    // same name.
                    mergeJsonKeys(jsonObjectPreAndSuperProperties, autoTrackProperties);
                    JSONObject jsonObjectResult = formatParams(autoTrackEventName, jsonObjectPreAndSuperProperties);
                    KLTxCLSProxy.putLog(jsonObjectResult);
                } catch (JSONException e) {
                    // If merging fails, the raw auto-track properties are still sent, with an
                    // empty event name.
                    JSONObject jsonObjectResult = formatParams("", autoTrackProperties);
                    KLTxCLSProxy.putLog(jsonObjectResult);
                }
                return null;
            }
        });
        // Passing 0 selects NTP calibration instead of a supplied timestamp.
        calibreateTime(0);
    }

    /**
     * 设置公共的属性 （type：自定义类型）
     *
     * @param properties properties
     */
    public static void setSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        try {
            TDAnalytics.setSuperProperties(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除公共属性
     */
    public static void clearSuperProperties() {
        try {
            TDAnalytics.clearSuperProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除某个公共属性
     *
     * @param superPropertyName 公共属性名称
     */
    public static void unsetSuperProperties(String superPropertyName) {
        if (superPropertyName == null || superPropertyName.isEmpty()) {
            return;
        }
        try {
            TDAnalytics.unsetSuperProperty(superPropertyName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取公共属性
     *
     * @return 公共属性
     */
    public static JSONObject getSuperProperties() {
        JSONObject properties;
        try {
            properties = TDAnalytics.getSuperProperties();
        } catch (Exception e) {
            properties = new JSONObject();
            e.printStackTrace();
        }

        return properties;
    }

    /**
     * 获取预置属性
     *
     * @return 预设属性
     */
    public static JSONObject getPresetProperties() {
        JSONObject properties;
        try {
            // Falls back to an empty object, so getTdPreAndSuperProperties always has an object to
            // copy.
            properties = TDAnalytics.getPresetProperties().toEventPresetProperties();
        } catch (Exception e) {
            properties = new JSONObject();
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 获取时区偏移量
     * @return 时区偏移量
     */
    public static double getZoneOffset() {
        TDPresetProperties presetProperties = TDAnalytics.getPresetProperties();
        // Falls back to 0.0 when the SDK has no preset properties; getAppVersion falls back to ""
        // in the same way.
        return presetProperties == null ? 0.0 : presetProperties.zoneOffset;
    }

    /**
     * 获取应用版本
     *
     * @return 应用版本
     */
    public static String getAppVersion() {
        TDPresetProperties presetProperties = TDAnalytics.getPresetProperties();
        return presetProperties == null ? "" : presetProperties.appVersion;
    }

    /**
     * 设置用户ID
     *
     * @param loginId 用户ID
     */
    public static void setLoginId(String loginId) {
        if (loginId == null || loginId.isEmpty()) {
            return;
        }
        try {
            TDAnalytics.login(loginId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除ID绑定
     */
    public static void logout() {
        try {
            TDAnalytics.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户属性首次设置上传
     *
     * @param properties properties
     */
    public static void userSetOnce(JSONObject properties) {
        if (properties == null) {
            return;
        }
        try {
            TDAnalytics.userSetOnce(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户属性上传
     *
     * @param properties 用户属性
     */
    public static void userSet(JSONObject properties) {
        if (properties == null) {
            return;
        }
        try {
            TDAnalytics.userSet(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册 thinking 回调上传错误信息
     *
     * @param trackErrorCallBack 上传错误信息
     */
    public static void registerErrorCallBack(TrackErrorCallBack trackErrorCallBack) {
        if (trackErrorCallBack != null) {
            // A null argument keeps the previously stored callback, while the SDK forwarder is
            // registered again on every call; the forwarder reads the static field when an error
            // occurs, so a later registration takes effect at once.
            KLThinkingDataProxy.trackErrorCallBack = trackErrorCallBack;
        }
        TDAnalytics.registerErrorCallback(new TDAnalytics.TDSendDataErrorCallback() {
            @Override
            public void onSDKErrorCallback(int type, String errorMsg, String data) {
                if (KLThinkingDataProxy.trackErrorCallBack == null) {
                    return;
                }
                KLThinkingDataProxy.trackErrorCallBack.onCompletion(type, errorMsg, data);
            }
        });
    }

    /**
     * 对某个事件名称开始计时
     *
     * @param eventName eventName
     */
    public static void timeEvent(String eventName) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        try {
            TDAnalytics.timeEvent(eventName);
            // The copy is sent when timing starts, carrying preset and super properties but no
            // duration.
            JSONObject result = formatParams(eventName, getTdPreAndSuperProperties());
            KLTxCLSProxy.putLog(result);
        } catch (Exception e) {
            if (KLThinkingDataProxy.trackErrorCallBack != null) {
                // Type 4 here puts a fixed message in the second argument and the event name in
                // the third, whereas track puts the event name in the message and the exception
                // text in the third.
                KLThinkingDataProxy.trackErrorCallBack.onCompletion(4, "timeEvent 方法抛异常事件: ", eventName);
            }
            e.printStackTrace();
        }
    }

    /**
     * 事件跟踪
     *
     * @param eventName eventName
     */
    public static void track(String eventName) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        try {
            // The SDK call runs before the copy is built, so a failure while building it still
            // reports type 4 after the event has been recorded.
            TDAnalytics.track(eventName);
            JSONObject result = formatParams(eventName, getTdPreAndSuperProperties());
            KLTxCLSProxy.putLog(result);
        } catch (Exception e) {
            if (KLThinkingDataProxy.trackErrorCallBack != null) {
                KLThinkingDataProxy.trackErrorCallBack.onCompletion(4, "track 方法抛异常事件: " + eventName, e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * 事件跟踪
     *
     * @param eventName  eventName
     * @param properties 上传属性
     */
    public static void track(String eventName, JSONObject properties) {
        // A null properties object skips both the SDK and the copy; events without properties go
        // through track(eventName).
        if (eventName == null || eventName.isEmpty() || properties == null) {
            return;
        }
        try {
            TDAnalytics.track(eventName, properties);
            JSONObject jsonObjectPreAndSuperProperties = getTdPreAndSuperProperties();
            // mergeJsonKeys removes eventName and #event_name from the caller's own properties
            // object after the SDK has received it.
            mergeJsonKeys(jsonObjectPreAndSuperProperties, properties);
            JSONObject result = formatParams(eventName, jsonObjectPreAndSuperProperties);
            KLTxCLSProxy.putLog(result);
        } catch (Exception e) {
            if (KLThinkingDataProxy.trackErrorCallBack != null) {
                KLThinkingDataProxy.trackErrorCallBack.onCompletion(4, "track 方法抛异常事件: " + eventName, e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * 立即发送缓存中的所有数据；
     */
    public static void sendCacheImmediately() {
        try {
            TDAnalytics.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校准时间
     *
     * @param timestamp timestamp
     */
    public static void calibreateTime(long timestamp) {
        try {
            // A positive timestamp is applied directly; zero or a negative value falls back to NTP
            // against a fixed host.
            if (timestamp > 0) {
                TDAnalytics.calibrateTime(timestamp);
            } else {
                TDAnalytics.calibrateTimeWithNtp("time.apple.com");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取生成的设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            deviceId = TDAnalytics.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取设置的账号ID
     *
     * @return 账号ID
     */
    public static String getAccountId() {
        String accountId = "";
        try {
            accountId = TDAnalytics.getAccountId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountId;
    }

    /**
     * 设置自定义的用户ID
     *
     * @param distinctId distinctId
     */
    public static void setDistinctId(String distinctId) {
        // Unlike the other setters, this call has no try/catch, so an exception from the SDK
        // propagates to the caller.
        if (distinctId != null && !"".equals(distinctId)) {
            TDAnalytics.setDistinctId(distinctId);
        }
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public static String getDistinctId() {
        String distinctId = "";
        try {
            distinctId = TDAnalytics.getDistinctId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distinctId;
    }

    /**
     * 合并预设属性和公用属性
     *
     * @return 合并后的属性
     * @throws JSONException JSONException
     */
    private static JSONObject getTdPreAndSuperProperties() throws JSONException {
        // Copies through a string round trip, so the puts below never change the object returned
        // by getPresetProperties.
        JSONObject resultSuperProperties = new JSONObject(KLThinkingDataProxy.getPresetProperties().toString());
        JSONObject superProperties = KLThinkingDataProxy.getSuperProperties();
        if (superProperties == null || superProperties.length() <= 0) {
            Log.d(TAG, "没有预设值");
        } else {
            Iterator<String> iterator = superProperties.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Super property values are stored as text and overwrite preset keys of the same
                // name; for example, a level of 5 becomes "5".
                resultSuperProperties.put(key, String.valueOf(superProperties.get(key)));
            }
        }
        resultSuperProperties.put("platform_appid", PRODUCTID);
        // #zone_offset is replaced by zone_offset set to the string "8", matching the
        // Asia/Shanghai time written by getFormatTime.
        resultSuperProperties.remove("#zone_offset");
        resultSuperProperties.put("zone_offset", String.valueOf(8));
        return resultSuperProperties;
    }

    /**
     * 合并JSON对象
     *
     * @param jsonObjectTo   jsonObjectTo
     * @param jsonObjectFrom jsonObjectFrom
     * @throws JSONException
     */
    private static void mergeJsonKeys(JSONObject jsonObjectTo, JSONObject jsonObjectFrom) throws JSONException {
        // Removes keys from the source object itself, so the caller's object changes; copied
        // values keep their types, and same-named keys in jsonObjectTo are overwritten.
        jsonObjectFrom.remove("eventName");
        jsonObjectFrom.remove("#event_name");
        Iterator<String> iterator = jsonObjectFrom.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            jsonObjectTo.put(key, jsonObjectFrom.get(key));
        }
    }

    /**
     * One shared formatter; getFormatTime sets its time zone on every call before formatting.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 获取 #time
     *
     * @return 东八区时间yyyy-MM-dd HH:mm:ss
     */
    private static String getFormatTime() {
        synchronized (KLThinkingDataProxy.class) {
            // 设置时区为北京时间
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return dateFormat.format(System.currentTimeMillis());
        }
    }

    /**
     * 格式化埋点数据
     *
     * @param eventName  eventName
     * @param properties properties
     * @return 格式化的数据
     */
    public static JSONObject formatParams(String eventName, JSONObject properties) {
        // Builds the record header and nests properties under one key; KLTxCLSProxy.putLog later
        // sends that nested object as a single JSON text value. On failure an empty object is
        // returned, which putLog skips because its length is 0.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("#account_id", getAccountId());
            jsonObject.put("#distinct_id", getDistinctId());
            jsonObject.put("#time", getFormatTime());
            jsonObject.put("#type", "track");
            jsonObject.put("#event_name", String.valueOf(eventName));
            jsonObject.put("#ip", NetworkUtil.getIpV4());
            jsonObject.put("properties", properties);
        } catch (Exception e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        }
        return jsonObject;
    }


    public interface TrackErrorCallBack {
        void onCompletion(int type, String errName, String content);
    }

    /**
     * Shared by the SDK forwarder and the catch blocks of timeEvent and both track methods; while
     * it is null, those errors are only printed.
     */
    private static TrackErrorCallBack trackErrorCallBack;
}
