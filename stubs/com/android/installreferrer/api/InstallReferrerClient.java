/*
 * Stand-in for the Play Install Referrer InstallReferrerClient: answers an organic install's referrer
 * (no click) and the package's first install time; setup is reported on the main looper.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    private final Context context;
    private boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public void endConnection() {
        connected = false;
    }

    /**
     * The answer is fixed here to an organic referrer with zero click times, and the install-begin
     * time is the package's first install time; the real client asks the Play Store for the actual
     * referrer.
     */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) throw new IllegalStateException("Service not connected");
        long installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
        } catch (Exception ignored) {
        }
        Bundle b = new Bundle();
        b.putString("install_referrer", "utm_source=google-play&utm_medium=organic");
        b.putLong("referrer_click_timestamp_seconds", 0);
        b.putLong("install_begin_timestamp_seconds", installed);
        b.putBoolean("google_play_instant", context.getPackageManager().isInstantApp());
        b.putLong("referrer_click_timestamp_server_seconds", 0);
        b.putLong("install_begin_timestamp_server_seconds", installed);
        return new ReferrerDetails(b);
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
        public static final int PERMISSION_ERROR = 4;
    }
}
