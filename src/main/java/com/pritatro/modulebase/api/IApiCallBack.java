/*
 * Result of an ApiClient report: code 0 on success, with the server's reply as result.
 */
package com.pritatro.modulebase.api;

public interface IApiCallBack<T> {
    void onFinish(int code, String msg, T result);
}
