/*
 * Signs the user in with Google through Credential Manager and returns the Google ID token to the
 * web layer. pick checks the client id, builds a Google ID option that offers every device account
 * without auto-select, and hands it to run. run starts the request on the UI thread and extracts
 * the ID token on success. If the first attempt finds no credential, run calls itself once more
 * with a Sign in with Google option and fallback off, so the retry cannot repeat. Failures reject
 * with codes "cancel", "none" or "err".
 */
package dz.karras.bac;

import android.os.CancellationSignal;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Native Google Sign-In via Credential Manager. One call:
 *   GSign.pick({ cid, nonce }) -> { tok }
 * rejects "cancel" when the user dismisses the sheet.
 */
@CapacitorPlugin(name = "GSign")
public class GSignPlugin extends Plugin {

    /** The one thread that runs every request's callbacks, fallbacks included. */
    private static final Executor EXEC = Executors.newSingleThreadExecutor();

    @PluginMethod
    public void pick(PluginCall call) {
        String cid = call.getString("cid");
        String nonce = call.getString("nonce");
        // This rejects with code "bad" when cid is absent or empty; the nonce is not checked here.
        if (cid == null || cid.isEmpty()) { call.reject("no client id", "bad"); return; }
        GetGoogleIdOption opt = new GetGoogleIdOption.Builder()
            .setServerClientId(cid)
            .setFilterByAuthorizedAccounts(false)   // show every account on the device
            .setAutoSelectEnabled(false)
            .setNonce(nonce)
            .build();
        // fallback true allows a single retry through the Sign in with Google flow. cid and nonce
        // are passed along so the retry can build its own option.
        run(call, new GetCredentialRequest.Builder().addCredentialOption(opt).build(), true, cid, nonce);
    }

    /**
     * The request starts on the UI thread, but callbacks run on the shared single-thread executor,
     * so resolve and reject happen off the UI thread.
     */
    private void run(PluginCall call, GetCredentialRequest req, boolean fallback, String cid, String nonce) {
        // Each attempt creates a fresh CredentialManager and a CancellationSignal that nothing
        // here ever cancels.
        getActivity().runOnUiThread(() ->
            CredentialManager.create(getContext()).getCredentialAsync(
                getActivity(), req, new CancellationSignal(),
                EXEC,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override public void onResult(GetCredentialResponse r) {
                        Credential cred = r.getCredential();
                        // Only a custom credential of the Google ID token type is accepted; any
                        // other credential rejects with code "type".
                        if (cred instanceof CustomCredential
                            && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(cred.getType())) {
                            try {
                                // If createFrom throws, the call rejects with code "parse".
                                GoogleIdTokenCredential g = GoogleIdTokenCredential.createFrom(cred.getData());
                                JSObject o = new JSObject();
                                o.put("tok", g.getIdToken());
                                call.resolve(o);
                            } catch (Exception e) { call.reject("parse", "err"); }
                        } else call.reject("type", "err");
                    }
                    @Override public void onError(GetCredentialException e) {
                        // The retry reuses the same call, so the second attempt settles it. With
                        // fallback false, a second NoCredentialException falls through and rejects
                        // as "none".
                        if (fallback && e instanceof NoCredentialException) {
                            // No account offered by the picker: fall back to the Sign in with Google flow
                            GetSignInWithGoogleOption sIn = new GetSignInWithGoogleOption.Builder(cid)
                                .setNonce(nonce).build();
                            run(call, new GetCredentialRequest.Builder().addCredentialOption(sIn).build(),
                                false, cid, nonce);
                            return;
                        }
                        // The reject message carries the exception's class name and message. The
                        // code is "cancel" for a dismissed sheet, "none" when no credential is
                        // available, and "err" for anything else.
                        String t = e instanceof GetCredentialCancellationException ? "cancel"
                                 : e instanceof NoCredentialException ? "none" : "err";
                        call.reject(e.getClass().getSimpleName() + ": " + e.getMessage(), t);
                    }
                }));
    }
}
