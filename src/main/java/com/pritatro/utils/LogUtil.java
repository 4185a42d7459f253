/*
 * Log lines of the common SDK: debug lines only in debug mode, errors always.
 */
package com.pritatro.utils;

import android.util.Log;

import com.pritatro.modulebase.CommonsdkGlobal;

public class LogUtil {

    public static void d(String tag, String msg) {
        if (CommonsdkGlobal.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
