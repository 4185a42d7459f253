/*
 * Stand-in for Huawei game services' PlayersClient: the current player is the local test player;
 * player events are answered with their session id as the transaction id.
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.result.AuthAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayersClient {
    public Task<Player> getGamePlayer() {
        return new Task<>(new Player(AuthAccount.LOCAL), null);
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String sessionId) {
        return new Task<>(new PlayerExtraInfo(), null);
    }

    public Task<String> submitPlayerEvent(String playerId, String sessionId, String eventName) {
        try {
            return new Task<>(new JSONObject().put("transactionId", sessionId).put("playerId", playerId)
                    .put("eventType", eventName).toString(), null);
        } catch (JSONException e) {
            return new Task<>(null, e);
        }
    }
}
