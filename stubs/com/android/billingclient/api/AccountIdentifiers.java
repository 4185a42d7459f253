/* Stand-in for Google Play Billing's AccountIdentifiers: the ids given to the billing flow. */
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String profileId;

    AccountIdentifiers(String profileId) {
        this.profileId = profileId;
    }

    public String getObfuscatedProfileId() {
        return profileId;
    }
}
