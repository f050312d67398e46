// Stand-in for the Google ID library.
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption {
    private GetSignInWithGoogleOption(String serverClientId, String nonce) { super(serverClientId, nonce); }

    public static final class Builder {
        private final String cid;
        private String nonce;
        public Builder(String serverClientId) { cid = serverClientId; }
        public Builder setNonce(String n) { nonce = n; return this; }
        public GetSignInWithGoogleOption build() { return new GetSignInWithGoogleOption(cid, nonce); }
    }
}
