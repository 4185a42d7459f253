/*
 * Holds process-wide SDK state in static fields: debug and variant flags, ids, the shared trace id
 * and the latest login-type EventData. initConfig sets debug mode, and other classes read and
 * write the remaining fields directly.
 */
package com.pritatro.modulebase;

import android.content.Context;

import com.pritatro.modulebase.data.EventData;
import com.pritatro.utils.ManifestUtil;

import java.io.File;

public class CommonsdkGlobal {
    public static boolean isDebug;
    public static boolean isSwiftSdk; // 是否是Swift版本SDK
    public static String appsFlyerUID = "";
    public static String gaid = "";
    public static String sdkVersion = "";

    static public String trace_id = "";
    static private EventData eventData;

    public static void setEventData(EventData eventData) {
        CommonsdkGlobal.eventData = eventData;
    }

    public static EventData getEventData() {
        return eventData;
    }

    public static void initConfig(Context context) {
        //初始化调试模式
        initDebugMode(context);
    }

    private static void initDebugMode(Context context) {
        // Debug is on when the manifest flag is true, or when log_flag.txt exists in the app's
        // external files directory.
        isDebug = ManifestUtil.getMetaBoolean(context, "Beldelin.debugMode", false) || debugFileExists(context);
    }

    /**
     * 通过是否存在Debug文件来判定是不是Debug模式
     */
    private static boolean debugFileExists(Context context) {
        File file = new File(context.getExternalFilesDir(""), "log_flag.txt");
        return file.exists();
    }
}
