/* Stand-in for Firebase Analytics: keeps every logged event in memory. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    /** Logged events in order: name and a copy of its parameters (null when none). */
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new AbstractMap.SimpleEntry<>(name, params == null ? null : new Bundle(params)));
        }
    }
}
