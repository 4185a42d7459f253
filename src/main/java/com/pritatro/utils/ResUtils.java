/*
 * Resource id lookup of the common SDK: init keeps the application whose resources are looked up.
 */
package com.pritatro.utils;

import android.app.Application;

public class ResUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
