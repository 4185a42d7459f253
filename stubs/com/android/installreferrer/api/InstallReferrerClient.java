/*
 * Stand-in for the Play Install Referrer InstallReferrerClient: answers the referrer string and
 * click time a test sets, and the package's first install time; setup is reported on the main looper.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    /** Test-settable: the install referrer the store reports. */
    public static String referrer = "utm_source=google-play&utm_medium=organic";
    /** Test-settable: the click time (seconds) that led to the install; 0 for none. */
    public static long clickTimestampSeconds;
    /** Test-settable: the setup response code. */
    public static int setupResponse = InstallReferrerResponse.OK;
    private final Context context;
    private boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        int response = setupResponse;
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = response == InstallReferrerResponse.OK;
            listener.onInstallReferrerSetupFinished(response);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) throw new IllegalStateException("Service not connected");
        long installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
        } catch (Exception ignored) {
        }
        Bundle b = new Bundle();
        b.putString("install_referrer", referrer);
        b.putLong("referrer_click_timestamp_seconds", clickTimestampSeconds);
        b.putLong("install_begin_timestamp_seconds", installed);
        b.putBoolean("google_play_instant", context.getPackageManager().isInstantApp());
        b.putLong("referrer_click_timestamp_server_seconds", clickTimestampSeconds);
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
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
        public static final int PERMISSION_ERROR = 4;
    }
}
