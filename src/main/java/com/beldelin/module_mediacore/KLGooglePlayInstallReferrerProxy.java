/*
 * Queries the Google Play Install Referrer service and reports the result to a single listener as
 * a numeric code. startReferrer stores the listener and client in static fields and opens the
 * connection. On OK it calls getInstallReferrerInfo, which reads the details, packs them into JSON
 * and reports code 0. Because this state is static, a second startReferrer call replaces the
 * listener and client of the first.
 */
package com.beldelin.module_mediacore;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class KLGooglePlayInstallReferrerProxy {
    private static KLGooglePlayInstallReferrerListener mlistener;
    private static InstallReferrerClient referrerClient;

    public static void startReferrer(Context context, KLGooglePlayInstallReferrerListener listener) {
        mlistener = listener;
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        referrerClient = client;
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Setup results map to codes 1 to 4 with a null JSON; any other response code
                // matches no case, and the listener is not called.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        getInstallReferrerInfo();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        mlistener.onComplete(2, "FEATURE_NOT_SUPPORTED", null);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        mlistener.onComplete(1, "SERVICE_UNAVAILABLE", null);

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        mlistener.onComplete(3, "DEVELOPER_ERROR", null);

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
                        mlistener.onComplete(4, "PERMISSION_ERROR", null);

                        break;
                }
                client.endConnection();
            }

            // A disconnect is ignored: nothing reconnects and the listener is not notified.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Uses the referrerClient and mlistener set by startReferrer; it is reached from the setup
     * callback once the response is OK.
     */
    public static void getInstallReferrerInfo() {
        try {

            ReferrerDetails response = referrerClient.getInstallReferrer();
            JSONObject jsonObject = getJsonObject(response);
            mlistener.onComplete(0, "success", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
            // Code 5 covers any failure while reading or packing the details, with the exception
            // text appended to the description.
            mlistener.onComplete(5, "getInstallReferrerInfo throw Exception:" + e.getMessage(), null);
        }
    }

    /**
     * Copies the six referrer fields under fixed keys; a JSONException propagates to
     * getInstallReferrerInfo, which reports it as code 5.
     */
    private static JSONObject getJsonObject(ReferrerDetails response) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("install_referrer", response.getInstallReferrer());
        jsonObject.put("referrer_click_timestamp_seconds", response.getReferrerClickTimestampSeconds());
        jsonObject.put("install_begin_timestamp_seconds", response.getInstallBeginTimestampSeconds());
        jsonObject.put("google_play_instant", response.getGooglePlayInstantParam());
        jsonObject.put("referrer_click_timestamp_server_seconds", response.getReferrerClickTimestampServerSeconds());
        jsonObject.put("install_begin_timestamp_server_seconds", response.getInstallBeginTimestampServerSeconds());
        return jsonObject;
    }


    /**
     * Code 0 comes with the JSON object; every non-zero code comes with null.
     */
    public interface KLGooglePlayInstallReferrerListener {
        public void onComplete(int code, String desc, JSONObject jsonObject);
    }
}
