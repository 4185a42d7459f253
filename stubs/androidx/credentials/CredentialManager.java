/*
 * Stand-in for androidx.credentials CredentialManager: answers a Google ID option with an ID token
 * of the local test player, on the caller's executor.
 */
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.Player;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredentialManager {
    /** Test-only: the next request fails. (Player.noAccount makes requests find no credential.) */
    public static boolean failNext;

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // failNext is read and cleared when the call is made, so only the next request fails; the
        // library has no such switch.
        boolean fail = failNext;
        failNext = false;
        executor.execute(() -> {
            Player player = Player.local(context);
            Bundle option = null;
            for (CredentialOption o : request.getCredentialOptions()) {
                if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(o.getType())) option = o.getRequestData();
            }
            if (fail) {
                callback.onError(new GetCredentialException("request failed"));
            } else if (player == null || option == null) {
                // The library reports a missing credential as NoCredentialException; here both
                // failures are a plain GetCredentialException.
                callback.onError(new GetCredentialException("No credentials available"));
            } else {
                Bundle data = new Bundle();
                data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN,
                        player.idToken(option.getString(GetGoogleIdOption.BUNDLE_KEY_SERVER_CLIENT_ID)));
                callback.onResult(new GetCredentialResponse(
                        new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data)));
            }
        });
    }

    /** Signs the local player out. */
    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor,
                                          CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> {
            GamesSignInClient.signedIn = null;
            callback.onResult(null);
        });
    }
}
