// Stand-in for the Google ID library.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
        "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID_TOKEN = "id_token";

    private GoogleIdTokenCredential(Bundle data) { super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data); }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        // IllegalArgumentException here; the real createFrom throws GoogleIdTokenParsingException
        // for bad data.
        if (data.getString(BUNDLE_KEY_ID_TOKEN) == null) throw new IllegalArgumentException("no ID token");
        return new GoogleIdTokenCredential(data);
    }
    public String getIdToken() { return getData().getString(BUNDLE_KEY_ID_TOKEN); }
}
