/*
 * What the game hands the common SDK for conversion tracking: its AppsFlyer id.
 */
package com.pritatro.conversion.proxy;

public class AdInitConfig {
    private final String afid;

    public AdInitConfig(String afid) {
        this.afid = afid;
    }

    public String getAfid() {
        return afid;
    }
}
