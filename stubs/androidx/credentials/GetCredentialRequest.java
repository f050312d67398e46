// Stand-in for AndroidX Credential Manager.
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    final List<CredentialOption> options = new ArrayList<>();

    public static final class Builder {
        private final GetCredentialRequest r = new GetCredentialRequest();
        public Builder addCredentialOption(CredentialOption o) { r.options.add(o); return this; }
        /**
         * Builds even with no option added; the real builder throws IllegalArgumentException then.
         */
        public GetCredentialRequest build() { return r; }
    }
}
