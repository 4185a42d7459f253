/*
 * Stand-in for Play Games' Player: the device's local test player (no real Google account). Its id
 * comes from the device and package ids; it issues the auth codes and ID tokens of the stand-ins.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

public final class Player {
    /** Test-only: act as a device without a Google account (sign-in finds nobody). */
    public static boolean noAccount;
    private static int issued;
    private final String playerId;
    private final String displayName;

    private Player(String digits) {
        playerId = "g" + digits;
        displayName = "Test Player " + digits.substring(digits.length() - 4);
    }

    /** The local test player of this device, or null when noAccount is set. */
    public static Player local(Context context) {
        if (noAccount) return null;
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + context.getPackageName();
        long n = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
        return new Player(String.format(Locale.ROOT, "1%019d", n));
    }

    public String getPlayerId() {
        return playerId;
    }

    /** A new server auth code: "4/" + base64url("playerId:clientId:serial"). */
    public String authCode(String clientId) {
        int serial;
        synchronized (Player.class) {
            serial = ++issued;
        }
        return "4/" + b64(playerId + ":" + clientId + ":" + serial);
    }

    /** An unsigned JWT (alg "none") for clientId; payload: iss "local", aud, sub (player id), name, iat. */
    public String idToken(String clientId) {
        try {
            JSONObject payload = new JSONObject().put("iss", "local").put("aud", clientId).put("sub", playerId)
                    .put("name", displayName).put("iat", System.currentTimeMillis() / 1000);
            return b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
