/*
 * Reads and writes single values in a named SharedPreferences file.
 */
package com.pritatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each call reopens the file through Context.getSharedPreferences in private mode, so values are
 * scoped to this app and to name; a get finds a value only under the same name and key used to set
 * it.
 */
public class SharedPrefUtil {

    public static void setBoolean(Context context, String name, String key, boolean value) {
        // apply() writes to disk in the background, but a get made right after already returns the
        // new value.
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static void setLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
