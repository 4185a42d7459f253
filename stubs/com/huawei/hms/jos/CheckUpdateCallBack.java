/* Stand-in for Huawei JOS's CheckUpdateCallBack (the member the stand-in calls). */
package com.huawei.hms.jos;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);
}
