/*
 * The SDK's text table under its older name; the texts live in BeldelinLang.
 */
package com.torlaria.platform.android;

public class SwiftLang extends BeldelinLang {
    private static final SwiftLang instance = new SwiftLang();

    public SwiftLang() {
    }

    public static SwiftLang getInstance() {
        return instance;
    }
}
