package com.torlaria.platform.android.gamecenter.huawei;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.CheckUpdateCallBack;

/**
 * Answer of the app-update check started in the Huawei channel's init; it only logs the status.
 */
public class UpdateCallBack implements CheckUpdateCallBack {
	private final Activity activity;

	public UpdateCallBack(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateInfo(Intent intent) {
		if (intent != null) {
			Log.d("UpdateCallBack", activity.getLocalClassName() + " update status: " + intent.getIntExtra("status", -1));
		}
	}
}
