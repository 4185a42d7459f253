/*
 * The optional launch/payment tracker module, loaded by name by BeldelinSdkTracker.
 */
package com.torlaria.platform.android;

import android.content.Context;
import android.os.Bundle;

public interface IBeldelinTracker {
    void init(Context context);

    void orderPaySucc(Bundle params);
}
