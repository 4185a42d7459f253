/* Stand-in for Huawei game services' Player, made from the signed-in local test account. */
package com.huawei.hms.jos.games.player;

import android.util.Base64;

import com.huawei.hms.support.account.result.AuthAccount;

import java.nio.charset.StandardCharsets;

public class Player {
    private final AuthAccount account;
    private final String signTs = String.valueOf(System.currentTimeMillis());

    public Player(AuthAccount account) {
        this.account = account;
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getPlayerId() {
        return account.getOpenId();
    }

    /**
     * Fixed at 1, unlike HMS.
     */
    public int getLevel() {
        return 1;
    }

    public String getSignTs() {
        return signTs;
    }

    /**
     * A hex hash here, not HMS's server-issued player signature.
     */
    public String getPlayerSign() {
        return Integer.toHexString((getPlayerId() + signTs).hashCode());
    }

    public String getAccessToken() {
        return Base64.encodeToString((getPlayerId() + ":" + signTs).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
