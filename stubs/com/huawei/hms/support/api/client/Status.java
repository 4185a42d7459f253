/*
 * Stand-in for Huawei HMS's Status: a status code and, when it has a resolution, the result that
 * the resolution screen returns; startResolutionForResult gives it to the activity's
 * onActivityResult on the main looper.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Status {
    private final int code;
    private final String message;
    private final Intent result;

    public Status(int code, String message, Intent result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return message;
    }

    public boolean hasResolution() {
        return result != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (result == null) throw new IntentSender.SendIntentException("no resolution");
        int resultCode = result.getIntExtra("returnCode", -1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, result);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
