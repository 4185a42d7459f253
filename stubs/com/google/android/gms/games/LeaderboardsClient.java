/* Stand-in for Play Games' LeaderboardsClient: keeps the best submitted score per leaderboard. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class LeaderboardsClient {
    /** Best score submitted to each leaderboard id. */
    public static final Map<String, Long> scores = new LinkedHashMap<>();

    LeaderboardsClient() {
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        if (GamesSignInClient.signedIn == null) return Tasks.forException(new Exception("SIGN_IN_REQUIRED"));
        Long best = scores.get(leaderboardId);
        // Higher always wins here, one best per id; Play Games follows each leaderboard's ordering
        // and time spans.
        if (best == null || score > best) scores.put(leaderboardId, score);
        return Tasks.forResult(null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId));
    }
}
