/* Stand-in for Huawei JOS's AntiAddictionCallback. */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
