/*
 * Asks for the runtime permissions given in the String[] extra "permissions" and closes once the
 * user has answered; callers check the grant themselves afterwards.
 */
package com.pritatro.conversion.activity;

import android.app.Activity;
import android.os.Bundle;

public class OnlyRequestPermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
