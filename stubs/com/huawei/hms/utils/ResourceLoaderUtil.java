/* Stand-in for Huawei HMS's ResourceLoaderUtil: keeps the context it is given. */
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    static Context context;

    public static void setmContext(Context c) {
        context = c;
    }
}
