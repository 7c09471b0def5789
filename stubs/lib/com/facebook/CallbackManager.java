// Stand-in for the Facebook SDK's CallbackManager. The real login runs a Facebook activity whose
// result the app hands in here; the stand-in's login answers without an activity (see
// LoginManager), so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public final class CallbackManager {
    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
