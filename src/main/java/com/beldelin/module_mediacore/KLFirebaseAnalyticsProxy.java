/*
 * Forwards an event name and Bundle to the Firebase Analytics instance for the given context. A
 * null context is only logged, and exceptions are printed rather than thrown.
 */
package com.beldelin.module_mediacore;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class KLFirebaseAnalyticsProxy {
    public static void logEvent(Context context, String eventName, Bundle bundle) {
        try {
            if (context != null) {
                FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
            } else {
                Log.d("KLDataCoreManager", "context 为 null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
