/*
 * Stand-in for MSA's MdidSdkHelper: after a certificate is accepted, InitSdk makes an OAID from the
 * device id, keeps it, and hands it to the listener on the main looper.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20250101;
    static final int INIT_INFO_RESULT_OK = 1008610;
    static final int INIT_ERROR_CERT_ERROR = 1008616;
    /** The certificate given to InitCert, null until one is accepted. */
    public static String cert;
    /** The OAID made by InitSdk ("" before). */
    public static String oaid = "";

    public static boolean InitCert(Context context, String certText) {
        if (certText == null || certText.isEmpty()) return false;
        cert = certText;
        return true;
    }

    public static void setGlobalTimeout(long timeout) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (cert == null) return INIT_ERROR_CERT_ERROR;
        if (isGetOAID && oaid.isEmpty()) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            oaid = UUID.nameUUIDFromBytes(("oaid|" + device + "|" + Build.MODEL).getBytes(StandardCharsets.UTF_8)).toString();
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSupport(new IdSupplierImpl()));
        return INIT_INFO_RESULT_OK;
    }
}
