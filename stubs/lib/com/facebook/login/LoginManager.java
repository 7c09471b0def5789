// Stand-in for the Facebook SDK's LoginManager. The real login runs Facebook's login activity and
// the result comes back through the CallbackManager; here logInWithReadPermissions signs in at
// once as the account that the Java system property "signin.facebook.account" names (an e-mail)
// and tells the registered callback onSuccess, or onCancel when the property is not set. The
// session is kept until logOut().
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;

public final class LoginManager {
    public static final String ACCOUNT_PROPERTY = "signin.facebook.account";
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null)
            return;
        String email = System.getProperty(ACCOUNT_PROPERTY, "").trim();
        if (email.isEmpty()) {
            currentAccessToken = null;
            callback.onCancel();
            return;
        }
        currentAccessToken = new AccessToken(email, new HashSet<>(permissions));
        callback.onSuccess(new LoginResult(currentAccessToken));
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
