package com.torlaria.platform.android.gamecenter.huawei;

/**
 * Result callback of the Huawei channel's IAP and player calls.
 */
public interface ApiCallback<T> {
	void onSuccess(T result);

	void onFail(Exception e);
}
