/* Stand-in for Play services' GoogleApiAvailability: services are present unless a test says not. */
package com.google.android.gms.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiAvailability {
    /** Test-only: act as a device without Play services. */
    public static boolean noPlayServices;
    /** Error codes whose notification was shown, in order. */
    public static final List<Integer> shownErrors = new ArrayList<>();
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return noPlayServices ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }

    public void showErrorNotification(Context context, int errorCode) {
        shownErrors.add(errorCode);
    }
}
