/*
 * Stand-in for ThinkingData's TDAnalytics: keeps tracked events and super properties in
 * memory (nothing is sent); preset properties and the device id come from the app and device.
 * Auto-tracked install (once) and start are recorded on the main looper after enableAutoTrack.
 */
package cn.thinkingdata.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class TDAnalytics {
    /** Tracked events in order: #event_name, #account_id, #distinct_id, #time (ms) and properties. */
    public static final List<JSONObject> events = new ArrayList<>();
    private static Context context;
    private static final JSONObject superProperties = new JSONObject();
    private static final Map<String, Long> timers = new HashMap<>();
    private static String accountId = "";
    private static String distinctId;
    private static String deviceId = "";
    private static long timeOffset;
    private static boolean installTracked;
    private static TDSendDataErrorCallback errorCallback;

    /**
     * The app id and server url are ignored since nothing is sent; the SDK uses them to report
     * events.
     */
    public static synchronized void init(Context ctx, String id, String url) {
        context = ctx.getApplicationContext();
        String seed = "td|" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + ctx.getPackageName();
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Only the install and start flags take effect, posted to the main looper; the end, click,
     * view-screen and crash tracking the SDK does for its other flags is absent.
     */
    public static void enableAutoTrack(int types, TDAutoTrackEventHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ((types & TDAutoTrackEventType.APP_INSTALL) != 0 && !installTracked) {
                installTracked = true;
                autoTrack(TDAutoTrackEventType.APP_INSTALL, "ta_app_install", handler);
            }
            if ((types & TDAutoTrackEventType.APP_START) != 0) {
                autoTrack(TDAutoTrackEventType.APP_START, "ta_app_start", handler);
            }
        });
    }

    private static void autoTrack(int type, String name, TDAutoTrackEventHandler handler) {
        JSONObject props = new JSONObject();
        JSONObject extra = handler == null ? null : handler.getAutoTrackEventProperties(type, props);
        merge(props, extra);
        record(name, props);
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public static synchronized void clearSuperProperties() {
        for (Iterator<String> it = superProperties.keys(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
    }

    public static synchronized void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public static synchronized JSONObject getSuperProperties() {
        return merge(new JSONObject(), superProperties);
    }

    public static synchronized TDPresetProperties getPresetProperties() {
        if (context == null) return null;
        JSONObject p = new JSONObject();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        try {
            p.put("#bundle_id", context.getPackageName()).put("#app_version", version).put("#os", "Android")
                    .put("#os_version", Build.VERSION.RELEASE).put("#device_model", Build.MODEL)
                    .put("#manufacturer", Build.MANUFACTURER).put("#device_id", deviceId)
                    .put("#system_language", Locale.getDefault().getLanguage())
                    .put("#zone_offset", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
        } catch (JSONException ignored) {
        }
        return new TDPresetProperties(p);
    }

    public static synchronized void login(String id) {
        accountId = id;
    }

    public static synchronized void logout() {
        accountId = "";
    }

    /**
     * Does nothing here, as does userSet below; the SDK sends these user properties to its server.
     */
    public static synchronized void userSetOnce(JSONObject properties) {
    }

    public static synchronized void userSet(JSONObject properties) {
    }

    public static synchronized void registerErrorCallback(TDSendDataErrorCallback callback) {
        errorCallback = callback;
    }

    public static synchronized void timeEvent(String name) {
        timers.put(name, System.currentTimeMillis());
    }

    public static void track(String name) {
        record(name, null);
    }

    public static void track(String name, JSONObject properties) {
        record(name, properties);
    }

    /**
     * Empty, so events simply stay in the events list; the SDK uploads its queued events here.
     */
    public static synchronized void flush() {
    }

    public static synchronized void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }

    /**
     * Ignored here, so only calibrateTime shifts #time; the SDK fetches the time from the NTP
     * server.
     */
    public static synchronized void calibrateTimeWithNtp(String server) {
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }

    public static synchronized String getAccountId() {
        return accountId;
    }

    public static synchronized void setDistinctId(String id) {
        distinctId = id;
    }

    public static synchronized String getDistinctId() {
        return distinctId != null ? distinctId : deviceId;
    }

    /** Keeps an event; one tracked before init is dropped and reported to the error callback. */
    private static synchronized void record(String name, JSONObject properties) {
        if (context == null) {
            if (errorCallback != null) errorCallback.onSDKErrorCallback(1, "SDK not initialized", name);
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject props = merge(merge(new JSONObject(), superProperties), properties);
        try {
            Long start = timers.remove(name);
            if (start != null) props.put("#duration", (now - start) / 1000.0);
            events.add(new JSONObject().put("#event_name", name).put("#account_id", accountId)
                    .put("#distinct_id", getDistinctId()).put("#time", now + timeOffset).put("properties", props));
        } catch (JSONException ignored) {
        }
    }

    private static JSONObject merge(JSONObject to, JSONObject from) {
        if (from != null) {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) merge(to, from, it.next());
        }
        return to;
    }

    private static void merge(JSONObject to, JSONObject from, String key) {
        try {
            to.put(key, from.get(key));
        } catch (JSONException ignored) {
        }
    }

    public static class TDAutoTrackEventType {
        public static final int APP_START = 1;
        public static final int APP_END = 1 << 1;
        public static final int APP_CLICK = 1 << 2;
        public static final int APP_VIEW_SCREEN = 1 << 3;
        public static final int APP_CRASH = 1 << 4;
        public static final int APP_INSTALL = 1 << 5;
    }

    public interface TDAutoTrackEventHandler {
        JSONObject getAutoTrackEventProperties(int type, JSONObject properties);
    }

    public interface TDSendDataErrorCallback {
        void onSDKErrorCallback(int code, String errorMsg, String ext);
    }
}
