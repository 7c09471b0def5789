/*
 * Loads the signed-in user's profile from the server into editable fields and sends edits back.
 * onCreate binds the fields and, when online, starts RequestTask with the user name and partner ID
 * kept in the ElveTecPref preferences. The reply is a seven-part string separated by "&", and
 * updateRequestStatus copies it into the fields. Pressing update runs validationCheck, then Update
 * sends every field as an encoded query. On the exact success reply, saveRequestStatus refreshes
 * the stored password hash and, when remember-me is set, the stored password. Both tasks show the
 * shared progress indicator before the request and hide it once the reply is handled.
 */
package apps.elmenia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lets the user view and update the profile details.
 */
public class UpdateProfile extends FragmentActivity implements View.OnClickListener {
    EditText edittext_company, edittext_username, edittext_firstname,
            edittext_lastname, edittext_address, edittext_email,
            edittext_password;
    public static ArrayList<String> arrayListOfUpdateData;
    SharedPreferences sharedpreferences;
    Button button_update;
    private String blockCharacterSet = " ";

    // Blocks spaces from being typed into the password field
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // The whole inserted text is compared against the set, so a lone typed space matches
            // and returning the empty string discards it. Returning null tells the framework to
            // keep the source unchanged.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };
    RequestTask request;
    ImageView home;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        arrayListOfUpdateData = new ArrayList<String>();
        findViewById(R.id.headerviewfirst);

