/* Stand-in for Huawei HMS's HuaweiMobileServicesUtil (nothing to set up locally). */
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application app) {
    }
}
