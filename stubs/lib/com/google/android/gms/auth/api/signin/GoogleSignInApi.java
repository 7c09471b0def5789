// Stand-in for Google sign-in. The app starts getSignInIntent() for a result and hands the result
// intent to getSignInResultFromIntent() in onActivityResult, as with the real library. Nothing
// answers the intent here (under Robolectric a started activity does not run; whoever drives the
// app delivers the activity result); the result is the account that the Java system property
// "signin.google.account" names (an e-mail), read when the result intent is handed in, or a
// cancelled sign-in (status 12501) when the property is not set.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACCOUNT_PROPERTY = "signin.google.account";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = System.getProperty(ACCOUNT_PROPERTY, "").trim();
        if (email.isEmpty())
            return new GoogleSignInResult(null, new Status(12501, "Sign in cancelled"));
        return new GoogleSignInResult(new GoogleSignInAccount(email), new Status(0));
    }

    // Nothing is kept between sign-ins, so signing out always succeeds.
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
