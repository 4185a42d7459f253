/*
 * Wraps the AppsFlyer SDK singleton behind static methods for initialising it, setting ids and
 * extra data, and logging events. initAppsflyer stores the context in a static field so that the
 * context-less logEvent overload can reuse it. That overload therefore depends on initAppsflyer
 * having run first. Most calls catch exceptions and print the stack trace instead of passing them
 * on.
 */
package com.beldelin.module_mediacore;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class KLAppsflyerProxy {
    private final static String TAG = "KLAppsflyerProxy";
    /**
     * Set only by initAppsflyer and read only by the two-argument logEvent; it stays null until
     * initialisation.
     */
    private static Context mcontext;

    public static void initAppsflyer(Context context, String appsflyerId) {
        mcontext = context;
        // The SDK is initialised and then started with the same id; start follows init.
        AppsFlyerLib.getInstance().init(appsflyerId, null, context);
        AppsFlyerLib.getInstance().start(context, appsflyerId, null);
    }

    public static void setDebug(boolean debug) {
        AppsFlyerLib.getInstance().setDebugLog(debug);
    }

    public static void setCustomerUserId(String id) {
        AppsFlyerLib.getInstance().setCustomerUserId(id);
    }

    public static String getAppsflyerId(Context context) {
        // Stays empty if the SDK call throws, so callers get "" rather than an exception.
        String appsId = "";
        try {
            appsId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appsId;
    }

    public static void logEvent(Context context, final String eventName, Map<String, Object> eventValue) {
        try {
            // The listener only writes the outcome to the log, tagged with the event name; neither
            // success nor the error code and message reach the caller.
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "logEvent:" + eventName + " onSuccess");
                }

                @Override
                public void onError(int i, String s) {
                    Log.d(TAG, "logEvent:" + eventName + " onError:" + i + " | msg:" + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAdditionalData(Map<String, Object> map) {
        try {
            AppsFlyerLib.getInstance().setAdditionalData(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String eventName, Map<String, Object> eventValue) {
        try {
            // Uses the context cached by initAppsflyer.
            logEvent(mcontext, eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
