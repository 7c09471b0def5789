/*
 * Lets the signed-in user change the password. The click handler reads the stored username,
 * password and partner id, checks the three input fields in a fixed order, and sends the encoded
 * values to the server in a ChangePassTask. The task shows a progress indicator while the request
 * runs. On the exact success text it shows a dialog whose OK button saves the new password to
 * preferences and closes the screen; any other reply text is shown as a toast.
 */
package app.elvetec.management;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import apps.elmenia.HttpManager;
import apps.elmenia.Message;

public class ChangePassword extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences shref = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
                String userName = shref.getString(Constants.USERNAME, "");
                String password = shref.getString(Constants.PASSWORD, "");
                String partnerid = shref.getString(Constants.PARTNERID, "");
                String current_pass = ((EditText) findViewById(R.id.current_pass)).getText().toString();
                String new_pass = ((EditText) findViewById(R.id.new_pass)).getText().toString();
                String confirm_pass = ((EditText) findViewById(R.id.confirm_pass)).getText().toString();

                // The checks run in order and stop at the first failure, so each tap shows at most
                // one toast; an empty current password is reported even when the other fields are
                // also empty.
                if (current_pass.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter current password", Toast.LENGTH_SHORT).show();
                } else if (!current_pass.equals(password)) {
                    // The current password is compared with the copy saved in preferences, not
                    // checked against the server.
                    Toast.makeText(getApplicationContext(), "Current password is not matched", Toast.LENGTH_SHORT).show();
                } else if (new_pass.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter new password", Toast.LENGTH_SHORT).show();
                } else if (new_pass.length() < 6 || !new_pass.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9]*$")) {
                    // A new password needs at least six characters, only ASCII letters and digits,
                    // and at least one of each: "abc123" passes, "abcdef" fails the digit
                    // lookahead, and "abc12!" fails the character class.
                    Toast.makeText(getApplicationContext(), "Invalid new password\nPassword should be alphanumeric with minimum 6 characters", Toast.LENGTH_SHORT).show();
                } else if (confirm_pass.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter confirm password", Toast.LENGTH_SHORT).show();
                } else if (!new_pass.equals(confirm_pass)) {
                    Toast.makeText(getApplicationContext(), "Confirm password not matched", Toast.LENGTH_SHORT).show();
                } else {
                    // Every value goes through encodeParam, so characters such as & or spaces
                    // cannot split the query. The old password sent is the saved one, which the
                    // checks above have shown equals current_pass.
                    String API = Constants.BASEIP + "changepass.aspx?newpassword=" + encodeParam(new_pass) + "&password=" + encodeParam(password) + "&ID=" + encodeParam(userName) + "&app=sekurit&partnerid=" + encodeParam(partnerid) + "&appfrom=sekurit";

                    new ChangePassTask().execute(API);
                }
            }
        });
    }

    /**
     * Percent-encodes a value as UTF-8 for use in a query string, and falls back to the raw value
     * if that encoding is reported as unsupported.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    class ChangePassTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Message.startProgress(ChangePassword.this);

        }
        @Override
        protected String doInBackground(String... uri) {
            return HttpManager.getData(uri[0]);
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            Message.stopProgress();

            try {
                String msg = "Password changed successfully";
                // When the screen was opened with "From" set to "Login", the success message also
                // asks the user to log in again.
                if (getIntent().getStringExtra("From").equals("Login")) {
                    msg = "Password changed successfully" +
                            "\nPlease login with your new password";
                }

                // Success is recognized only by this exact text after trimming; any other reply,
                // including an error message from the server, is shown as a toast.
                if (response.trim().equals("Password Updated Successfully")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);
                    builder.setMessage(msg);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The new password is saved only after the server confirms the change,
                            // so the stored copy used for the current-password check matches the
                            // server.
                            String new_pass = ((EditText) findViewById(R.id.new_pass)).getText().toString();
                            SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).edit();
                            editor.putString(Constants.PASSWORD, new_pass + "");
                            editor.commit();
                            finish();
                        }
                    });
                    AlertDialog alertDialog = builder.show();
                    // The message view is looked up after show(), because the dialog's views exist
                    // only once it is shown, and its text is then centered.
                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                    messageText.setGravity(Gravity.CENTER);
                    alertDialog.show();

                } else {
                    Toast.makeText(getApplicationContext(), response.trim() + "", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Somthing went wrong", Toast.LENGTH_SHORT).show();
            }


        }
    }

}
