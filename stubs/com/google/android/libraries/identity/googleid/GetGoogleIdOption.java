/* Stand-in for googleid's GetGoogleIdOption: a Google ID token request for a server client id. */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CredentialOption;

public class GetGoogleIdOption extends CredentialOption {
    public static final String BUNDLE_KEY_SERVER_CLIENT_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID";
    public static final String BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS";
    public static final String BUNDLE_KEY_AUTO_SELECT_ENABLED = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_AUTO_SELECT_ENABLED";

    GetGoogleIdOption(Bundle requestData) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData);
    }

    public static final class Builder {
        private final Bundle data = new Bundle();

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            data.putBoolean(BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS, filter);
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            // No check here; googleid rejects an empty server client id.
            data.putString(BUNDLE_KEY_SERVER_CLIENT_ID, serverClientId);
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelect) {
            data.putBoolean(BUNDLE_KEY_AUTO_SELECT_ENABLED, autoSelect);
            return this;
        }

        /**
         * Unset options are just absent from the bundle, whereas googleid applies defaults such as
         * filtering by authorized accounts.
         */
        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(new Bundle(data));
        }
    }
}
