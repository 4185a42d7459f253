/*
 * Report addresses and preference names of the common SDK. configDataUrl builds the BI, monitor
 * and error URLs from the manifest meta-data Beldelin.serverUrl.
 */
package com.pritatro.modulebase;

import android.content.Context;

import com.pritatro.utils.ManifestUtil;

public class CommonConstans {
    public static String DATA_BI_URL = "";
    public static String DATA_MONITOR_URL = "";
    public static String DATA_ERROR_URL = "";

    public static final String SP_NAME_COMMON = "pritatro_common";
    public static final String SP_KEY_ACTIVE = "sdk_active";
    public static final String SP_KEY_REGISTER_TIME = "register_time";

    /**
     * Runs before CommonSdkApi keeps its context, so the meta-data is read through the running
     * application. Both SDK variants report to the one configured server.
     */
    public static void configDataUrl(boolean isSwiftSdk) {
        String serverUrl = ManifestUtil.getMetaString(currentApplication(), "Beldelin.serverUrl");
        DATA_BI_URL = serverUrl + "/report/bi";
        DATA_MONITOR_URL = serverUrl + "/report/monitor";
        DATA_ERROR_URL = serverUrl + "/report/error";
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
