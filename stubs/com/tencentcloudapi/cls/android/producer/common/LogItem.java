/* Stand-in for Tencent CLS LogItem: one log record (its contents). */
package com.tencentcloudapi.cls.android.producer.common;

import java.util.ArrayList;
import java.util.List;

public class LogItem {
    public final List<LogContent> mContents = new ArrayList<>();

    public void PushBack(LogContent content) {
        mContents.add(content);
    }
}
