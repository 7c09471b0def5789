/*
 * Signs a user in by username and password, by Facebook or by Google, and records the session in
 * the ElveTecPref preferences. onCreate first makes sure fine-location permission is held: it asks
 * for it on Android 6 and later and closes the screen if it is refused. init then either jumps
 * straight to ContractHome when a login flag is already saved, or builds the form through refresh.
 * All three sign-in paths end in RequestTask, which fetches the server reply on a background
 * thread and hands it to checkStatus. A reply holding "&@" is split by SaveData into username,
 * company ID and partner ID before ContractHome opens; failure replies clear the fields, and a
 * plain "false" also signs out of Google and Facebook.
 */
package apps.elmenia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import apps.elmenia.contract.ContractHome;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends FragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,
		GoogleApiClient.OnConnectionFailedListener {

	SharedPreferences sharedpreferences;
	private String blockCharacterSet = " ";
	EditText editext_username, edittext_password;
	Button button_login;
	LoginButton fbLogin;
	String[] array_language;
	String setLanguage, userName, passWord;
	Switch checkcox_remember_me, checkbox_show_password;
	/**
	 * Request code that onActivityResult matches to send a result to the Google sign-in handler.
	 */
	int RC_SIGN_IN = 1;
	CallbackManager callbackManager;
	GoogleApiClient mGoogleApiClient;
	Locale myLocale;

	/**
	 * Rejects an edit whose inserted text is a substring of blockCharacterSet. Typing a space
	 * inserts " ", which is contained, so "" is returned and nothing is added. Pasting "a b" is
	 * not a substring of " ", so null keeps it unchanged.
	 */
	private InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (source != null && blockCharacterSet.contains(("" + source))) {
				return "";
			}
			return null;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedpreferences = getSharedPreferences("ElveTecPref",
				Context.MODE_PRIVATE);
		// init runs here only when the permission is already held; otherwise it waits for
		// onRequestPermissionsResult.
		if (validatePermissions()) {
			init();
		}
	}

	public void init() {

		// A saved login flag skips the form entirely.
		if (sharedpreferences.getBoolean(Constant.IS_LOGIN, false)) {
			startActivity(new Intent(Login.this, ContractHome.class));
			finish();
		} else {
			// The callback manager must exist before refresh, which registers the Facebook
			// callback with it, and before onActivityResult forwards results to it.
			callbackManager = CallbackManager.Factory.create();
			refresh();
		}
	}

	private static final int INITIAL_REQUEST = 1122;

	/**
	 * Below Android 6 permissions are granted at install time, so true is returned at once. From
	 * Android 6 on, a missing location permission brings up the system prompt and returns false.
	 */
	@SuppressLint("NewApi")
	public boolean validatePermissions() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (!canAccessLocation()) {
			requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
			return false;
		}
		return true;
	}

	private static final String[] INITIAL_PERMS = { Manifest.permission.ACCESS_FINE_LOCATION };

	/**
	 * Ignores the request code and result arrays and checks the permission again directly: granted
	 * leads to init, refused closes the screen.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults) {
		if (canAccessLocation()) {
			init();
		} else {
			finish();
		}
	}

	private boolean canAccessLocation() {
		return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
	}

	@SuppressLint("NewApi")
	private boolean hasPermission(String perm) {
		return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.button_layout_login_login) {

			if (inputValidation()) {

				// The request is sent only when a connection is reported. The progress indicator
				// started next is stopped in checkStatus.
				if (InternetConnectionCheck.isOnLine(Login.this)) {

					Message.startProgress(this);

					String URL = Constant.BASE_URL + "login.aspx?id=" + Uri.encode(userName)
							+ "&password=" + Uri.encode(passWord);

					new RequestTask().execute(URL);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Copies the trimmed username and password into the fields used to build the login URL, then
	 * marks the first empty box with an error. The username is checked first, so when both are
	 * empty only the username error shows.
	 */
	private boolean inputValidation() {

		boolean flag = true;
		userName = editext_username.getText().toString().trim();
		passWord = edittext_password.getText().toString().trim();

		if (editext_username.getText().toString().length() == 0) {
			editext_username.setError("Please enter username");
			flag = false;
		} else if (edittext_password.getText().toString().length() == 0) {
			edittext_password.setError("Please enter password");
			editext_username.setError(null);
			flag = false;
		}

		else {
			editext_username.setError(null);
			edittext_password.setError(null);
			flag = true;
		}
		return flag;
	}

	/**
	 * Applies lang to the configuration of the app resources and calls refresh, so the layout is
	 * inflated again with the new strings.
	 */
	public void setLocale(String lang) {

		if (lang == "ru") {

			myLocale = new Locale("ru", "RU");
		} else {

			myLocale = new Locale(lang);
		}

		myLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);

		refresh();
	}

	/**
	 * Inflates the layout again and rebinds every view, filter and listener, so it can run a
	 * second time after a locale change. Each call also builds a new GoogleApiClient.
	 */
	private void refresh() {

		setContentView(R.layout.login);

		editext_username = (EditText) findViewById(R.id.edittext_layout_login_username);
		edittext_password = (EditText) findViewById(R.id.edittext_layout_login_password);
		checkcox_remember_me = (Switch) findViewById(R.id.checkcox_remember_me);
		checkbox_show_password = (Switch) findViewById(R.id.checkbox_show_password);
		button_login = (Button) findViewById(R.id.button_layout_login_login);

		editext_username.setFilters(new InputFilter[] { filter });
		edittext_password.setFilters(new InputFilter[] { filter });

		button_login.setOnClickListener(this);
		checkbox_show_password.setOnCheckedChangeListener(this);

		array_language = getResources().getStringArray(
				R.array.aray_list_of_language);

		// With remember-me saved, the stored username and password are filled in. The password is
		// present only if remember-me was on at the last login, because SaveData removes it
		// otherwise.
		if (sharedpreferences.getBoolean(Constant.REMEMBER_ME, false)) {

			editext_username.setText(sharedpreferences.getString("userName", ""));
			edittext_password.setText(sharedpreferences
					.getString("password", ""));
			checkcox_remember_me.setChecked(true);
		}

		findViewById(R.id.forget_pass).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent i = new Intent(Login.this.getApplicationContext(),
								ForgetPass.class);
						startActivity(i);

					}
				});

		fbLogin = (LoginButton) findViewById(R.id.fb_login);
		// The email permission is what lets the profile request below return the email that is
		// sent to the server.
		fbLogin.setReadPermissions("email");
		fbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {

				GraphRequest request = GraphRequest.newMeRequest(result
						.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {

						Log.v("LoginActivity", object.toString());
						try {
							String Id = object.getString("email");
							Log.d("email", " " + Id);

							Message.startProgress(Login.this);
							String URL = Constant.BASE_URL
									+ "loginbysocialsite.aspx?email=" + Uri.encode(Id, "@");
							new RequestTask().execute(URL);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
				Bundle parameters = new Bundle();
				// Fields asked of the Graph API; only email is read in onCompleted.
				parameters.putString("fields", "id,name,email,gender,birthday");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}
		});

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		// enableAutoManage ties the client's connection to this activity's lifecycle and reports
		// failures to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this , this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

		SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
		signInButton.setSize(SignInButton.SIZE_STANDARD);
		signInButton.setScopes(gso.getScopeArray());

		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent signInIntent = Auth.GoogleSignInApi
						.getSignInIntent(mGoogleApiClient);
				startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("data", " " + data.getStringExtra("email"));
		// Every result goes to the Facebook callback manager; results carrying RC_SIGN_IN also go
		// to the Google handler.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	private void signOut() {
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {

						Log.d("logout status", " " + status.getStatusMessage());
					}
				});
	}

	/**
	 * On success, sends the account email with '@' left unescaped to the same social login
	 * endpoint that Facebook uses; a failed sign-in is only logged.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		Log.d("result", "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();

			acct.getDisplayName();
			Message.startProgress(this);

			String URL = Constant.BASE_URL + "loginbysocialsite.aspx?email="
					+ Uri.encode(acct.getEmail(), "@");
			new RequestTask().execute(URL);

		}
	}

	/**
	 * Registered only on the show-password switch: checked shows the password as plain text,
	 * unchecked masks it again.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (!isChecked) {
			edittext_password
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		} else {
			edittext_password
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
	}

	/**
	 * Fetches one URL in the background and passes the raw reply to checkStatus on the main
	 * thread. The reply is null when the request fails.
	 */
	class RequestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... URL) {

			return HttpManager.getData(URL[0]);
		}

		@Override
		protected void onPostExecute(String response) {

			super.onPostExecute(response);
			checkStatus(response);
		}
	}

	/**
	 * A null reply makes contains throw; the catch stops the progress indicator and shows a
	 * connection-failure alert with the exception text.
	 */
	private void checkStatus(String response) {

		try {

			// Success needs the "&@" marker and no "false" anywhere; for example, "bob&7&42&@"
			// passes and is saved.
			if (response.contains("&@") && !response.contains("falseerror")
					&& !response.contains("false")) {

				SaveData(response);

				Intent i = new Intent(Login.this, ContractHome.class);
				startActivity(i);
				finish();

				Message.stopProgress();
			} else if (response.contains("falseerror")) {

				// "falseerror" is tested before "false" because it also contains "false"; this
				// branch means the credentials were rejected.
				Message.stopProgress();
				clearFieldMethod();
				Message.showDialog(Login.this,
						"Invalid Username or Password !");

			} else if (response.contains("false")) {

				Message.stopProgress();
				clearFieldMethod();
				Message.showDialog(Login.this,
						"Login failed !");
				// A plain "false" also ends the Google and Facebook sessions, so the next social
				// attempt starts with no account signed in.
				signOut();
				LoginManager.getInstance().logOut();
			}

		} catch (Exception e) {
			Log.d(">>>", "" + e.toString());
			Message.stopProgress();
			Message.customiseAlert(Login.this, "Connection Failed",
					e.toString());
		}
	}

	/**
	 * Splits the reply on '&' into username, company ID and partner ID. For "bob&7&42&@" it stores
	 * userName bob, companyID 7 and partnerID 42, plus the remember-me choice and the login flag.
	 * A reply with fewer than three parts throws at the index before commit, so nothing is saved.
	 */
	private void SaveData(String response) {
		try {
			sharedpreferences = this.getSharedPreferences(
					"ElveTecPref", Context.MODE_PRIVATE);
			String[] arr = response.split("&");
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putBoolean(Constant.REMEMBER_ME, checkcox_remember_me.isChecked());
			editor.putBoolean(Constant.IS_LOGIN, true);
			editor.putString("companyID", arr[1]);
			editor.putString("partnerID", arr[2]);
			editor.putString("userName", arr[0]);
			// The password itself is kept only for remember-me, which fills it in again; ChangePassword
			// checks the old password against its hash
			String password = edittext_password.getText().toString().trim();
			if (checkcox_remember_me.isChecked()) {
				editor.putString("password", password);
			} else {
				editor.remove("password");
			}
			// The hash is stored whether or not remember-me is on.
			editor.putString(PASSWORD_HASH, hash(password));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	static final String PASSWORD_HASH = "passwordHash";

	/** The SHA-256 of the password, in hex. */
	static String hash(String password) {
		// Each digest byte is written as two lowercase hex digits, giving 64 characters for the
		// 32-byte SHA-256 result. A missing algorithm or encoding is rethrown as an unchecked
		// exception.
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Empties both boxes after a failed login and clears the username error.
	 */
	private void clearFieldMethod() {

		editext_username.setText("");
		edittext_password.setText("");
		editext_username.setError(null);
		editext_username.setError(null);
	}

	/**
	 * True only when there is an active network and it reports itself connected; with no active
	 * network the result is false.
	 */
	public static boolean isOnLine(Context context) {

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}
}
