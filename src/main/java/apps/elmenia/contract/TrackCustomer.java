/*
 * Loads the company's customers from the server when the activity starts and shows them in a list
 * fragment. When the list calls sendData, it fetches the chosen customer's history points and
 * switches to a map fragment. The selector text opens a dialog that switches between the map and a
 * data history fragment, and a point picked in the history comes back through dataHistorySend to a
 * freshly tagged map. Parsed results are kept in public static fields, while every fragment is
 * created with no arguments. Back navigation leads from any other fragment to the customer list,
 * and from the list to Customer.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;
import apps.elmenia.ElmeNiaManagementHome;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackCustomer extends FragmentActivity implements
		CustomerTrackList.CommunicatorTrack, View.OnClickListener,
		FragmentDataHistory.DataHistoryCommunicator {
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	/**
	 * History points from the second request. Each parse replaces this list, and it becomes null
	 * when that parse fails.
	 */
	public static ArrayList<ContractModel> arrayList;
	/**
	 * The first holds the customer picked in sendData. The second only receives that customer's
	 * first name once the history has loaded.
	 */
	public static ContractModel modelObjectFirst, modelObjectSecond;
	public static int positionOfSpinner;
	RelativeLayout layout_list;
	ListView listView;
	TextView textview_select_type;
	/**
	 * Customers parsed from the first request, indexed by CustomerTrackList.positionOfCheckbox in
	 * sendData; null after a failed parse.
	 */
	public static List<ContractModel> contractModelArrayList;
	ImageView imageview_home;

	/**
	 * Set to true when data history is chosen in the dialog, so that choosing the map afterwards
	 * reloads it. It is cleared each time the map is shown again through addFragmentFourth or
	 * dataHistorySend.
	 */
	boolean statusOfFragment = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_track);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		layout_list = (RelativeLayout) findViewById(R.id.linearLayoutList);
		textview_select_type = (TextView) findViewById(R.id.textview_layout_select_data);
		// fragment manager object
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Fresh models and an empty list replace anything a previous instance left in these
		// statics before the first request finishes.
		modelObjectFirst = new ContractModel();
		modelObjectSecond = new ContractModel();
		arrayList = new ArrayList<ContractModel>();
		// The request runs only when a connection is reported. When offline, nothing loads and no
		// message is shown.
		requestForAvailableVehicle();
	}

	/**
	 * Swaps the search box for the selector label. Registering this activity as its listener is
	 * what lets onClick open the map/history chooser.
	 */
	public void hideSearcEdittext() {
		EditText editText = (EditText) findViewById(R.id.editextsearch);
		editText.setVisibility(View.GONE);
		textview_select_type = (TextView) findViewById(R.id.textview_layout_select_data);
		textview_select_type.setVisibility(View.VISIBLE);
		textview_select_type.setOnClickListener(this);
	}

	/**
	 * The reverse of hideSearcEdittext, used by onBackPressed when the list comes back.
	 */
	public void showSearcEdittext() {
		EditText editText = (EditText) findViewById(R.id.editextsearch);
		editText.setVisibility(View.VISIBLE);
		textview_select_type = (TextView) findViewById(R.id.textview_layout_select_data);
		textview_select_type.setVisibility(View.GONE);
		textview_select_type.setOnClickListener(this);
	}

	private void requestForAvailableVehicle() {
		if (InternetConnectionCheck.isOnLine(TrackCustomer.this)) {
			int companyId = getCompanyIdShared();
			final SharedPreferences sharedPreferences = getSharedPreferences(
					"ElveTecPref", Activity.MODE_PRIVATE);
			String partnerID = sharedPreferences.getString("partnerID", "");
			String url = Constant.BASE_URL
					+ "getallcustomer2.aspx?companyId=" + companyId
					+ "&partnerid=" + partnerID + "&appfrom=elmenia";
			new AsynTaskAllCustomerVehicle().execute(url);
		}
	}

	/**
	 * A missing or non-numeric companyID makes parseInt throw NumberFormatException, and nothing
	 * in this class catches it.
	 */
	public int getCompanyIdShared() {
		final SharedPreferences sharedPreferences = getSharedPreferences(
				"ElveTecPref", Activity.MODE_PRIVATE);
		String ccid = sharedPreferences.getString("companyID", "");
		return Integer.parseInt(ccid);
	}

	/**
	 * Fetches the customer list on a background thread, then parses it and shows the list on the
	 * UI thread. Each failure path stops the progress started in onPreExecute. On success,
	 * stopping it is left to notifyForprogressBar, which is part of the CommunicatorTrack
	 * interface.
	 */
	class AsynTaskAllCustomerVehicle extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Message.startProgress(TrackCustomer.this);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only a non-empty body containing "[{" counts as data. For example, "[]" fails
				// this test and its raw text is shown in the dialog. A null result throws
				// NullPointerException from equalsIgnoreCase, which lands in the catch below.
				if (!result.equalsIgnoreCase("") && result.contains("[{")) {

					updateRequestStatus(result);

				} else {
					stopProgressBar();
					Message.showDialog(TrackCustomer.this, result);
				}
			} catch (Exception e) {

				Message.stopProgress();
				Message.dataNotFoundAlert(TrackCustomer.this);
			}
		}

		/**
		 * parseFeedCategory returns null only after a JSONException, which has already shown the
		 * parsing alert, so null here only stops the progress.
		 */
		private void updateRequestStatus(String result) {
			contractModelArrayList = parseFeedCategory(result);
			if (contractModelArrayList != null) {
				addFragment();
			} else {
				notifyForprogressBar();
			}
		}

		/***
		 * shows the customer list fragment
		 */
		private void addFragment() {
			CustomerTrackList fragObj = new CustomerTrackList();
			fragmentNavigation(fragObj, 1, "FRAGMENTTRACKCUSTOMER");
		}

		/**
		 * Each key is read with getInt or getString, so one element that lacks any key fails the
		 * whole array, not just that element. For example, if the second of three customers has no
		 * "Email", the result is a parsing alert and null. An empty array yields an empty list.
		 */
		public List<ContractModel> parseFeedCategory(String content) {
			ArrayList<ContractModel> modelObjectlocal;
			try {
				modelObjectlocal = new ArrayList<ContractModel>();
				JSONArray jsonArray = new JSONArray(content);
				StringBuffer appVehicleInfo = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int customerID = jsonObject.getInt("CustomerID");
					String FirstName = jsonObject.getString("FirstName");
					String MiddleName = jsonObject.getString("MiddleName");
					String LastName = jsonObject.getString("LastName");
					String Gender = jsonObject.getString("Gender");
					String City = jsonObject.getString("City");
					String State = jsonObject.getString("State");
					String AccountNumber = jsonObject
							.getString("AccountNumber");
					String Passport_NationalityId = jsonObject
							.getString("Passport_NationalityId");
					String MobilePhone = jsonObject.getString("MobilePhone");
					String Email = jsonObject.getString("Email");

					String Nationality = jsonObject.getString("Nationality");
					String DateofBirth = jsonObject.getString("DateofBirth");
					ContractModel contractModel = new ContractModel();
					contractModel.setCustomerID(customerID);
					contractModel.setFirstName(FirstName);
					contractModel.setMiddleName(MiddleName);
					contractModel.setLastName(LastName);
					contractModel.setGender(Gender);
					contractModel.setCity(City);
					contractModel.setState(State);
					contractModel.setAccountNumber(AccountNumber);
					contractModel
							.setPassport_NationalityId(Passport_NationalityId);
					contractModel.setMobilePhone(MobilePhone);
					contractModel.setEmail(Email);
					contractModel.setNationality(Nationality);
					contractModel.setDateofBirth(DateofBirth);
					modelObjectlocal.add(contractModel);
					appVehicleInfo.append(contractModel.getAccountNumber()
							+ "\n" + contractModel.getFirstName() + "\n"
							+ contractModel.getCity() + "\n"
							+ contractModel.getGender());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message.parsingAlert(TrackCustomer.this);

				return null;
			}
			return modelObjectlocal;
		}
	}

	@Override
	public void sendData() {
		// Reads the selection through the static CustomerTrackList.positionOfCheckbox. This
		// assignment happens before the connection check, so when offline it still changes
		// modelObjectFirst but makes no request.
		modelObjectFirst = contractModelArrayList
				.get(CustomerTrackList.positionOfCheckbox);
		int customerID = modelObjectFirst.getCustomerID();
		final SharedPreferences sharedPreferences = getSharedPreferences(
				"ElveTecPref", Activity.MODE_PRIVATE);
		String partnerID = sharedPreferences.getString("partnerID", "");
		if (InternetConnectionCheck.isOnLine(TrackCustomer.this)) {
			String url = Constant.BASE_URL
					+ "getcustomerhistorydata.aspx?customerid=" + customerID
					+ "&partnerid=" + partnerID + "&appfrom=elmenia";
			new AsynTaskAvailableVehicleSecond().execute(url);
		}
	}

	private void showCustomerMap() {
		addFragmentSecond();
	}

	/** shows the map fragment */
	private void addFragmentSecond() {
		// Passing 2 has no layout effect here, because only fragmentNavigationSecond uses
		// positionToAdd.
		fragmentNavigation(new CustomerTrackMap(), 2,
				"FRAGMENTCUSTOMERTRACKMAP");
		// Resets the selector label to the first map entry so it matches the map now shown.
		textview_select_type
				.setText(getResources().getStringArray(R.array.array_list_of_map)[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_layout_select_data:
			// Dialog entries come from array_list_of_map. Index 0 maps to the map and index 1 to
			// data history in changePositionOfSpinner.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(
					getResources().getStringArray(R.array.array_list_of_map),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							textview_select_type
									.setText(getResources()
											.getStringArray(
													R.array.array_list_of_map)[which]);
							changePositionOfSpinner(which);
						}

						// Choosing the map while it is already shown only updates the label,
						// because statusOfFragment is false. Any index other than 0 or 1 does
						// nothing.
						private void changePositionOfSpinner(int selectedItem) {
							if (selectedItem == 0) {
								if (statusOfFragment) {
									addFragmentFourth();
								}
							} else if (selectedItem == 1) {
								statusOfFragment = true;
								showDataHistory();
							}
						}
						// The 'which' argument contains the index position
						// of the selected item
					});
			AlertDialog alert = builder.create();
			alert.show();
			// After this, the dialog cannot be dismissed with back, so the user must pick an
			// entry.
			alert.setCancelable(false);

			break;
		case R.id.home:
			startActivity(new Intent(this, ElmeNiaManagementHome.class));
			finish();
			break;
		default:
			break;
		}
	}

	protected void addFragmentFourth() {
		// Cleared first so that a second map choice right after this one does not replace the map
		// again.
		statusOfFragment = false;
		fragmentNavigation(new CustomerTrackMap(), 2,
				"FRAGMENTCUSTOMERTRACKMAP");
	}

	public void showDataHistory() {
		addFragmentThird();
	}

	// FragmentDataHistory
	private void addFragmentThird() {
		fragmentNavigation(new FragmentDataHistory(), 1,
				"FRGAMENTDATAHISTORY");
	}

	@Override
	public void dataHistorySend() {
		statusOfFragment = false;
		showPickedPointMap();
		textview_select_type.setText(getResources().getStringArray(R.array.array_list_of_map)[0]);
	}

	private void showPickedPointMap() {
		addFragmentAgainMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void addFragmentAgainMap() {
		fragmentNavigation(new CustomerTrackMap(), 2,
				"FRAGMENTDATAHISTORYCLICKMAP");
	}

	/**
	 * Unlike fragmentNavigation, this adds nothing to the back stack. It also moves layout_list above
	 * the upper bar (1) or the bottom bar (2). addRule on ABOVE replaces any earlier ABOVE anchor,
	 * so the two settings do not accumulate. Any other position leaves the layout as is.
	 */
	public void fragmentNavigationSecond(Fragment fragment, int positionToAdd) {
		if (positionToAdd == 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_list
					.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, R.id.linear_layout_layout_upper);
			layout_list.setLayoutParams(params);
		} else if (positionToAdd == 2) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_list
					.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE,
					R.id.linear_layout__layout_bottom);
			layout_list.setLayoutParams(params);
		}
		if (fragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.linearLayoutList, fragment);
			transaction.commit();
		}
	}

	/**
	 * Replaces whatever is in linearLayoutList and pushes the change onto the back stack. The tag
	 * is how onBackPressed finds the current fragment, positionToAdd is ignored, and a null
	 * fragment leaves the screen as it is.
	 */
	public void fragmentNavigation(Fragment fragment, int positionToAdd,
			String tag) {
		if (fragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.linearLayoutList, fragment, tag);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * Fetches one customer's history points and opens the map on them. The flow mirrors
	 * AsynTaskAllCustomerVehicle, but a failure shows a fixed "Data Not Found" message instead of
	 * the response.
	 */
	class AsynTaskAvailableVehicleSecond extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Message.startProgress(TrackCustomer.this);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null result throws in equalsIgnoreCase, and the catch below only stops the
				// progress, without any message.
				if (!result.equalsIgnoreCase("") && result.contains("[{")) {
					updateRequestStatusSecond(result);
				} else {
					Message.stopProgress();
					Message.showDialog(TrackCustomer.this, "Data Not Found");
				}
			} catch (Exception e) {
				Message.stopProgress();
			}
		}

		private void updateRequestStatusSecond(String result) {
			arrayList = parseFeedCategorySecond(result);
			// A point picked in an earlier data history belongs to the points just replaced.
			FragmentDataHistory.statusOfDataHistyory = false;
			if (arrayList != null) {
				// Only the first name is copied from the picked customer into modelObjectSecond.
				modelObjectSecond.setFirstName(modelObjectFirst.getFirstName());
				showCustomerMap();
			} else {
				stopProgressBar();
			}
		}

		/**
		 * parse customer history data
		 */
		public ArrayList<ContractModel> parseFeedCategorySecond(String content) {
			ArrayList<ContractModel> modelObjectlocal;
			try {
				modelObjectlocal = new ArrayList<ContractModel>();
				JSONArray jsonArray = new JSONArray(content);
				StringBuffer appVehicleInfo = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					double Latitude = jsonObject.getDouble("Latitude");
					double Longitude = jsonObject.getDouble("Longitude");
					int GroundSpeed = jsonObject.getInt("GroundSpeed");
					String Location = jsonObject.getString("Location");
					String Time = jsonObject.getString("ltime");
					ContractModel contractModel = new ContractModel();
					contractModel.setLatitude(Latitude);
					contractModel.setLongitude(Longitude);
					contractModel.setSpeed(GroundSpeed);
					contractModel.setLocation(Location);
					contractModel.setTime(Time);
					modelObjectlocal.add(contractModel);
					appVehicleInfo.append(contractModel.getLatitude() + "\n"
							+ contractModel.getLongitude() + "\n"
							+ contractModel.getSpeed() + "\n"
							+ contractModel.getLocation() + "\n"
							+ contractModel.getTime());
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Message.parsingAlert(TrackCustomer.this);
				return null;
			}
			return modelObjectlocal;
		}
	}

	/**
	 * Looks up a fragment by the id map in the current layout and removes it in its own
	 * transaction.
	 */
	public void mapFragmentRemove() {
		FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.Fragment fragment = fm
				.findFragmentById(R.id.map);
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	@Override
	public void notifyForprogressBar() {
		Message.stopProgress();
	}

	public void stopProgressBar() {
		Message.stopProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(TrackCustomer.this, Customer.class);
			// CLEAR_TOP reuses an existing Customer and removes the activities above it.
			// NO_HISTORY keeps Customer off the stack once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		CustomerTrackList fragmentTrackCustomer = (CustomerTrackList) getSupportFragmentManager()
				.findFragmentByTag("FRAGMENTTRACKCUSTOMER");
		CustomerTrackMap fragmentCustomerTrackMap = (CustomerTrackMap) getSupportFragmentManager()
				.findFragmentByTag("FRAGMENTCUSTOMERTRACKMAP");
		FragmentDataHistory fragmentDataHistory = (FragmentDataHistory) getSupportFragmentManager()
				.findFragmentByTag("FRGAMENTDATAHISTORY");
		CustomerTrackMap fragmentDataHistoryClickMap = (CustomerTrackMap) getSupportFragmentManager()
				.findFragmentByTag("FRAGMENTDATAHISTORYCLICKMAP");
		if (fragmentTrackCustomer != null && fragmentTrackCustomer.isVisible()) {
			Intent intent = new Intent(TrackCustomer.this, Customer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			finish();
		}
		if (fragmentCustomerTrackMap != null
				&& fragmentCustomerTrackMap.isVisible()) {
			fragmentNavigation(new CustomerTrackList(), 1,
					"FRAGMENTTRACKCUSTOMER");
			showSearcEdittext();
		}
		if (fragmentDataHistory != null && fragmentDataHistory.isVisible()) {
			fragmentNavigation(new CustomerTrackList(), 1,
					"FRAGMENTTRACKCUSTOMER");
			showSearcEdittext();
		}
		if (fragmentDataHistoryClickMap != null
				&& fragmentDataHistoryClickMap.isVisible()) {
			fragmentNavigation(new CustomerTrackList(), 1,
					"FRAGMENTTRACKCUSTOMER");
			showSearcEdittext();
		}
	}
}
