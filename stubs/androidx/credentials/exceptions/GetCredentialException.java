// Stand-in for AndroidX Credential Manager.
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {
    public GetCredentialException(String message) { super(message); }
}
