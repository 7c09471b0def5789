/*
 * Lets a signed-in user change their password. onCreate loads the layout, puts a space-blocking
 * filter on the old, new and confirm fields, and reads the stored user name and password hash from
 * preferences. updateData, which takes a View as click handlers do, trims and validates the input
 * locally, then sends the change to changepass.aspx on RequestTask, off the main thread.
 * RequestTask passes the reply to changePasswordStatus, which shows it and saves the new hash only
 * on the exact success text. The back key returns to the home screen.
 */
package apps.elmenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

public class ChangePassword extends Activity {

	SharedPreferences sharedpreferences;
	String userId, passwordHash;
	EditText edittext_old_password,edittext_new_password,edittext_confirm_password;
	Intent intent;
	ImageView imageview_home;

	String oldPassword,newPassword,confirmPassword;

	/**
	 * Characters the filter below refuses; only a space is listed.
	 */
	private String blockCharacterSet = " ";
	private InputFilter filter = new InputFilter() {

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// Returning "" discards the text being typed or pasted, and returning null keeps it
			// unchanged; a single typed space occurs in blockCharacterSet and is dropped.
			if (source != null && blockCharacterSet.contains(("" + source))) {
				return "";
			}
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Android requires the no-title feature to be requested before setContentView, so this
		// call must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.elmenia_change_password);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findResourceById();
		getUserIdPassword();
	}// Closing onCreate()


	private void getUserIdPassword() {
		SharedPreferences sharedPreferences = getSharedPreferences(Constant.MyPREFERENCES_DETAIL, Context.MODE_PRIVATE);
		// A missing user name reads as an empty string, which is then sent, encoded, in the
		// request.
		userId = sharedPreferences.getString(Constant.USERNAME, "");
		// The hash Login keeps, or (saved before it kept one) the hash of the password itself
		passwordHash = sharedPreferences.getString(Login.PASSWORD_HASH, Login.hash(sharedPreferences.getString(Constant.PASSWORD, "")));
	}


	private void findResourceById() {

		edittext_old_password = (EditText)findViewById(R.id.edittext_layout_old_password);
		edittext_new_password = (EditText)findViewById(R.id.edittext_layout_new_password);
		edittext_confirm_password = (EditText)findViewById(R.id.edittext_layout_confirm_password);

		edittext_old_password.setFilters(new InputFilter[]{filter});
		edittext_new_password.setFilters(new InputFilter[]{filter});
		edittext_confirm_password.setFilters(new InputFilter[]{filter});
	}

	public void updateData(View view) {

		// Values are trimmed and kept in fields, so changePasswordStatus can later read
		// newPassword after the request returns.
		oldPassword = edittext_old_password.getText().toString().trim();
		newPassword = edittext_new_password.getText().toString().trim();
		confirmPassword = edittext_confirm_password.getText().toString().trim();

		boolean isValidated = validationCheck();

		if (isValidated) {

			SharedPreferences sharedPreferences = getSharedPreferences(Constant.MyPREFERENCES_DETAIL, Context.MODE_PRIVATE);
			String partnerId = sharedPreferences.getString(Constant.PARTNER_ID, "");

			// Passwords are URL-encoded so characters like '&' cannot alter the query
			String url = Constant.BASE_URL + "changepass.aspx?id="
					+ Uri.encode(userId) + "&password=" + Uri.encode(oldPassword)
					+ "&newpassword=" + Uri.encode(newPassword) + "&partnerid=" + partnerId+"&appfrom=elmenia";
			// The request runs on RequestTask so network access stays off the main thread; nothing
			// more happens here until onPostExecute.
			new RequestTask().execute(url);
		}
	}

	/**
	 * Checks run in order and the first failure returns false: empty old, empty new, empty
	 * confirm, mismatch, then wrong old password. For example old "a1", new "b2", confirm "b3"
	 * fails at the mismatch, shows a dialog and clears all three fields.
	 */
	private boolean validationCheck() {

		if ((oldPassword.length() == 0)) {

			edittext_old_password.setError("Please Enter Old Password");
			return false;
		}

		if ((newPassword.length() == 0)) {

			edittext_new_password.setError("Please Enter New Password");
			// Clears an old-password error left from an earlier attempt, since that field has now
			// passed.
			edittext_old_password.setError(null);
			return false;
		}

		if ((confirmPassword.length() == 0)) {

			edittext_confirm_password.setError("Please Enter Confirm Password");
			edittext_new_password.setError(null);
			return false;
		}


		if (!newPassword.equals(confirmPassword)) {

			Message.showDialog(ChangePassword.this,"New and confirm password mismatch");
			clearFieldMethod();
			return false;
		}

		// The typed old password is compared by hash, because the stored value read in
		// getUserIdPassword is a hash.
		if (!Login.hash(oldPassword).equals(passwordHash)) {

			clearFieldMethod();
			Message.showDialog(ChangePassword.this,"Old password wrong");
			return false;
		}

		return true;
	}

	private void clearFieldMethod() {

		edittext_old_password.setText("");
		edittext_new_password.setText("");
		edittext_confirm_password.setText("");

		edittext_old_password.setError(null);
		edittext_new_password.setError(null);
		edittext_confirm_password.setError(null);
	}


	// ***************AsyncTask Start for Change Password**************//
	class RequestTask extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected String doInBackground(String... uri) {

			// Only the first URL passed to execute is fetched; the reply comes back as a string
			// for onPostExecute, which runs on the main thread.
			return HttpManager.getData(uri[0]);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			changePasswordStatus(result);
		}
	}// Closing AsyncTask Change Password

	public void changePasswordStatus(String response) {

		Message.stopProgress();
		Message.message(ChangePassword.this, response);
		// Success is recognised only by this exact text; any other reply, including null, leaves
		// the stored hash and password untouched.
		if ("Password Updated Successfully".equals(response)) {
			passwordHash = Login.hash(newPassword);
			SharedPreferences sharedPreferences = getSharedPreferences(Constant.MyPREFERENCES_DETAIL, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit().putString(Login.PASSWORD_HASH, passwordHash);
			// The plain password is rewritten only when remember-me is on, so a saved copy stays
			// in step with the new password.
			if (sharedPreferences.getBoolean(Constant.REMEMBER_ME, false)) {
				editor.putString(Constant.PASSWORD, newPassword);
			}
			editor.commit();
		}
	}
	
	public void clearData(View view) {

		edittext_old_password.setText("");
		edittext_new_password.setText("");
		edittext_confirm_password.setText("");

		edittext_old_password.setError(null);
		edittext_new_password.setError(null);
		edittext_confirm_password.setError(null);
	}
	
	// Code for press Back Button & Redirect to the home Activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ChangePassword.this,ElmeNiaManagementHome.class);
			// CLEAR_TOP drops activities above an existing home instance, and NO_HISTORY keeps
			// home out of the back stack once it is left.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			finish();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {

		super.finish();
	}

}
