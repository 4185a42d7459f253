/* Stand-in for FCM's FirebaseMessaging: a registration token made from the package and device, kept. */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.provider.Settings;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseMessaging {
    /** The token handed out, null before the first getToken. */
    public static String token;
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        if (GoogleApiAvailability.noPlayServices) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        synchronized (FirebaseMessaging.class) {
            if (token == null) {
                Application app = ActivityThread.currentApplication();
                String seed = app.getPackageName() + "|"
                        + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Derived from package and ANDROID_ID and never refreshed here; FCM issues the
                // token from its servers and may rotate it.
                token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)) + ":fcm";
            }
            return Tasks.forResult(token);
        }
    }
}
