// Stand-in for the Facebook SDK's entry point: keeps the application context. The real SDK
// initializes itself when the app starts; here sdkInitialize is called by the first LoginButton.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null)
            applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
