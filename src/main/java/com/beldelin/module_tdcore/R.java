package com.beldelin.module_tdcore;

public final class R {
    private R() {
    }
}