        // initializeVariable must run before the request so the fields exist when the reply
        // arrives and updateRequestStatus writes into them.
        initializeVariable();
        requestForUpdateProfileData();
    }

    private void initializeVariable() {
        edittext_username = (EditText) findViewById(R.id.edittext_layout_username);
        edittext_firstname = (EditText) findViewById(R.id.edittext_layout_firstname);
        edittext_lastname = (EditText) findViewById(R.id.edittext_layout_lastname);
        edittext_address = (EditText) findViewById(R.id.edittext_layout_address);
        edittext_company = (EditText) findViewById(R.id.edittext_layout_company);
        edittext_email = (EditText) findViewById(R.id.edittext_layout_email);
        edittext_password = (EditText) findViewById(R.id.edittext_layout_password);
        edittext_password.setFilters(new InputFilter[]{filter});
        button_update = (Button) findViewById(R.id.update);
        button_update.setOnClickListener(this);
    }

    public void hideSearcEdittext() {
        EditText et = (EditText) findViewById(R.id.editextsearch);
        et.setVisibility(View.GONE);
    }

    private void requestForUpdateProfileData() {

        // When offline nothing is requested and no message is shown, so the fields stay empty.
        if (InternetConnectionCheck.isOnLine(this)) {

            sharedpreferences = getSharedPreferences("ElveTecPref",
                    MODE_PRIVATE);
            String username = sharedpreferences.getString("userName", "");
            String partnerID = sharedpreferences.getString("partnerID", "");

            // The user name is URL-encoded, while the partner ID is appended as stored. An empty
            // string is sent when the preferences lack either key.
            String url = Constant.BASE_URL + "getuser.aspx?userName=" + Uri.encode(username)
                    + "&partnerid=" + partnerID + "&appfrom=elmenia";
            request = new RequestTask();
            request.execute(url);
        }
    }

    /**
     * Runs the profile fetch in three steps: the progress indicator is shown on the UI thread, the
     * HTTP call runs on a worker thread, and the reply goes back to updateRequestStatus on the UI
     * thread.
     */
    class RequestTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressBar();
        }

        @Override
        protected String doInBackground(String... url) {

            return HttpManager.getData(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            updateRequestStatus(result);
        }
    }

    public void updateRequestStatus(String result) {

        try {
            // A non-empty reply without "&" is treated as a server message and shown as a dialog.
            // A null reply throws here and ends in the catch.
            if (!result.equalsIgnoreCase("") && result.contains("&")) {

                String[] arrayOfString = result.split("&");
                this.edittext_firstname.setText("" + arrayOfString[0]);
                this.edittext_lastname.setText("" + arrayOfString[1]);
                this.edittext_address.setText("" + arrayOfString[2]);
                this.edittext_email.setText("" + arrayOfString[3]);
                this.edittext_password.setText("" + arrayOfString[4]);
                this.edittext_username.setText("" + arrayOfString[5]);
                this.edittext_company.setText("" + arrayOfString[6]);
                stopProgressBar();

            } else {
                stopProgressBar();
                Message.showDialog(this, result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            stopProgressBar();
            Message.dataNotFoundAlert(this);
        }
    }

    public void startProgressBar() {

        Message.startProgress(this);
    }

    public void stopProgressBar() {

        Message.stopProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                // Nothing is sent unless every field passes; validationCheck flags the first field
                // that fails.
                if (validationCheck()) {
                    String username = edittext_username.getText().toString()
                            .trim();
                    String Fname = edittext_firstname.getText().toString()
                            .trim();
                    String Lname = edittext_lastname.getText().toString()
                            .trim();
                    String address = edittext_address.getText().toString()
                            .trim();
                    String email = edittext_email.getText().toString().trim();
                    String password = edittext_password.getText().toString();

                    String partnerID = getSharedPreferences("ElveTecPref",
                            MODE_PRIVATE).getString("partnerID", "");
                    // Each user-entered value goes through Uri.encode, so characters such as & or
                    // spaces cannot split the query. The partner ID is appended as stored.
                    String url = Constant.BASE_URL + "updateuser.aspx?userName=" + Uri.encode(username)
                            + "&firstName=" + Uri.encode(Fname) + "&lastName=" + Uri.encode(Lname)
                            + "&address=" + Uri.encode(address) + "&email=" + Uri.encode(email)
                            + "&password=" + Uri.encode(password) + "&partnerid="
                            + partnerID + "&appfrom=elmenia";


                    new Update().execute(url);

                }
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same threading as RequestTask but hands the reply to saveRequestStatus. A new
     * instance is created on each click because an AsyncTask can execute only once.
     */
    class Update extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            startProgressBar();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpManager.getData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(">>", "" + result);
            saveRequestStatus(result);
        }
    }

    public void saveRequestStatus(String result) {

        try {
            // The indicator is hidden first so it closes on every reply, including replies other
            // than success, which show no dialog.
            stopProgressBar();
            // Only the exact text "Update successfully", ignoring case, counts as success. Any
            // other reply leaves the stored preferences unchanged.
            if (!result.equalsIgnoreCase("")
                    && result.equalsIgnoreCase("Update successfully")) {
                Message.showDialog(this, "Update successfully");
                // The password may have changed, so keep what Login keeps of it up to date
                String password = edittext_password.getText().toString();
                SharedPreferences preferences = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
                // The hash is written on every successful update. The plain password is written
                // only when the remember-me flag is already true. Either way, the stored values
                // follow the password just sent to the server.
                SharedPreferences.Editor editor = preferences.edit().putString(Login.PASSWORD_HASH, Login.hash(password));
                if (preferences.getBoolean(Constant.REMEMBER_ME, false)) {
                    editor.putString(Constant.PASSWORD, password);
                }
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            stopProgressBar();
        }
    }


    /**
     * Checks the fields in a fixed order: user name, first name, last name, address, company,
     * email presence, email format, then password. It stops at the first failure, sets that
     * field's error and clears errors on the fields checked before it, so only one field is
     * flagged. It returns true only when all pass, after clearing every error.
     */
    private boolean validationCheck() {
        if (edittext_username.length() == 0) {
            edittext_username.setError("Please enter username");
            return false;
        } else if (edittext_firstname.length() == 0) {
            edittext_firstname.setError("Please enter firstname");
            edittext_username.setError(null);
            clearRedIcon(edittext_username);
            return false;
        } else if (edittext_lastname.length() == 0) {
            edittext_lastname.setError("Please enter lastname");
            edittext_firstname.setError(null);
            clearRedIcon(edittext_username, edittext_firstname);
            return false;
        } else if (edittext_address.length() == 0) {
            edittext_address.setError("Please enter address");
            clearRedIcon(edittext_username, edittext_firstname,
                    edittext_lastname);
            return false;
        } else if (edittext_company.length() == 0) {
            edittext_company.setError("Please enter company");
            clearRedIcon(edittext_username, edittext_firstname,
                    edittext_lastname, edittext_address);
            return false;
        } else if (edittext_email.length() == 0) {
            edittext_email.setError("Please enter email");
            clearRedIcon(edittext_username, edittext_firstname,
                    edittext_lastname, edittext_address, edittext_company);
            return false;
        } else if (!isEmailValid(edittext_email.getText().toString())) {
            edittext_email.setError("Please enter valid email address");
            clearRedIcon(edittext_username, edittext_firstname,
                    edittext_lastname, edittext_address, edittext_company);

            return false;
        } else if (edittext_password.length() == 0) {
            edittext_password.setError("Please enter password");
            clearRedIcon(edittext_username, edittext_firstname,
                    edittext_lastname, edittext_address, edittext_company,
                    edittext_email);
            return false;
        } else {
            edittext_username.setError(null);
            clearRedIcon(edittext_username, edittext_firstname,
                    edittext_lastname, edittext_address, edittext_company,
                    edittext_email, edittext_password);
            return true;
        }
    }

    /**
     * Each argument must be an EditText, since every element is cast to one before its error is
     * cleared.
     */
    public void clearRedIcon(View... v) {
        for (int i = 0; i < v.length; i++) {
            ((EditText) v[i]).setError(null);


        }
    }

    /**
     * This method is used for validtions of the email field
     */
    public boolean isEmailValid(String email) {
        Pattern regex = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns to the home screen with the same flags SVR uses, then finishes
            // this screen.
            Intent intentforback = new Intent(UpdateProfile.this, ElmeNiaManagementHome.class);
            intentforback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentforback.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intentforback);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
