/* Stand-in for Play Games' AchievementsClient: keeps the signed-in player's achievements in memory. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    /** Unlocked achievement ids. */
    public static final Set<String> unlocked = new LinkedHashSet<>();
    /** Steps added to each incremental achievement. */
    public static final Map<String, Integer> steps = new LinkedHashMap<>();

    AchievementsClient() {
    }

    public Task<Void> unlockImmediate(String id) {
        if (GamesSignInClient.signedIn == null) return Tasks.forException(new Exception("SIGN_IN_REQUIRED"));
        unlocked.add(id);
        return Tasks.forResult(null);
    }

    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        if (GamesSignInClient.signedIn == null) return Tasks.forException(new Exception("SIGN_IN_REQUIRED"));
        Integer old = steps.get(id);
        steps.put(id, (old == null ? 0 : old) + numSteps);
        // Steps never unlock anything here, so this is true only after unlockImmediate; Play Games
        // unlocks once steps reach the total.
        return Tasks.forResult(unlocked.contains(id));
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
