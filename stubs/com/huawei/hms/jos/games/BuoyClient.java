/* Stand-in for Huawei game services' BuoyClient (no float window is drawn here). */
package com.huawei.hms.jos.games;

public class BuoyClient {
    public void showFloatWindow() {
    }

    public void hideFloatWindow() {
    }
}
