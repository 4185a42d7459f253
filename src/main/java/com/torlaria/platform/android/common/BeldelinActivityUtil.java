/*
 * Starts hosted screens. Objects handed to addCallback are kept under a number that travels in an
 * Intent extra "callback"; the started screen takes the object back with getCallback.
 */
package com.torlaria.platform.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlaria.platform.android.BeldelinActivity;

import java.util.HashMap;
import java.util.Map;

public class BeldelinActivityUtil {
    private static final Map<Integer, Object> CALLBACKS = new HashMap<Integer, Object>();
    private static int nextId = 1;

    /** Keeps the object and returns the number to put in the "callback" extra. */
    public static synchronized int addCallback(Object callback) {
        int id = nextId++;
        CALLBACKS.put(id, callback);
        return id;
    }

    /** Hands back (and forgets) the object kept under id, or null. */
    public static synchronized Object getCallback(int id) {
        return CALLBACKS.remove(id);
    }

    /** Opens the host activity running the given screen. */
    public static void start(Context context, BeldelinActivityControl control) {
        Intent intent = new Intent(context, BeldelinActivity.class);
        intent.putExtra("callback", addCallback(control));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
