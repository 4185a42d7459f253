/*
 * Reads the application's manifest meta-data, label and version. The meta-data readers take a
 * null Context and then give the default (or null).
 */
package com.pritatro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        Object value = getMeta(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defValue : Boolean.parseBoolean(value.toString());
    }

    /** Numbers that the manifest stores as such come back as their text; null when absent. */
    public static String getMetaString(Context context, String key) {
        Object value = getMeta(context, key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Object getMeta(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
