/* Stand-in for Tencent CLS LogContent: one key/value of a log record. */
package com.tencentcloudapi.cls.android.producer.common;

public class LogContent {
    public final String mKey;
    public final String mValue;

    public LogContent(String key, String value) {
        mKey = key;
        mValue = value;
    }
}
