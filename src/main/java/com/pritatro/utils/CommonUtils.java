/*
 * Small helpers shared by the SDK modules.
 */
package com.pritatro.utils;

import android.os.Handler;
import android.os.Looper;

public class CommonUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Queues the task on the main thread. */
    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
