/*
 * Shows the contracts available for payment, then the payment details of the one the user taps, as
 * two fragments stacked in one activity. On create it sets static flags so the fragments open in
 * history mode, and it requests the contract list from the server with the company and partner ids
 * from preferences. The parsed JSON goes into PaymentList's static list, and a PaymentList
 * fragment is added. A tap on a row calls send(), which requests that contract's detail string,
 * splits it into PaymentMake's static lists and stacks a PaymentMake fragment. Back moves from the
 * details to the list, and from the list to the home screen.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;
import apps.elmenia.ElmeNiaManagementHome;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistory extends FragmentActivity implements PaymentList.CommunicatorPayment {

	/**
	 * Static, so each one is shared by every instance of this activity. The first covers the
	 * contract-list request and the second covers the detail request.
	 */
	private static ProgressDialog mProgressDlg1;
	private static ProgressDialog mProgressDialog2;

	public static ContractModel modelObjectPayment;
	ImageView imageview_home;
	SharedPreferences sharedpreferences;
	String userId, password;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment);
	
		// Both statics are set before initialization() adds any fragment, so that PaymentMake
		// hides its payment form and shows the history title.
		PaymentList.buttonLabel = "View History";//button value change :'Make Payment' to 'View History'
		PaymentMake.FromPaymentHistory = true;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initialization();

	}


	/**
	 * Resets the shared model and PaymentMake's static lists, then fetches the contract list
	 * again. updateListOfPayment() also runs this after a payment, which stacks a fresh list
	 * fragment on top of the back stack.
	 */
	private void initialization() {
		modelObjectPayment = new ContractModel();
		PaymentMake.contractModelArrayListFirst = new ArrayList<ContractModel>();
		PaymentMake.contractModelArraySecond = new ArrayList<ContractModel>();

		findViewById(R.id.headerviewfirst);
		requestForAvailableVehicle();
	}


	public void hideSearcEdittext() {
		final EditText mSearchEditText = ((EditText) findViewById(R.id.editextsearch));
		mSearchEditText.setVisibility(View.GONE);
	}

	private void showSearcEdittext() {
		final EditText mSearchEditText = ((EditText) findViewById(R.id.editextsearch));
		mSearchEditText.setVisibility(View.VISIBLE);
	}
	
	private void requestForAvailableVehicle() {
		// When offline this returns without starting a request, so no progress dialog is shown and
		// no list fragment is added.
		if (!InternetConnectionCheck.isOnLine(this)) {
			return;
		}
		SharedPreferences shared = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		String companyId = shared.getString("companyID", "");
		String partnerId = shared.getString("partnerID", "");
		String tempurl = Constant.BASE_URL+ "Getcontractforpayment.aspx?companyid="+ companyId+"&partnerid="+partnerId+"&appfrom=elmenia";
		new AsynTaskAllPaymentVehicle().execute(tempurl);
	}
	
	/**
	 * Gets the contract list on a background thread. The result is handled on the main thread,
	 * where the progress dialog is closed on every path.
	 */
	class AsynTaskAllPaymentVehicle extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg1 = new ProgressDialog(PaymentHistory.this);
			mProgressDlg1.setMessage("Please wait...");
			mProgressDlg1.setCancelable(false);
			mProgressDlg1.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			return HttpManager.getData(arg0[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only text shaped like a JSON array of objects goes to the parser. Anything else,
				// including an empty string, shows "Data Not Found".
				if (result.startsWith("[{") && result.endsWith("}]")) {
					updateRequestStatus(result);
				} else {
					mProgressDlg1.cancel();
					Message.showDialog(PaymentHistory.this, "Data Not Found");
				}
			} catch (Exception e) {
				mProgressDlg1.cancel();
				Message.dataNotFoundAlert(PaymentHistory.this);
			}
		}

		/**
		 * The static list is assigned even when parsing failed (null). The fragment is added only
		 * for a non-null list, because PaymentList's adapter reads this list when its view is
		 * created.
		 */
		private void updateRequestStatus(String result) {
			if ((PaymentList.contractModelArrayList = parseFeedCategory(result)) != null) {
				addFragment();
				mProgressDlg1.cancel();
			} else {
				mProgressDlg1.cancel();
			}
		}
		private void addFragment() {
			PaymentList firstFragment = new PaymentList();
			fragmentNavigation(firstFragment, "FRAGMENTPAYMENTLIST");
		}
		/**
		 * Each array element must hold all six keys. A missing key or a wrong type throws
		 * JSONException, which shows the parsing alert and returns null, so no contracts are kept
		 * from a partly bad array.
		 */
		public ArrayList<ContractModel> parseFeedCategory(String content) {
			try {
				ArrayList<ContractModel> contractModelArrayList = new ArrayList<ContractModel>();
				JSONArray ar = new JSONArray(content);

				for (int i = 0; i < ar.length(); i++) {
					JSONObject obj = ar.getJSONObject(i);
					int contractId = obj.getInt("ContractID");
					String vehiclename = obj.getString("vehiclename");
					String customername = obj.getString("customerName");
					String loanNumber = obj.getString("LoanNo");
					String nextduedate = obj.getString("NextDueDate");
					String deviceType = obj.getString("Devicetype");
					ContractModel contractModel = new ContractModel();
					contractModel.setContractId(contractId);
					contractModel.setVehicelName(vehiclename);
					contractModel.setCustomerName(customername);
					contractModel.setLoanNumber(loanNumber);
					contractModel.setNexDueDate(nextduedate);
					contractModel.setDeviceType(deviceType);

					contractModelArrayList.add(contractModel);
				}
				return contractModelArrayList;
			} catch (JSONException e) {
				Message.parsingAlert(PaymentHistory.this);
			}
			return null;
		}
}

	/**
	 * Replaces whatever is in the list container and tags the fragment, so onBackPressed can find
	 * it by that tag. A null fragment does nothing.
	 */
	public void fragmentNavigation(Fragment fragment, String fragmnetName) {
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.linearLayoutList, fragment,
					fragmnetName);
			// The back stack entry is what lets super.onBackPressed() return from the details
			// fragment to the list.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Called by the list adapter after it stores the tapped row. The old detail rows are cleared
	 * first so that the next fragment shows only this contract's data.
	 */
	@Override
	public void send() {
		if (!InternetConnectionCheck.isOnLine(this)) {
			return;
		}
		PaymentMake.contractModelArrayListFirst.clear();
		PaymentMake.contractModelArraySecond.clear();
		// positionOfCheckbox is a position in the adapter's filtered rows. This works because the
		// adapter filters this same list object in place.
		int contractId = PaymentList.contractModelArrayList.get(PaymentList.positionOfCheckbox).getContractId();
		SharedPreferences shared = getSharedPreferences("ElveTecPref",Context.MODE_PRIVATE);
		String partnerId = shared.getString("partnerID", "");
		String tempurl = Constant.BASE_URL + "Getpaymentdetail.aspx?contractid=" + contractId+"&partnerid="+partnerId+"&appfrom=elmenia";
		new AsynTaskAvailablePaymentThird().execute(tempurl);
	}

	class AsynTaskAvailablePaymentThird extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog2 = new ProgressDialog(PaymentHistory.this);
			mProgressDialog2.setMessage("Please wait...");
			mProgressDialog2.setCancelable(false);
			mProgressDialog2.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			return HttpManager.getData(arg0[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The detail reply is pipe-separated text. A reply with no '|' is shown to the
				// user as it stands, as the server's message.
				if (!result.equalsIgnoreCase("")&& result.contains("|")) {	
					updateRequestStatusSecond(result);
				} else {
					mProgressDialog2.cancel();
					Message.showDialog(PaymentHistory.this, result);
				}
			} catch (Exception e) {
				mProgressDialog2.cancel();
				Message.dataNotFoundAlert(PaymentHistory.this);
			}
		}

		private void updateRequestStatusSecond(String result) {
			splitDataOfMakePyment(result);
		}

		/**
		 * Expected layout: due amount | minimum due followed by '$' and more text | then repeating
		 * groups of due date, last date and amount. For example, 8 parts give the two header
		 * values and 2 rows, and a 9th part without its group is dropped.
		 */
		private void splitDataOfMakePyment(String result) {
			ContractModel contractModelFirst = new ContractModel();
			String parts[] = result.split("\\|");
			int counter = 0;
			String dueAmount = parts[0];
			String minmumDueAmount = parts[1];
			// Keeps only the text before the first '$'. If there is no '$', indexOf gives -1,
			// substring throws, and onPostExecute's catch shows the data-not-found alert.
			String minimumDue = minmumDueAmount.substring(0,minmumDueAmount.indexOf("$"));
			try {
				contractModelFirst.setDueAmount(getConvertValueDecimal(dueAmount));
				contractModelFirst.setMinimumDueAmount(getConvertValueDecimal(minimumDue));
			} catch (NumberFormatException ex) {	}
			
			// PaymentMake reads element 0 of this list for its two amount fields, so it must be
			// added before the fragment is created.
			PaymentMake.contractModelArrayListFirst.add(contractModelFirst);
			ArrayList<String> rowParts = new ArrayList<String>();
			// Skips the two header values so that only the row fields remain, in order.
			for (int i = 0; i < parts.length; i++) {
				if (i > 1) {
					rowParts.add(parts[i]);
				}
			}
			// remaining parts come in groups of three: due date, last date, amount
			List<String> row = new ArrayList<String>();
			// The buffer is emptied after every third part, so each group of three becomes one row
			// in the order received.
			for (String part : rowParts) {
				row.add(part);
				if (row.size() == 3) {
				processItems(row, counter++);
				row.clear();
				}
			}
			showPaymentMake();
		}

		/**
		 * For both dates only the text before the first space is kept, which drops any time part.
		 * The same row object also goes into ViewDuePayment's list, which backs the screen opened
		 * by the View button.
		 */
		private void processItems(List<String> items, int counter) {
			ContractModel contractModelSecond = new ContractModel();
			contractModelSecond.setDueDate(items.get(0).split(" ")[0]);
			contractModelSecond.setLatDate(items.get(1).split(" ")[0]);
			contractModelSecond.setDueAmountList(getConvertValueDecimal(items.get(2)));
			PaymentMake.contractModelArraySecond.add(contractModelSecond);
			ViewDuePayment.contractModelArrayListFirst.add(contractModelSecond);
		}
		}

	/**
	 * Cuts the text at the first '&', then reformats it with two decimals in the default locale.
	 * For example, "40&x" becomes "40" and then "40.00", and "0.5" becomes ".50" because '#'
	 * allows no leading zero. Text that does not parse as a double is returned cut but not
	 * otherwise changed.
	 */
	public String getConvertValueDecimal(String value) {
		if (value.contains("&")) {
			value = value.substring(0,value.indexOf("&"));
		}
		double v;
		try {
			v = Double.parseDouble(value);
		    DecimalFormat decimalFormat = new DecimalFormat("#.00");

			value = decimalFormat.format(v);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * The fragment is added before the search box is hidden and before the detail dialog is
	 * closed.
	 */
	private void showPaymentMake() {
		addFragmentSecond();
		hideSearcEdittext();
		mProgressDialog2.cancel();
	}
	private void addFragmentSecond() {
		PaymentMake makeFragment = new PaymentMake();
		fragmentNavigation(makeFragment, "FRGAMENTPAYMENTUPDATE");
	}

	private String changeFormatOfDate(String date) {
		String parts[] = date.substring(0, date.indexOf(' ')).split("/");
		return parts[1] + " " + getMonthName(Integer.parseInt(parts[0])) + "," + parts[2];
	}
	private String getMonthName(int month) {
		switch (month) {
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
		}
		return null;
	}

	/**
	 * Run by PaymentMake once a payment reply arrives, so the list is reloaded from the server.
	 */
	public void updateListOfPayment() {
		initialization();
	}
	/**
	 * Back is handled by which tagged fragment is visible. From the list it goes to the home
	 * screen and closes this activity. From the details it pops back to the list and shows the
	 * search box again. If neither fragment is visible, for example while the first request is
	 * still loading, back does nothing.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		PaymentList paymentList = (PaymentList) fragmentManager.findFragmentByTag("FRAGMENTPAYMENTLIST");
		PaymentMake paymentMake = (PaymentMake) fragmentManager.findFragmentByTag("FRGAMENTPAYMENTUPDATE");
		if (paymentList != null && paymentList.isVisible()) {
			Intent i = new Intent(PaymentHistory.this,ElmeNiaManagementHome.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(i);
			this.finish();
		}
		if (paymentMake != null && paymentMake.isVisible()) {
			super.onBackPressed();
			showSearcEdittext();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	public void startProgressBar() {
		Message.startProgress(this);
	}

	/**
	 * Closes the detail-request dialog. startProgressBar's dialog is opened through Message
	 * instead.
	 */
	public void stopProgressBar() {
		mProgressDialog2.cancel();
		}
	}
