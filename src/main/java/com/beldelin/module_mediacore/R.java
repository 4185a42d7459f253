package com.beldelin.module_mediacore;

public final class R {
    private R() {
    }
}
