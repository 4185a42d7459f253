/*
 * Looks up the device's Google advertising identifier through the Play services
 * AdvertisingIdClient. getId caches the id in a static string. While that string is empty, getId
 * starts a background lookup and returns at once, so callers see an empty string until a later
 * call made after the lookup has stored the id. getAdInfo runs the lookup on the calling thread
 * and returns the whole info object, or null when the library throws.
 */
package com.torlaria.platform.android.google;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.torlaria.platform.android.BeldelinUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoogleAdvertisingApi {

    /**
     * Empty means not yet known. Only the background task started by getId writes it.
     */
    private static volatile String gaid = "";
    private static final String TAG = "beldelinGoogleAdvertisingApi";

    public static String getId(Context context) {
        if (!"".equals(gaid)) {
            return gaid;
        }
        // Each call made while gaid is still empty starts its own pool and task. The value
        // returned below is whatever was stored before, so it is usually empty on the first call.
        ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
        newCachedThreadPool.execute(() -> {
            try {
                gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                // On failure gaid stays empty, so the next getId call starts another lookup.
                e.printStackTrace();
            }
        });
        return gaid;
    }

    public static AdvertisingIdClient.Info getAdInfo(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Blocks the caller. Each of the four caught exception types is only logged, so any of
            // them leaves adInfo null.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException ise) {
            BeldelinUtil.logd(TAG, "getId IllegalStateException:" + ise.getMessage());
        } catch (GooglePlayServicesRepairableException gre) {
            BeldelinUtil.logd(TAG, "getId GooglePlayServicesRepairableException:" + gre.getMessage());
        } catch (IOException ioe) {
            BeldelinUtil.logd(TAG, "getId IOException:" + ioe.getMessage());
        } catch (GooglePlayServicesNotAvailableException gpe) {
            BeldelinUtil.logd(TAG, "getId GooglePlayServicesNotAvailableException:" + gpe.getMessage());
        }
        return adInfo;
    }
}
