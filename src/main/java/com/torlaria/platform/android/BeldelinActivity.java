/*
 * Host activity of the hosted screens (BeldelinActivityControl). It takes the screen kept under
 * the Intent extra "callback" and forwards its lifecycle to it; without one it closes at once.
 * Declared in the manifest with a translucent full-screen theme.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;

public class BeldelinActivity extends Activity {
    private BeldelinActivityControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object callback = BeldelinActivityUtil.getCallback(getIntent().getIntExtra("callback", 0));
        if (!(callback instanceof BeldelinActivityControl)) {
            finish();
            return;
        }
        control = (BeldelinActivityControl) callback;
        control.activity = this;
        control.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (control != null) control.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (control != null) control.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (control != null) control.onDestroy();
    }
}
