// Stand-in for AndroidX Credential Manager.
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {
    public GetCredentialCancellationException(String message) { super(message); }
}
