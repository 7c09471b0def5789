// Stand-in for Google sign-in's button: a plain button labelled for Google sign-in; the app sets
// its click listener. It is drawn in one size, and the scopes it is given are only kept.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

public final class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    private Scope[] scopes = new Scope[0];

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    public void setSize(int size) {
    }

    public void setScopes(Scope[] scopes) {
        this.scopes = scopes;
    }
}
