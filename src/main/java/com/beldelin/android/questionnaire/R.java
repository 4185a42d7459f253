package com.beldelin.android.questionnaire;

public final class R {
    private R() {
    }
}
