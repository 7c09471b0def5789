/*
 * Walks a user through password recovery in two steps on one screen. Step 1 takes a username and
 * either asks the server through CheckUsernameTask (forgetpassword.aspx) whether it can recover,
 * or skips that check through the have-code button; both paths hide step1 and show step2. Step 2
 * collects the security code and the new password twice and checks them locally. It then sends
 * them, with the username kept from step 1, to changepass_forgetpass.aspx through ChangePassTask.
 * Each request also carries the partnerID stored in the ElveTecPref preferences, and a successful
 * update hands the user over to Login.
 */
package apps.elmenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ForgetPass extends Activity {

	/**
	 * Set from the username box whenever a step-1 button is pressed. The change-password request
	 * reads this field rather than the box, so it holds the value from the moment step 1 was left.
	 */
	String userName = "";
	LinearLayout step1, step2;
	EditText username, security_code, new_pass, confirm_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_pass);

		step1 = (LinearLayout) findViewById(R.id.layout_step1);
		step2 = (LinearLayout) findViewById(R.id.layout_step2);

		username = (EditText) findViewById(R.id.username);
		security_code = (EditText) findViewById(R.id.security_code);
		new_pass = (EditText) findViewById(R.id.new_pass);
		confirm_pass = (EditText) findViewById(R.id.confirm_pass);

		SharedPreferences sharedpreferences = getSharedPreferences(
				"ElveTecPref", Context.MODE_PRIVATE);
		final String PartnerID = sharedpreferences.getString("partnerID", "");

		// Moves to step 2 without contacting the server, for a user who already holds a security
		// code; only an empty username is refused.
		findViewById(R.id.have_code).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						userName = username.getText().toString();

						if (userName.equals("")) {
							Message.showDialog(ForgetPass.this,
									"Please enter username");
						} else {
							step1.setVisibility(View.GONE);
							step2.setVisibility(View.VISIBLE);
						}
					}

				});

		findViewById(R.id.next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						userName = username.getText().toString();
						// partnerID is read again at click time, so a value saved after the screen
						// opened is still used; a missing key gives an empty partnerid parameter.
						SharedPreferences sharedpreferences = getSharedPreferences(
								"ElveTecPref", Context.MODE_PRIVATE);
						final String PartnerID = sharedpreferences.getString(
								"partnerID", "");

						if (userName.equals("")) {
							Message.showDialog(ForgetPass.this,
									"Please enter username");
						} else {

							// Only the username is percent-encoded; partnerID is appended exactly
							// as stored.
							final String URL = Constant.BASE_URL
									+ "forgetpassword.aspx?username=" + Uri.encode(userName)
									+ "&partnerid=" + PartnerID
									+ "&appfrom=elmenia";
							new CheckUsernameTask().execute(URL);
						}
					}

				});

		findViewById(R.id.chnage_pass).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String SecurityCode = security_code.getText()
								.toString();
						String NewPass = new_pass.getText().toString();
						String ConfirmPass = confirm_pass.getText().toString();
						SharedPreferences sharedpreferences = getSharedPreferences(
								"ElveTecPref", Context.MODE_PRIVATE);
						final String PartnerID = sharedpreferences.getString(
								"partnerID", "");

						// The checks run in order and stop at the first failure, so only one
						// message shows per tap. For example, code "123" with new "a1" and confirm
						// "a2" passes the three emptiness checks and stops at the mismatch.
						if (SecurityCode.equals("")) {
							Message.showDialog(ForgetPass.this,
									"Please enter security code");
						} else if (NewPass.equals("")) {
							Message.showDialog(ForgetPass.this,
									"Please enter new password");
						} else if (ConfirmPass.equals("")) {
							Message.showDialog(ForgetPass.this,
									"Please enter confirm password");
						} else if (!ConfirmPass.equals(NewPass)) {
							Message.showDialog(ForgetPass.this,
									"Confirm password not matched");
						} else {

							// ConfirmPass is sent as the password; the previous branch guarantees
							// it equals NewPass.
							final String URL = Constant.BASE_URL
									+ "changepass_forgetpass.aspx?username="
									+ Uri.encode(userName) + "&password=" + Uri.encode(ConfirmPass)
									+ "&securitycode=" + Uri.encode(SecurityCode)
									+ "&partnerid=" + PartnerID
									+ "&appfrom=elmenia";
							new ChangePassTask().execute(URL);
						}
					}

				});

	}

	/**
	 * Runs the change-password request off the main thread, showing the shared progress indicator
	 * from before the call until the reply arrives.
	 */
	class ChangePassTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			Message.startProgress(ForgetPass.this);
		}

		@Override
		protected String doInBackground(String... URL) {

			return HttpManager.getData(URL[0]);
		}

		@Override
		protected void onPostExecute(String response) {

			super.onPostExecute(response);
			Message.stopProgress();
			try {
				// Only this exact reply counts as success. Any other text is shown in a plain
				// dialog with a leading space. A null reply makes equals throw into the catch,
				// which shows the same kind of dialog.
				if (response.equals("Password Updated Successfully")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ForgetPass.this);
					builder.setMessage(response);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent i = new Intent(ForgetPass.this
											.getApplicationContext(),
											Login.class);
									startActivity(i);
									finish();
								}
							});

					// Not cancelable, so OK is the only way out; it opens Login and finishes this
					// screen.
					builder.setCancelable(false);
					AlertDialog alert = builder.show();
					// The message view exists only after the dialog has been shown, so it is
					// looked up after show() and then centred.
					TextView messageText = (TextView) alert
							.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);
					alert.show();
				} else {
					Message.showDialog(ForgetPass.this, " " + response);
				}

			} catch (Exception e) {
				Message.showDialog(ForgetPass.this, " " + response);
			}

		}
	}

	/**
	 * Asks the server whether the username can receive a recovery code. A reply of exactly
	 * "success" or "successerror" switches to step 2; any other reply is displayed.
	 */
	class CheckUsernameTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			Message.startProgress(ForgetPass.this);
		}

		@Override
		protected String doInBackground(String... URL) {

			return HttpManager.getData(URL[0]);
		}

		@Override
		protected void onPostExecute(String response) {

			super.onPostExecute(response);
			Message.stopProgress();

			try {

				if (response.equals("successerror")
						|| response.equals("success")) {

					step1.setVisibility(View.GONE);
					step2.setVisibility(View.VISIBLE);

				} else {
					Message.showDialog(ForgetPass.this, " " + response);
				}

			} catch (Exception e) {
				Message.showDialog(ForgetPass.this, " " + response);
			}
		}
	}

}
