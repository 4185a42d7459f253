/* Stand-in for Huawei's hmf Task: an already finished result or failure, told to listeners on the main looper. */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final TResult result;
    private final Exception error;

    public Task(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> l) {
        if (error == null) main.post(() -> l.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener l) {
        if (error != null) main.post(() -> l.onFailure(error));
        return this;
    }
}
