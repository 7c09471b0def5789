/*
 * Loads the customer list for the company and partner stored in the "ElveTecPref" preferences and
 * shows it in a CustomerAvailableList fragment. When a row is chosen, it fetches that customer's
 * details and swaps in a FragmentCustomerEditUpdate. AsynTaskAllCustomerVehicle opens
 * mProgressDlg1, parses the response into the static contractModelArrayList and adds the list
 * fragment. That fragment calls notifyForprogressBar once its activity is created, which closes
 * the dialog. sendData reads the row picked in the list, then runs AsynTaskAvailableVehicleSecond,
 * which fills modelObjectSecond and opens the edit form. updateList repeats the whole list load.
 */
package apps.elmenia.contract;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAll extends FragmentActivity implements
		CustomerAvailableList.Communicator,
		FragmentCustomerEditUpdate.CustomerEditUpdate {

	/**
	 * Shown by the list task's onPreExecute. It is cancelled by notifyForprogressBar after the
	 * list fragment is ready, or directly on each failure path in that task's onPostExecute.
	 */
	private static ProgressDialog mProgressDlg1;
	/**
	 * Shown by the detail task. In this class it is cancelled only on that task's failure paths:
	 * an empty response, an exception, or a null parse result.
	 */
	private static ProgressDialog mProgressDialog2;
	/**
	 * Shared with CustomerAvailableList, whose adapter wraps and filters this same list object. It
	 * is replaced on every successful list load.
	 */
	public static List<ContractModel> contractModelArrayList;
	/**
	 * modelObjectFirst holds the row picked from the list. modelObjectSecond holds the fully
	 * parsed customer from the detail request, or null when that parse failed.
	 */
	public static ContractModel modelObjectFirst, modelObjectSecond;
	boolean statusOfFrgamentTransaction = false;
	ImageView imageview_home;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_all);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// initialize class Contract model
		modelObjectFirst = new ContractModel();
		modelObjectSecond = new ContractModel();

		// The list request starts at once; the list fragment only appears after the response is
		// parsed.
		requestForAvailableVehicle();
	}

	// call for webservice call
	private void requestForAvailableVehicle() {

		// When offline, no request is made and no message is shown, so the screen stays without a
		// list.
		if (InternetConnectionCheck.isOnLine(this)) {

			showSearcEdittext();
			// Integer.parseInt throws NumberFormatException when "companyID" is missing, because
			// the default is an empty string. The stored value must therefore be a decimal
			// integer.
			int companyId = getCompanyIdShared();
			SharedPreferences pref = getSharedPreferences("ElveTecPref",
					Context.MODE_PRIVATE);
			String partnerId = pref.getString("partnerID", "");
			// Values are appended without URL encoding. Example: companyId 12 and partnerID "7"
			// give BASE_URL + "getallcustomer2.aspx?companyId=12&partnerid=7&appfrom=elmenia".
			String url = Constant.BASE_URL + "getallcustomer2.aspx?companyId="
					+ companyId + "&partnerid=" + partnerId
					+ "&appfrom=elmenia";

			AsynTaskAllCustomerVehicle asynTaskAllCustomerVehicle = new AsynTaskAllCustomerVehicle();
			asynTaskAllCustomerVehicle.execute(url);
		}
	}

	// for getting company id
	public int getCompanyIdShared() {
		SharedPreferences pref = getSharedPreferences("ElveTecPref",
				Context.MODE_PRIVATE);
		// Example: a stored "12" returns 12; a missing key reaches parseInt("") and throws.
		return Integer.parseInt(pref.getString("companyID", ""));
	}

	// fetch the details of the selected customer
	@Override
	public void sendData() {
		// positionOfCheckbox is set by the list adapter just before it calls sendData. The index
		// refers to the visible, possibly filtered list, which is the same object as
		// contractModelArrayList.
		modelObjectFirst = contractModelArrayList
				.get(CustomerAvailableList.positionOfCheckbox);
		int customerId = modelObjectFirst.getCustomerID();

		if (InternetConnectionCheck.isOnLine(this)) {

			SharedPreferences pref = getSharedPreferences("ElveTecPref",
					Context.MODE_PRIVATE);
			String partnerId = pref.getString("partnerID", "");
			// Example: customer 40 and partner "7" give BASE_URL +
			// "getcustomerbyId2.aspx?customerid=40&partnerid=7&appfrom=elmenia".
			String url = Constant.BASE_URL + "getcustomerbyId2.aspx?"
					+ "customerid=" + customerId + "&partnerid=" + partnerId
					+ "&appfrom=elmenia";

			AsynTaskAvailableVehicleSecond asynTaskAvailableVehicle = new AsynTaskAvailableVehicleSecond();
			asynTaskAvailableVehicle.execute(url);
		}
	}

	private void hideSearcEdittext() {
		
	}

	/**
	 * Runs only after the detail response parsed into a non-null model. It replaces the list with
	 * the edit fragment.
	 */
	private void showEditForm() {
		hideSearcEdittext();

		addFragmentSecond();
	}

	// add fragment
	private void addFragmentSecond() {
		// The tag "FRGAMENTCUSTOMERUPDATE" must match the one onBackPressed looks up, letter for
		// letter.
		FragmentCustomerEditUpdate fragmentCustomerEditUpdate = new FragmentCustomerEditUpdate();
		fragmentNavigation(fragmentCustomerEditUpdate, "FRGAMENTCUSTOMERUPDATE");
	}

	// called by the fragment to close the progress dialog
	@Override
	public void notifyForprogressBar() {
		// Called from the list fragment's onActivityCreated, so the dialog closes only once the
		// list is on screen.
		mProgressDlg1.cancel();

	}

	// called to close the second progress dialog
	public void notifyForprogressBar2() {
		mProgressDialog2.cancel();
	}

	/**
	 * Called by the edit fragment through its interface. It reloads the list from the server and
	 * pushes a new list fragment, which adds another back stack entry.
	 */
	@Override
	public void updateList() {
		// reset list
		requestForAvailableVehicle();
	}

	// fragment call
	public void fragmentNavigation(Fragment fragment, String nameString) {
		// Each fragment replaces whatever is in R.id.linearLayoutList. addToBackStack lets a back
		// press return from the edit form to the list.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.linearLayoutList, fragment,
					nameString);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		CustomerAvailableList listFragment = (CustomerAvailableList) getSupportFragmentManager()
				.findFragmentByTag("FRAGMENTCUSTOMERLIST");
		FragmentCustomerEditUpdate fragmentUpdateVehicle = (FragmentCustomerEditUpdate) getSupportFragmentManager()
				.findFragmentByTag("FRGAMENTCUSTOMERUPDATE");
		// Only a visible list fragment leads back to Customer. A visible edit fragment pops back
		// to the list. When neither is visible, the back press does nothing.
		if (listFragment != null && listFragment.isVisible()) {

			Intent customerIntent = new Intent(CustomerAll.this, Customer.class);
			customerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			// With NO_HISTORY, the Customer activity is dropped from the stack once the user
			// leaves it.
			customerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(customerIntent);
			finish();
		}

		if (fragmentUpdateVehicle != null && fragmentUpdateVehicle.isVisible()) {
			showSearcEdittext();
			super.onBackPressed();
		}
	}

	private void showSearcEdittext() {
		
	}

	// fetches the details of one customer
	class AsynTaskAvailableVehicleSecond extends
			AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be dismissed by the user, so it stays until one of the cancel
			// paths runs.
			mProgressDialog2 = new ProgressDialog(CustomerAll.this);
			mProgressDialog2.setMessage("Please wait...");
			mProgressDialog2.setCancelable(false);
			mProgressDialog2.show();
		}

		@Override
		protected String doInBackground(String... params) {

			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {

				// An empty body shows "Data Not Found". Any exception thrown while handling the
				// result shows the same message.
				if (!result.equalsIgnoreCase("")) {

					updateRequestStatusSecond(result);

				} else {
					mProgressDialog2.cancel();
					Message.showDialog(CustomerAll.this, "Data Not Found");
				}

			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialog2.cancel();
				Message.showDialog(CustomerAll.this, "Data Not Found");
			}

		}

		// check data is parsed or not
		private void updateRequestStatusSecond(String result) {
			// A null result means the parser has already shown its alert, so only the dialog is
			// closed here.
			modelObjectSecond = parseFeedCategorySecond(result);
			if (modelObjectSecond != null) {
				showEditForm();
			} else {
				notifyForprogressBar2();
			}
		}

		// DO PARSING HERE
		public ContractModel parseFeedCategorySecond(String content) {
			// A new model is built for each array element and assigned to the same variable, so
			// only the last element is returned. For example, an array of two customers yields the
			// second one, and an empty array yields null, which the caller treats as failure.
			ContractModel contractObject = null;
			try {
				JSONArray jsonArray = new JSONArray(content);
				StringBuffer imeiNumberBuffer = new StringBuffer();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int customerID = jsonObject.getInt("CustomerID");
					String FirstName = jsonObject.getString("FirstName");
					String MiddleName = jsonObject.getString("MiddleName");
					String LastName = jsonObject.getString("LastName");
					String Address = jsonObject.getString("Address");
					String City = jsonObject.getString("City");
					String State = jsonObject.getString("State");
					String PostalCode = jsonObject.getString("PostalCode");
					// The detail response uses the key "dbirth", while the list response uses
					// "DateofBirth".
					String dbirth = jsonObject.getString("dbirth");
					String Gender = jsonObject.getString("Gender");
					String MobilePhone = jsonObject.getString("MobilePhone");
					String HomePhone = jsonObject.getString("HomePhone");
					String Email = jsonObject.getString("Email");
					String Nationality = jsonObject.getString("Nationality");
					String AccountNumber = jsonObject
							.getString("AccountNumber");
					String Passport_NationalityId = jsonObject
							.getString("Passport_NationalityId");
					String Pin = jsonObject.getString("Pin");
					// org.json's getString turns a JSON null into the text "null", which is
					// replaced by an empty PIN here.
					if (Pin.equalsIgnoreCase("null")) {
						Pin = "";
					}
					contractObject = new ContractModel();
					contractObject.setCustomerID(customerID);
					contractObject.setFirstName(FirstName);
					contractObject.setMiddleName(MiddleName);
					contractObject.setLastName(LastName);
					contractObject.setAddress(Address);
					contractObject.setCity(City);
					contractObject.setState(State);
					contractObject.setPostalCode(PostalCode);
					contractObject.setDateofBirth(dbirth);
					contractObject.setGender(Gender);
					contractObject.setMobilePhone(MobilePhone);
					contractObject.setHomePhone(HomePhone);
					contractObject.setEmail(Email);
					contractObject.setNationality(Nationality);
					contractObject.setAccountNumber(AccountNumber);
					contractObject
							.setPassport_NationalityId(Passport_NationalityId);
					contractObject.setPin(Pin);

					imeiNumberBuffer
							.append(contractObject.getMake() + "\n"
									+ contractObject.getModel() + "\n"
									+ contractObject.getYear() + "\n"
									+ contractObject.getColor() + "\n"
									+ contractObject.getStyle() + "\n"
									+ contractObject.getTime_zone() + "\n"
									+ contractObject.getDeviceType());

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Any missing key or wrong type throws JSONException. The user gets the parsing
				// alert and the method returns null.
				Message.parsingAlert(CustomerAll.this);
				contractObject = null;
			}
			return contractObject;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here whatever fragment is showing: it always opens Customer and
		// finishes. Returning true without calling super stops the framework's default back
		// handling from starting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent customerIntent = new Intent(CustomerAll.this, Customer.class);
			customerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			customerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(customerIntent);
			finish();
			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	//finish for current intent
	public void finish() {
		super.finish();
	}

	/**
	 * Uses the progress indicator kept by Message, which is separate from the two ProgressDialog
	 * fields.
	 */
	public void startProgressBar() {
		Message.startProgress(this);
	}

	public void stopProgressBar() {
		Message.stopProgress();
	}

	class AsynTaskAllCustomerVehicle extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here stays up on success until the list fragment calls
			// notifyForprogressBar.
			mProgressDlg1 = new ProgressDialog(CustomerAll.this);
			mProgressDlg1.setMessage("Please wait...");
			mProgressDlg1.setCancelable(false);
			mProgressDlg1.show();
		}

		@Override
		protected String doInBackground(String... params) {

			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {

				if (!result.equalsIgnoreCase("")) {

					// Only a body containing "[{" is treated as a customer array; any other
					// non-empty text is shown to the user as is. For example, an empty array "[]"
					// has no "[{" and is displayed as the message "[]".
					if (result.contains("[{")) {

						contractModelArrayList = dataFoParsing(result);
						// A null list means parsing failed and the parsing alert is already shown.
						// On success, the dialog is closed later by the fragment.
						if (contractModelArrayList != null) {
							addFragment();
						} else {

							mProgressDlg1.cancel();
						}
					} else {
						mProgressDlg1.cancel();
						Message.showDialog(CustomerAll.this, result);
					}
				} else {

					mProgressDlg1.cancel();
					Message.showDialog(CustomerAll.this, result);
				}
			} catch (Exception e) {

				mProgressDlg1.cancel();
				// Any exception thrown in this handler, including one raised while the fragment is
				// added, ends with the data-not-found alert.
				Message.dataNotFoundAlert(CustomerAll.this);

			}
		}

		private void addFragment() {
			CustomerAvailableList fragmentAvailableList = new CustomerAvailableList();
			fragmentNavigation(fragmentAvailableList, "FRAGMENTCUSTOMERLIST");
		}

		// DO PARSING HERE
		public List<ContractModel> dataFoParsing(String content) {

			// One model is built per array element, in the server's order. Any exception in any
			// element discards the whole list and returns null, so a partial list is never
			// returned.
			List<ContractModel> listContractModel = new ArrayList<ContractModel>();
			try {
				JSONArray jsonArray = new JSONArray(content);
				StringBuffer imeiNumberBuffer = new StringBuffer();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
				
					int customerID = jsonObject.getInt("CustomerID");
					String fname = jsonObject.getString("FirstName")
							.toString();
					String mname = jsonObject.getString("MiddleName")
							.toString();
					String lname = jsonObject.getString("LastName").toString();
					String gender = jsonObject.getString("Gender").toString();
					String city = jsonObject.getString("City").toString();
					String state = jsonObject.getString("State").toString();
					String AccountNumber = jsonObject.getString(
							"AccountNumber").toString();
					String Passport_NationalityId = jsonObject.getString(
							"Passport_NationalityId").toString();
					String Mobilephone = jsonObject.getString("MobilePhone")
							.toString();
					String email = jsonObject.getString("Email").toString();
					String Nationality = jsonObject.getString("Nationality")
							.toString();
					String Dateofbirth = jsonObject.getString("DateofBirth")
							.toString();
					ContractModel contractModelObject = new ContractModel();
					contractModelObject.setCustomerID(customerID);
					contractModelObject.setFirstName(fname);
					contractModelObject.setMiddleName(mname);
					contractModelObject.setLastName(lname);
					contractModelObject.setGender(gender);
					contractModelObject.setCity(city);
					contractModelObject.setState(state);
					contractModelObject.setAccountNumber(AccountNumber);
					contractModelObject
							.setPassport_NationalityId(Passport_NationalityId);
					contractModelObject.setMobilePhone(Mobilephone);
					contractModelObject.setEmail(email);
					contractModelObject.setNationality(Nationality);
					contractModelObject.setDateofBirth(Dateofbirth);
					listContractModel.add(contractModelObject);

					imeiNumberBuffer.append(contractModelObject
							.getAccountNumber() + "\n"
							+ contractModelObject.getFirstName() + "\n"
							+ contractModelObject.getCity() + "\n"
							+ contractModelObject.getGender());

				}
			} catch (Exception e) {
				e.printStackTrace();
				Message.parsingAlert(CustomerAll.this);
				listContractModel = null;
			}
			return listContractModel;
		}

	}

}
