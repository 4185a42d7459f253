/* Stand-in for Play Games' PlayGamesSdk: nothing needs setting up locally. */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
