/* Stand-in for Play services' AdvertisingIdClient: an advertising id made from the device id and kept. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The id here is derived from ANDROID_ID and kept for the process; Play services supplies a
 * user-resettable id, and its Info also reports limit-ad-tracking.
 */
public class AdvertisingIdClient {
    private static String id;

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) throw new GooglePlayServicesNotAvailableException(status);
        synchronized (AdvertisingIdClient.class) {
            if (id == null) {
                String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                id = UUID.nameUUIDFromBytes(("adid|" + device).getBytes(StandardCharsets.UTF_8)).toString();
            }
            return new Info(id);
        }
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
