// Stand-in for the Google ID library.
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetGoogleIdOption extends CredentialOption {
    private GetGoogleIdOption(String serverClientId, String nonce) { super(serverClientId, nonce); }

    public static final class Builder {
        private String cid, nonce;
        public Builder setServerClientId(String id) { cid = id; return this; }
        /**
         * Ignored; set true, the real option offers only accounts already authorised for the app.
         */
        public Builder setFilterByAuthorizedAccounts(boolean b) { return this; }
        public Builder setAutoSelectEnabled(boolean b) { return this; }
        public Builder setNonce(String n) { nonce = n; return this; }
        public GetGoogleIdOption build() { return new GetGoogleIdOption(cid, nonce); }
    }
}
