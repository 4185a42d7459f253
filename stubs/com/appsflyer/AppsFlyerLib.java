/*
 * Stand-in for AppsFlyerLib: keeps the dev key and logged events in memory;
 * the AppsFlyer id is made from the install time and the device and package ids.
 */
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    /** Logged events in order: name and a copy of its values. */
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    public static String devKey;
    public static boolean started;
    private static String uid;
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, Object conversionListener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        devKey = key;
        started = key != null && !key.isEmpty();
        if (listener != null) answer(listener, "start");
    }

    public void setDebugLog(boolean debug) {
    }

    /**
     * The id is dropped here, so logged events carry no customer user id as they would with the
     * real library.
     */
    public void setCustomerUserId(String id) {
    }

    public void setAdditionalData(Map<String, Object> data) {
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            long installed = 0;
            try {
                installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception ignored) {
            }
            String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "|" + context.getPackageName();
            long n = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).getLeastSignificantBits() & Long.MAX_VALUE;
            uid = installed + "-" + n;
        }
        return uid;
    }

    /**
     * Events are only recorded in the events list and nothing is sent to AppsFlyer; the listener
     * gets onSuccess only if start was given a non-empty key, else onError with code -1.
     */
    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        synchronized (events) {
            events.add(new AbstractMap.SimpleEntry<>(name, values == null ? null : new HashMap<>(values)));
        }
        if (listener != null) answer(listener, name);
    }

    private static void answer(AppsFlyerRequestListener listener, String what) {
        boolean ok = started;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) listener.onSuccess();
            else listener.onError(-1, what + ": AppsFlyer is not started (no dev key)");
        });
    }
}
