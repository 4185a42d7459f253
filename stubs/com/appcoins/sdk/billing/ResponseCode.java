/* Stand-in for the AppCoins billing response codes. */
package com.appcoins.sdk.billing;

public enum ResponseCode {
    OK(0), USER_CANCELED(1);

    private final int value;

    ResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
