// Stand-in for the Facebook SDK's Graph request, for the "me" request only: it answers, on the
// main looper, the signed-in account's fields as a JSONObject: email (the account), name (the part
// before the '@') and id (a number derived from the account), limited to the "fields" parameter
// when one is set; fields the account has no value for (gender, birthday...) are left out, as the
// Graph API does. "email" is only answered when the login was granted that permission.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = me();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }

    private JSONObject me() {
        String email = accessToken.getAccount();
        String fields = parameters.getString("fields");
        List<String> wanted = Arrays.asList((fields != null ? fields : "id,name").split("\\s*,\\s*"));
        JSONObject me = new JSONObject();
        try {
            if (wanted.contains("id"))
                me.put("id", Long.toString(email.hashCode() & 0xffffffffL));
            if (wanted.contains("name"))
                me.put("name", email.indexOf('@') > 0 ? email.substring(0, email.indexOf('@')) : email);
            if (wanted.contains("email") && accessToken.getPermissions().contains("email"))
                me.put("email", email);
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        return me;
    }
}
