/*
 * A screen run inside the host BeldelinActivity: BeldelinActivityUtil.start hands an instance to
 * the host, which sets activity and forwards its lifecycle calls here.
 */
package com.torlaria.platform.android.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BeldelinActivityControl {
    /** The host activity; set before onCreate is called. */
    public Activity activity;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
