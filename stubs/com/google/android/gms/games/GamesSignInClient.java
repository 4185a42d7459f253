/* Stand-in for Play Games' GamesSignInClient: signs in the local test player. */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    /** Test-only: the next signIn or requestServerSideAccess fails. */
    public static boolean failNext;
    /** The signed-in player, null before sign-in (tests may clear it). */
    public static Player signedIn;
    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn != null));
    }

    public Task<AuthenticationResult> signIn() {
        if (takeFailure()) return Tasks.forException(new Exception("sign-in failed"));
        // Signs in the local player at once, with no account or UI, unlike Play Games; one
        // failNext fails either call.
        Player player = Player.local(context);
        if (player != null) signedIn = player;
        return Tasks.forResult(new AuthenticationResult(player != null));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (takeFailure()) return Tasks.forException(new Exception("server side access failed"));
        if (signedIn == null) return Tasks.forException(new Exception("SIGN_IN_REQUIRED"));
        return Tasks.forResult(signedIn.authCode(serverClientId));
    }

    private static synchronized boolean takeFailure() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }
}
