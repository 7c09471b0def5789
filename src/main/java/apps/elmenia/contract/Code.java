/*
 * Screen that lists a partner's contracts and then the codes of one chosen contract, each fetched
 * from the server. onCreate sets up the layout and footer bar and, if online, starts
 * AsynTaskAllCustomerVehicle; its parsed rows go into the static contractModelArrayList and a
 * CodeList fragment is placed in R.id.linearLayoutList. When CodeList calls sendData, the row at
 * CodeList.positionOfCheckbox supplies the contract id for AsynTaskAvailableVehicleSecond, whose
 * rows go into the static arrayList before a CodeView fragment replaces the list. onBackPressed
 * uses the two fragment tags to leave the screen from the list or to pop back from the code view.
 */
package apps.elmenia.contract;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************************************************************************************************************************
 * 
 * Purpose : this is the Coderequest Activity in this activity we display list.
 * 
 ****************************************************************************************************************************************/
public class Code extends FragmentActivity implements OnClickListener,
		CodeList.CommunicatorCode {
	ImageView imageview_home;
	/**
	 * Static: written by the first task and read by sendData, so sendData needs that task to have
	 * finished with a non-null list.
	 */
	public static List<ContractModel> contractModelArrayList;
	/**
	 * Static holder for the code rows of the selected contract; emptied in onCreate, replaced by
	 * each second request, or set to null when that parse fails.
	 */
	public static ArrayList<ContractModel> arrayList;

	/*******************************************************************************************************************************
	 * This method is createdd first when starts the screen. for inflate the
	 * layout and initialize the widgests.
	 * *******************************************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// no title bar
		setContentView(R.layout.code);
		arrayList = new ArrayList<ContractModel>();

		imageview_home = (ImageView) findViewById(R.id.imageview_layout_home_homeicon);
		imageview_home.setOnClickListener(this);
		// Built after setContentView so it can find the footer views; the object is not stored and
		// lives on through the click listeners it registers.
		new BottomBarContract(Code.this);

		/**
		 * request for All the available vehicles
		 */
		requestForAvailableVehicle();
	}

	/*******************************************************************************************************************************
	 * This method for Hide the SerchEditptex on Actionbar.
	 * *******************************************************************************************************************************/
	public void hideSearcEdittext() {
		// Both search-field helpers need R.id.editextsearch in the code layout; they change only
		// its visibility, never its text.
		EditText edittext_search_customer_search = (EditText) findViewById(R.id.editextsearch);
		edittext_search_customer_search.setVisibility(View.GONE);
	}

	/*******************************************************************************************************************************
	 * This method for Show the SerchEditptex on Actionbar.
	 * *******************************************************************************************************************************/
	private void showSearcEdittext() {
		EditText edittext_search_customer_search = (EditText) findViewById(R.id.editextsearch);
		edittext_search_customer_search.setVisibility(View.VISIBLE);
	}

	/*******************************************************************************************************************************
	 * *request for all the vehicles.
	 * *******************************************************************************************************************************/
	private void requestForAvailableVehicle() {
		if (InternetConnectionCheck.isOnLine(Code.this)) {
			// The company id is parsed before the partner id is read, so a bad stored company id
			// throws here before any request starts.
			int companyID = getCompanyIdShared();
			SharedPreferences settings = getSharedPreferences(
					"ElveTecPref", Context.MODE_PRIVATE);
			String partnerId = settings.getString("partnerID", "");
			// Example: company 7 and partner "p1" give BASE_URL +
			// "Getcontractforviewcodes.aspx?companyid=7&partnerid=p1&appfrom=elmenia"; the values
			// are appended without URL encoding.
			String url = Constant.BASE_URL
					+ "Getcontractforviewcodes.aspx?" + "companyid="
					+ companyID + "&partnerid=" + partnerId + "&appfrom=elmenia";
			new AsynTaskAllCustomerVehicle().execute(url);
		}
	}

	/******************************************************************************************************************************
	 * this method return the companyId from Preferences
	 * 
	 * @return interger
	 * ******************************************************************************
	 * ****************************************************************
	 */
	public int getCompanyIdShared() {
		SharedPreferences settings = getSharedPreferences(
				"ElveTecPref", Context.MODE_PRIVATE);
		String companyId = settings.getString("companyID", "");
		// companyID is stored as text; when it is absent the empty default makes parseInt throw
		// NumberFormatException, which this method does not catch.
		return Integer.parseInt(companyId);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_layout_home_homeicon:
			startActivity(new Intent(Code.this, ContractHome.class));
			finish();
			break;

		default:
			break;
		}

	}

	/***************************************************************************************************
	 * Purpose of this method is to navigate the fragment: the old fragment of
	 * the container is replaced by the new fragment.
	 ***************************************************************************************************/
	public void fragmentNavigation(Fragment fragment, String tag) {
		// A null fragment is ignored and no transaction is made.
		if (fragment != null) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			FragmentTransaction mFragmentTransaction = mFragmentManager
					.beginTransaction();
			mFragmentTransaction.replace(R.id.linearLayoutList, fragment, tag);
			// Each navigation pushes a back-stack entry, which is what lets super.onBackPressed in
			// onBackPressed pop the code view back to the list.
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.commit();
		}
	}

	/**********************************************************************************************************
	 * this is implemented Method from interface
	 * ***************************************************************
	 */
	@Override
	public void sendData() {
		if (InternetConnectionCheck.isOnLine(Code.this)) {
			// positionOfCheckbox must index a row of contractModelArrayList; an out-of-range value
			// throws here before any request is made.
			int contractId = contractModelArrayList.get(
					CodeList.positionOfCheckbox).getContractId();
			SharedPreferences settings = getSharedPreferences(
					"ElveTecPref", Context.MODE_PRIVATE);
			String partnerId = settings.getString("partnerID", "");
			String url = Constant.BASE_URL
					+ "GetSekurpaycodebycontractid.aspx?"
					+ "contractid=" + contractId + "&partnerid=" + partnerId
					+ "&appfrom=elmenia";

			new AsynTaskAvailableVehicleSecond().execute(new String[] { url });
		}
	}

	@Override
	public void notifyForprogressBar() {
		// Part of CodeList.CommunicatorCode; it stops the progress indicator that the first task
		// started and left running on its success path.
		Message.stopProgress();
	}

	/******************************************************************************************************************************
	 * *call to add custom progerssBar on all screen.
	 * *********************************************
	 * *********************************************************************
	 */
	public void startProgressBar() {
		Message.startProgress(Code.this);
	}

	/******************************************************************************************************************************
	 * *this method finishes the activity.
	 * *******************************************
	 * ***********************************************************************
	 */
	public void finish() {
		super.finish();
	}

	/******************************************************************************************************************************
	 * this method called once when back btn press.
	 * *******************************************************
	 * *********************************************************************
	 */
	public void onBackPressed() {

		// These tags must match the ones passed in addFragment and addFragmentSecond, spelling
		// included.
		CodeList CodeListFragment = (CodeList) getSupportFragmentManager()
				.findFragmentByTag("FRAGMENTCODELIST");

		CodeView CodeViewFragment = (CodeView) getSupportFragmentManager()
				.findFragmentByTag("FRGAMENTCODEUPDATE");

		// Two separate checks, not if/else: from the list the screen goes home, from the code view
		// the back stack pops to the list. If neither fragment is visible the press does nothing.
		if (CodeListFragment != null && CodeListFragment.isVisible()) {
			
			Intent intent = new Intent(Code.this,ContractHome.class);  
			// ContractHome is started as the top of a cleared task and, with NO_HISTORY, is not
			// kept in the stack once the user leaves it; this activity is then finished.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			finish();
		}
			if (CodeViewFragment != null && CodeViewFragment.isVisible()) {
			super.onBackPressed();// pop out
			// The search field is made visible again once the list is back in view.
			showSearcEdittext();
		}

	}

	/******************************************************************************************************************************
	 * this method for stopping the custom ProgerssBar.
	 * ***************************************************
	 * ***********************************************************
	 */
	public void stopProgressBar() {
		Message.stopProgress();

	}

	/********************************************************************************************************************************
	 * This class is use to background task of fetching string from the internet
	 * using AsynTask
	 * *****************************************************************************
	 * ***************************************
	 */
	class AsynTaskAllCustomerVehicle extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/***********************************************
			 * * *Here writing the bussiness logic when the server calling
			 * started. *At here usually we show a custom progressDailoge
			 **********************************************/
			Message.startProgress(Code.this);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; whatever text HttpManager returns goes to onPostExecute
			// unchanged.
			return HttpManager.getData(params[0]);// string
																	// comming
																	// from
																	// server

		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.d("response", " " + response);
			try {
				// A list reply is recognised only by containing "[{"; any other text, such as a
				// server message, is shown as is in a dialog. A null response throws here and ends
				// in the catch.
				if (!(response.equalsIgnoreCase("")) && response.contains("[{")) {
					contractModelArrayList = jsonParsing(response);
					// Null means a row could not be read: the list is not shown then.
					if (contractModelArrayList != null) {
						// This path leaves the progress indicator running; notifyForprogressBar is
						// what stops it.
						addFragment();
					} else {
						stopProgressBar();
						Message.parsingAlert(Code.this);
					}
				} else {
					stopProgressBar();
					Message.showDialog(Code.this, response);
				}

			} catch (Exception e) {
				Message.stopProgress();
				Message.dataNotFoundAlert(Code.this);
			}

		}

		/**************************************************************************************************************************
		 * this is the parsing method to parse the feature date from the server.
		 * 
		 * @return
		 * ***************************************************************
		 * ***********************************************************
		 */
		public List<ContractModel> jsonParsing(String response) {
			// The local list shadows the static field; onPostExecute assigns the returned value to
			// it.
			List<ContractModel> contractModelArrayList = new ArrayList<ContractModel>();

			try {
				JSONArray jsonArray = new JSONArray(response);
				StringBuffer buffer = new StringBuffer();
				// Every row needs ContractID, vehiclename, customerName, LoanNo, NextDueDate and
				// Devicetype; one missing key raises JSONException and the whole result becomes
				// null. One complete row gives a one-item list.
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonArrayjsonObject = jsonArray.getJSONObject(i);
					
					// getInt also accepts a numeric string, so both "12" and 12 give 12.
					int contractId = jsonArrayjsonObject
							.getInt("ContractID");
					String vehicelName = jsonArrayjsonObject.getString(
							"vehiclename").toString();
					String customerName = jsonArrayjsonObject
							.getString("customerName");
					String loanNumber = jsonArrayjsonObject
							.getString("LoanNo");
					String nextDueDate = jsonArrayjsonObject
							.getString("NextDueDate");
					String deviceType=jsonArrayjsonObject.getString("Devicetype");
					
					ContractModel contractModel = new ContractModel();
					contractModel.setContractId(contractId);
					contractModel.setVehicelName(vehicelName);
					contractModel.setCustomerName(customerName);
					contractModel.setLoanNumber(loanNumber);
					contractModel.setNexDueDate(nextDueDate);
					contractModel.setDeviceType(deviceType);
					contractModelArrayList.add(contractModel);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return contractModelArrayList;
		}

		/**********************************************************************************************************
		 * this method add ListFragment firstTime when contract screen on screen.
		 * **************************
		 **********************************************************************************************************
		 */
		private void addFragment() {
			// FRAGMENTCODELIST is the tag onBackPressed looks for to treat back as leaving the
			// screen.
			CodeList codeList = new CodeList();
			fragmentNavigation(codeList, "FRAGMENTCODELIST");

		}

	}

	/********************************************************************************************************************************
	 * This class is use to background task of fetching string from the internet
	 * using AsynTask this is also used for second thime call
	 * *****************************************************************************
	 * ***************************************
	 */
	class AsynTaskAvailableVehicleSecond extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressBar();
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getData(params[0]);// string
																	// comming
																	// from
																	// server
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Stricter than the first task: the text must start with "[{" and end with "}]",
				// so an empty array "[]" or a reply with trailing whitespace shows "Data Not
				// Found".
				if (result.startsWith("[{") && result.endsWith("}]")) {
					updateRequestStatusSecond(result);
				} else {
					stopProgressBar();
					Message.showDialog(Code.this, "Data Not Found");
				}
			} catch (Exception e) {
				stopProgressBar();
				Message.dataNotFoundAlert(Code.this);
			}

		}

		private void updateRequestStatusSecond(String result) {
			arrayList = parseFeedCategorySecond(result);
			// Null means parsing failed; the parser has already shown its alert, so only the
			// progress is stopped.
			if (arrayList != null) {
				addFragmentSecond();
			} else {
				Message.stopProgress();
			}
		}

		private void showCodeView() {
			addFragmentSecond();
		}

		private void addFragmentSecond() {
			CodeView codeView = new CodeView();
			// Replaces the list in the same container and pushes a back-stack entry, so back
			// returns to CodeList.
			fragmentNavigation(codeView, "FRGAMENTCODEUPDATE");

		}

		/**********************************************************************************************************************************
		 * this is the parsing method to parse the feature date from the server.
		 * 
		 * @return
		 * *********************************************************
		 * ***************************************************************
		 */
		public ArrayList<ContractModel> parseFeedCategorySecond(String content) {
			ArrayList<ContractModel> contractModelArrayList = new ArrayList<ContractModel>();
			try {
				JSONArray jsonArray = new JSONArray(content);
				StringBuffer buffer = new StringBuffer();

				String dueAmount;
				String jsonArrayDate;
				String amountFormat = "";

				// Each row needs command, Issuedate and DueAmount; a missing key shows the parsing
				// alert and makes the whole result null.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonArrayjsonObject = jsonArray.getJSONObject(i);
					String command = jsonArrayjsonObject
							.getString("command");

					jsonArrayDate = jsonArrayjsonObject
							.getString("Issuedate");

					dueAmount = jsonArrayjsonObject
							.getString("DueAmount");

					/*********************************************************************************************************************
					 * check if amount format is exists or not if it exists then
					 * it took one format of amount.
					 * *******************************************
					 * *************************************************
					 */
					try {
						// DueAmount is rounded to at most two decimals with trailing zeros
						// dropped, using the default locale's separator: "100.00" gives "100" and
						// "12.50" gives "12.5". A non-numeric value is ignored and amountFormat
						// keeps its value from an earlier row.
						double amount = Double.parseDouble(dueAmount);
						DecimalFormat decimalFormat = new DecimalFormat(
								"##.##");
						amountFormat = decimalFormat.format(amount);

					} catch (NumberFormatException e) {

					}
					/**************************************************************************************************************
					 * this set date in formate which take by us
					 * ******************
					 *************************************************************************************************************/
					String[] date = jsonArrayDate.split(" ");
					// date[0] contains the date part
					String changeDateFormat = date[0];

					// The stored date is Issuedate up to its first space, so a time part is
					// dropped; a value with no space is kept whole.
					ContractModel contractModel = new ContractModel();
					contractModel.setCode(command);
					contractModel.setDate(changeDateFormat);
					contractModel.setAmount(amountFormat);
					contractModelArrayList.add(contractModel);
					buffer.append(contractModel.getCode() + "\n"
							+ contractModel.getDate()
							+ "\n" + contractModel.getAmount());
				}

			} catch (JSONException e) {
				Message.parsingAlert(Code.this);
				return null;

			}
			return contractModelArrayList;
		}

		/**
		 * Maps 1 to 12 onto English month names; any other number gives null, which appears as
		 * "null" once concatenated.
		 */
		private String getMonthName(int monthNo) {
			switch (monthNo) {
			case 1:
				return "January";

			case 2:
				return "February";

			case 3:
				return "March";

			case 4:
				return "April";

			case 5:
				return "May";

			case 6:
				return "June";

			case 7:
				return "July";

			case 8:
				return "August";

			case 9:
				return "September";

			case 10:
				return "October";

			case 11:
				return "November";

			case 12:
				return "December";

			default:
				return null;

			}

		}

		private String changeFormatOfDate(String date) {
			// Expects month/day/year before the first space and returns day, month name and year,
			// so "1/2/3 x" becomes "2 January 3". With no space indexOf gives -1 and substring
			// throws; fewer than three slash parts throw on indexing.
			int spaceAt = date.indexOf(' ');// find index of first space
			String date1 = date.substring(0, spaceAt);
			String[] slashDate = date1.split("/");
			return (slashDate[1] + " " + getMonthName(Integer
					.parseInt(slashDate[0])) + " " + slashDate[2]);
		}

	}

}
