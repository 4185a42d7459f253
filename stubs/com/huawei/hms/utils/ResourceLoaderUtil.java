/* Stand-in for Huawei HMS's ResourceLoaderUtil (no resources to load locally). */
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    public static void setmContext(Context c) {
    }
}
