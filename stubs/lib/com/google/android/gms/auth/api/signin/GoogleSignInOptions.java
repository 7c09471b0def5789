// Stand-in for Google sign-in: what the sign-in asks for, as scopes (the profile by default, the
// e-mail on request).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new Scope[] {new Scope("profile")});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            for (Scope scope : options.scopes)
                scopes.add(scope);
        }

        /**
         * Calling this twice adds the email scope twice here, whereas the real builder keeps its
         * scopes in a set.
         */
        public Builder requestEmail() {
            scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.toArray(new Scope[0]));
        }
    }
}
