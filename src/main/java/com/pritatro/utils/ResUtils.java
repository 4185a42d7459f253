/*
 * Resource id lookup of the common SDK. Nothing here looks resources up through it, so init keeps
 * nothing.
 */
package com.pritatro.utils;

import android.app.Application;

public class ResUtils {

    public static void init(Application app) {
    }
}
