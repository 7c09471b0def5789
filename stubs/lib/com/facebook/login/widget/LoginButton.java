// Stand-in for the Facebook SDK's login button: a plain button labelled for Facebook login. It
// registers the app's callback with LoginManager and, on a tap, logs in through LoginManager with
// the read permissions set here. Making the button initializes FacebookSdk with the application
// context.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions = Arrays.asList("public_profile");

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FacebookSdk.sdkInitialize(context);
        setText("Log in with Facebook");
        setOnClickListener(v -> LoginManager.getInstance().logInWithReadPermissions(
                getContext() instanceof Activity ? (Activity) getContext() : null, readPermissions));
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
