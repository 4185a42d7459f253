/* Stand-in for Huawei account's AuthAccount; LOCAL is the local test account that sign-in answers with. */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    public static final AuthAccount LOCAL = new AuthAccount("Huawei Test Player", "hw-test-player-1");

    private final String displayName;
    private final String openId;

    public AuthAccount(String displayName, String openId) {
        this.displayName = displayName;
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }
}
