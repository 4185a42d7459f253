/* Stand-in for Tencent CLS producer Callback. */
package com.tencentcloudapi.cls.android.producer;

public interface Callback {
    void onCompletion(Result result);
}
