// Stand-in for AndroidX Credential Manager: signs in the first "com.google" account of AccountManager, with an
// unsigned JWT-shaped ID token whose payload holds its name, the server client id as audience, and the nonce.
package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executor;

public class CredentialManager {
    public static CredentialManager create(Context context) { return new CredentialManager(); }

    /**
     * Ignores cancel and reads only the first option; the real manager honours cancellation and
     * asks the device's credential providers.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancel,
            Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        CredentialOption o = request.options.get(0);
        executor.execute(() -> {
            if (accounts.length == 0) { callback.onError(new NoCredentialException("no Google account")); return; }
            Bundle data = new Bundle();
            try {
                // Unsigned, with alg none; ID tokens from Google carry a signature.
                data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                    + part(new JSONObject().put("email", accounts[0].name).put("aud", o.serverClientId)
                        .putOpt("nonce", o.nonce).toString()) + ".");
            } catch (JSONException e) { throw new IllegalStateException(e); }
            callback.onResult(new GetCredentialResponse(
                new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data)));
        });
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
