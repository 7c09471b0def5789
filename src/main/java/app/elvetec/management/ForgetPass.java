/*
 * Runs a two-step password reset. In step one the user enters a username: "next" asks
 * forgetpassword.aspx and reveals step two on a success reply, while "have_code" reveals step two
 * without asking the server. Step two checks the code and both passwords locally, then sends
 * changepass_forgetpass.aspx. An exact success reply shows a dialog whose OK button opens
 * LoginActivity and closes this screen. Both requests run in AsyncTasks that show progress while
 * waiting and report any other reply text in a dialog. The userName field carries the username
 * from step one into the change request.
 */
package app.elvetec.management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.elmenia.HttpManager;
import apps.elmenia.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForgetPass extends Activity
{
EditText username,security_code,new_pass,confirm_pass;
LinearLayout step1,step2;
/**
 * Set by either step-one button. Step one is hidden afterwards, so the change request uses the
 * name typed at that point.
 */
String userName="";

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.forget_pass);

    SharedPreferences preferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
    // Final so the click listeners can capture it; it is empty when no partner id is stored.
    final String PartnerId = preferences.getString(Constants.PARTNERID, "");
step1 = (LinearLayout)findViewById(R.id.layout_step1);
step2 = (LinearLayout)findViewById(R.id.layout_step2);
    username = (EditText)findViewById(R.id.username);
    security_code = (EditText)findViewById(R.id.security_code);
    new_pass = (EditText)findViewById(R.id.new_pass);
    confirm_pass = (EditText)findViewById(R.id.confirm_pass);
// Skips the server check entirely; only an empty username stops it.
findViewById(R.id.have_code).setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v)
{
userName = username.getText().toString();
if (userName.equals(""))
{
Message.showDialog(ForgetPass.this, "" + getResources().getString(R.string.plz_enter_username));
} else
{
step1.setVisibility(View.GONE);
step2.setVisibility(View.VISIBLE);
}
}
});
findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
userName = username.getText().toString();
if (!userName.equals(""))
{
String URL = Constants.BASEIP+"forgetpassword.aspx?username="+encodeParam(userName)+"&app=sekurit&partnerid="+encodeParam(PartnerId)+"&appfrom=sekurit";
new CheckUsernameTask().execute(URL);
    }
else
	{
		Message.showDialog(ForgetPass.this, "" + getResources().getString(R.string.plz_enter_username));
	}
}
    });
    findViewById(R.id.chnage_pass).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            String Security_Code = security_code.getText().toString();
            String NewPass = new_pass.getText().toString();
            String ConfirmPass = confirm_pass.getText().toString();
            // Checks stop at the first failure: with a code entered, "a" as new and "b" as
            // confirm, only password_not_matched is shown.
            if(Security_Code.equals(""))
            {
                Message.showDialog(ForgetPass.this, "" + getResources().getString(R.string.plz_enter_code));
            } else if(NewPass.equals(""))
            {
                Message.showDialog(ForgetPass.this, "" + getResources().getString(R.string.plz_enter_pass));
            }
            else if(ConfirmPass.equals(""))
            {
                Message.showDialog(ForgetPass.this, "" + getResources().getString(R.string.plz_enter_confirmpass));
            }
            else if(!ConfirmPass.equals(NewPass))
            {
                Message.showDialog(ForgetPass.this, "" + getResources().getString(R.string.password_not_matched));
            }
        else
        {
            // ConfirmPass equals NewPass at this point, so either could be sent.
            String URL = Constants.BASEIP+"changepass_forgetpass.aspx?username="+encodeParam(userName)+"&password="+encodeParam(ConfirmPass)+"&securitycode="+encodeParam(Security_Code)+"&app=sekurit&partnerid="+encodeParam(PartnerId)+"&appfrom=sekurit";
            new ChangePassTask().execute(URL);
        }
        }
    });
    }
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
            Message.startProgress(ForgetPass.this);
        }
        @Override
        protected String doInBackground(String... urls) {
            // Runs off the main thread; onPostExecute receives its reply back on the main thread.
            return HttpManager.getData(urls[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Message.stopProgress();
            try {
                // Exact, untrimmed match, so a reply with trailing whitespace falls to the error
                // dialog, unlike CheckUsernameTask, which trims. A null reply throws here, and the
                // catch shows the dialog instead.
                if(s.equals("Password Updated Successfully"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPass.this);
                    builder.setMessage(s);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            finish();
                        }
                    });
                // Not cancelable, so OK is the only way out and always leads to the login screen.
                builder.setCancelable(false);
                    AlertDialog m_Dialog = builder.show();
                    // The message view exists only once show() has built the dialog, so centering
                    // has to come after show().
                    int messageTextViewId = android.R.id.message;
                    TextView messageTextView = (TextView)m_Dialog.findViewById(messageTextViewId);
                    messageTextView.setGravity(Gravity.CENTER);
                    m_Dialog.show();
                }
            else
                {
                    Message.showDialog(ForgetPass.this, " " + s);
                }

            }
            catch (Exception ex)
            {
                Message.showDialog(ForgetPass.this, " " + s);
            }
        }
    }

class CheckUsernameTask extends AsyncTask<String, String, String> {

@Override
protected void onPreExecute() {
super.onPreExecute();
Message.startProgress(ForgetPass.this);
}
@Override
protected String doInBackground(String... urls) {
return HttpManager.getData(urls[0]);
}

@Override
protected void onPostExecute(String s) {
super.onPostExecute(s);
Message.stopProgress();
try {
// Either "success" or "successerror" after trimming opens step two; any other reply is shown
// verbatim with a leading space.
if (s.trim().equals("successerror") || s.trim().equals("success"))
{
step1.setVisibility(View.GONE);
step2.setVisibility(View.VISIBLE);
}
else
	{
		Message.showDialog(ForgetPass.this, " " + s);
	}

}
catch (Exception ex)
{
Message.showDialog(ForgetPass.this, " " + s);
}
}
}
}
