// Stand-in for AndroidX Credential Manager. What a request asks for.
package androidx.credentials;

public abstract class CredentialOption {
    final String serverClientId, nonce;
    protected CredentialOption(String serverClientId, String nonce) { this.serverClientId = serverClientId; this.nonce = nonce; }
}
