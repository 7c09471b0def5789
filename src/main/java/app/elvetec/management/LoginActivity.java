/*
 * Checks that a user name and a password were typed, then runs LoginTask, which calls login.aspx
 * off the main thread. On a JSON reply it copies the account fields of the first array element
 * into the Constants.PREF preferences. It then starts RegisterTask, which gets a GCM token and
 * reports it to UpdateIPhoneToken.aspx, opens Splash and finishes. The two tasks share only those
 * preferences, so RegisterTask has to start after the editor's commit, and onPostExecute keeps
 * that order.
 */
package app.elvetec.management;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import apps.elmenia.HttpManager;
import apps.elmenia.Message;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Signs the user in with login.aspx, keeps the account in the shared preferences with autoLogin
 * set, registers for pushes, and hands over to Splash, which routes by user type and service.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Bound in onCreate and read only in the login click handler.
     */
    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = username.getText().toString();
                String pass = password.getText().toString();
                // The user name is checked first, so with both fields empty only the user-name
                // prompt is shown. A value made only of spaces is not empty here and goes to the
                // server.
                if (userName.equals("")) {
                    Message.showDialog(LoginActivity.this, getResources().getString(R.string.plz_enter_username));
                } else if (pass.equals("")) {
                    Message.showDialog(LoginActivity.this, getResources().getString(R.string.plz_enter_pass));
                } else {
                    // LoginTask keeps params[1] so that onPostExecute can store the typed
                    // password, since it reads no password from the reply.
                    new LoginTask().execute(userName, pass);
                }
            }
        });

        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPass.class));
            }
        });
    }

    /**
     * Percent-encodes a query value in UTF-8 so that characters such as & or = cannot split the
     * query; for example "a&b" becomes "a%26b". Java always supports UTF-8, so the catch that
     * returns the raw value is not reached.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * params[0] is the user name and params[1] the password. The reply is "false" or a JSON array
     * holding the account.
     */
    class LoginTask extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask runs those in that order, so
         * the value is there when the reply is handled.
         */
        String pass = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and dismissed first thing in onPostExecute, whatever the
            // result.
            Message.startProgress(LoginActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            pass = params[1];
            // HttpManager.getData runs on the worker thread, and its result, possibly null,
            // becomes onPostExecute's argument. The app and appfrom values are fixed for every
            // login.
            return HttpManager.getData(Constants.BASEIP + "login.aspx?username=" + encodeParam(params[0])
                    + "&password=" + encodeParam(params[1]) + "&app=sekurit&appfrom=sekurit");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Message.stopProgress();
            // The reply is trimmed before each test, so a reply of only whitespace counts as no
            // answer and " false\n" counts as a rejection.
            if (result == null || result.trim().equals("")) {
                Message.showDialog(LoginActivity.this, "Server not responding");
            } else if (result.trim().equals("false")) {
                Message.showDialog(LoginActivity.this, "Invalid username or password");
            } else {
                try {
                    // Only the first array element is used. A reply that is not an array, an empty
                    // array or a missing key throws, and the catch below then shows the raw reply
                    // instead.
                    JSONObject user = new JSONArray(result.trim()).getJSONObject(0);
                    SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF, MODE_PRIVATE).edit();
                    editor.putString(Constants.USERNAME, user.getString("UserName"));
                    editor.putString(Constants.PASSWORD, pass);
                    editor.putString(Constants.PARTNERID, user.getString("PartnerID"));
                    editor.putString(Constants.COMPANYID, user.getString("CompanyID"));
                    editor.putString(Constants.CUSTOMERID, user.getString("CustomerID"));
                    editor.putString(Constants.USERTYPEID, user.getString("UserTypeID"));
                    editor.putString(Constants.USERTYPE, user.getString("UserType"));
                    editor.putString(Constants.SERVICE, user.getString("Service"));
                    editor.putString(Constants.OBDCOUNT, user.getString("OBDCount"));
                    editor.putBoolean(Constants.AUTOLOGIN, true);
                    // commit writes synchronously, so RegisterTask and Splash read the new values.
                    editor.commit();
                    // Keeps running after this activity finishes; it reads USERNAME and PARTNERID
                    // from the preferences just committed.
                    new RegisterTask().execute();

                    // Splash routes a signed-in user by user type and service
                    startActivity(new Intent(LoginActivity.this, Splash.class));
                    finish();
                } catch (Exception e) {
                    Message.showDialog(LoginActivity.this, "" + result);
                }
            }
        }
    }

    /** Registers with GCM, keeps the token and tells the server, as MainActivity's log-out does with stausflag=0. */
    class RegisterTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // register blocks on the network, which is why it runs in doInBackground. An
                // IOException returns null, and then nothing is stored or sent.
                String token = GoogleCloudMessaging.getInstance(getApplicationContext()).register(Constants.GOOGLE_PROJ_ID);
                SharedPreferences sp = getApplicationContext().getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                // The token is saved before the server is told, so it is kept even when the report
                // fails.
                sp.edit().putString(Constants.GCM_TOKEN, token).commit();
                // The reply is returned, but RegisterTask has no onPostExecute, so it is
                // discarded.
                return HttpManager.getData(Constants.BASEIP + "UpdateIPhoneToken.aspx?username=" + encodeParam(sp.getString(Constants.USERNAME, ""))
                        + "&token=" + encodeParam(token) + "&partnerid=" + sp.getString(Constants.PARTNERID, "")
                        + "&stausflag=1&apptype=androidsekuritnonobd");
            } catch (IOException e) {
                return null;
            }
        }
    }
}
