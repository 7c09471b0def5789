/*
 * Runs the payment screen. On creation it resets shared static lists, fetches the contracts due
 * for payment and shows them in a PaymentList fragment. When the list calls send through
 * CommunicatorPayment, the chosen contract's payment detail is fetched. That detail is split into
 * a total and a minimum due plus a list of installments, all kept in PaymentMake's static lists,
 * and a PaymentMake fragment then replaces the list. Each request has its own progress dialog,
 * which is closed on every outcome of its task. Back leaves for the home screen from the list and
 * returns to the list from the payment fragment.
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

public class Payment extends FragmentActivity implements View.OnClickListener, PaymentList.CommunicatorPayment{
	
	ImageView imageview_home;
	SharedPreferences sharedpreferences;
	String userId;
	String password;
	/**
	 * One dialog per task, of this screen. stopProgressBar and showPaymentMake close the second
	 * one; onDestroy closes both and cancels the tasks, so a load of a screen made again after a
	 * rotation is its own.
	 */
	private ProgressDialog mProgressDlg1;
	private ProgressDialog mProgressDialog2;
	private AsynTaskAllPaymentVehicle asynTask;
	private AsynTaskAvailablePaymentThird asynTaskThird;
	/**
	 * Replaced by a fresh ContractModel on every initialization.
	 */
	public static ContractModel modelObjectPayment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment);
		
		// Static settings read by the fragments: the list's button label, and PaymentMake's
		// FromPaymentHistory flag cleared for this screen.
		PaymentList.buttonLabel="Make payment";
		
		PaymentMake.FromPaymentHistory=false;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initialization() ;
		
	}
	/**
	 * Also reached through updateListOfPayment to reload from scratch: new static lists first,
	 * then a new contract request.
	 */
	private void initialization() {
		modelObjectPayment=new ContractModel();
		PaymentMake.contractModelArrayListFirst=new ArrayList<ContractModel>();
		PaymentMake.contractModelArraySecond=new ArrayList<ContractModel>();
		
		requestForAvailableVehicle();
	}
	public void hideSearcEdittext(){
		
		EditText et_hide=(EditText)findViewById(R.id.editextsearch);
		et_hide.setVisibility(View.GONE);
	}
	private void showSearcEdittext(){
		EditText et_show=(EditText)findViewById(R.id.editextsearch);
		et_show.setVisibility(View.VISIBLE);
	}
	/**
	 * When offline, no request is made and no list fragment is added.
	 */
	private void requestForAvailableVehicle() {
		if (InternetConnectionCheck.isOnLine(this)) {
			SharedPreferences sharedPreferences=getSharedPreferences("ElveTecPref",Context.MODE_PRIVATE);
			String companyId=sharedPreferences.getString("companyID", "");
			String partnerId=sharedPreferences.getString("partnerID", "");
		String serviceUrl = Constant.BASE_URL+"Getcontractforpayment.aspx?companyid="+companyId+"&partnerid="+partnerId+"&appfrom="+"elmenia";
		
			asynTask=new AsynTaskAllPaymentVehicle();
			asynTask.execute(serviceUrl);
		} 
	}

	/**
	* {@link AsyncTask} which fetch a string list in background.string list is
	* in form of json string and need to be parse.
	**/
	class AsynTaskAllPaymentVehicle extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressDlg1=new ProgressDialog(Payment.this);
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
				// Only a body shaped like a JSON array of objects is parsed. Anything else,
				// including "[]", shows Data Not Found, and a null result throws into the catch
				// below.
				if (result.startsWith("[{") && result.endsWith("}]")) { 
					updateRequestStatus(result);
				} else {
					mProgressDlg1.cancel();
					Message.showDialog(Payment.this, "Data Not Found");
				}
			} catch (final Exception e) {
				mProgressDlg1.cancel();
				Message.dataNotFoundAlert(Payment.this);
			}
		}
		/**
		* Parses the contract list and shows it in the payment list fragment.
		* 
		* @param result
		*            json string contract list
		*/
		private void updateRequestStatus(String result) {
			// parseFeedCategory returns null after showing its own parsing alert; in that case
			// only the dialog is closed.
			PaymentList.contractModelArrayList=parseFeedCategory(result);

			if(PaymentList.contractModelArrayList!=null){
			addFragment();
			mProgressDlg1.cancel();
			}
			else{
				mProgressDlg1.cancel();
			}
		}
		private void addFragment() {
			PaymentList paymentList=new PaymentList();
			fragmentNavigation(paymentList,"FRAGMENTPAYMENTLIST");
			
		}
		/**
		* Method to parse response string and create an array list of
		* contracts
		* 
		* @param response
		*            response from server as a sting
		* @return a list of contracts, or null if parsing fails.
		*/
		public ArrayList<ContractModel> parseFeedCategory(String response) {

			// Each element needs all six keys. A single missing key aborts the whole list with
			// null rather than returning part of it.
			ArrayList<ContractModel> arrayObj = new ArrayList<ContractModel>();
			try {

				JSONArray jsonArray = new JSONArray(response);
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int ContractId=jsonObj.getInt("ContractID");
					String vehicelName = jsonObj.getString("vehiclename");
					String customerName = jsonObj.getString("customerName");
					String loanNumber = jsonObj.getString("LoanNo");
					String nexDueDate=jsonObj.getString("NextDueDate");
					String deviceType=jsonObj.getString("Devicetype");
					
					ContractModel contractModel = new ContractModel();
					contractModel.setContractId(ContractId);
					contractModel.setVehicelName(vehicelName);
					contractModel.setCustomerName(customerName);
					contractModel.setLoanNumber(loanNumber);
					contractModel.setNexDueDate(nexDueDate);
					contractModel.setDeviceType(deviceType);
					arrayObj.add(contractModel);
					
				}
				return arrayObj;
			} catch (JSONException e) {
				Message.parsingAlert(Payment.this);
				return null;
			}
		}
	}
	
	/**
	 * Replaces whatever is in linearLayoutList and adds the change to the back stack so Back can
	 * undo it. The tag lets onBackPressed find the fragment again.
	 */
	public void fragmentNavigation(Fragment fragmentTemp, String name) {
		if (fragmentTemp != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			
			ft.replace(R.id.linearLayoutList, fragmentTemp, name);
			
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home:
			Intent intent = new Intent(this, ElmeNiaManagementHome.class);
			startActivity(intent);
			finish();
			break;
		}
	
	}
	/**
	 * Reads the contract at PaymentList.positionOfCheckbox, so that index must point into
	 * contractModelArrayList. Both PaymentMake lists are cleared first, so the new detail replaces
	 * the previous detail instead of adding to it.
	 */
	@Override
	public void send() {
		if (InternetConnectionCheck.isOnLine(this)) {

			PaymentMake.contractModelArrayListFirst.clear();
			PaymentMake.contractModelArraySecond.clear();

			int contractIdThird=PaymentList.contractModelArrayList.get(PaymentList.positionOfCheckbox).getContractId();
			SharedPreferences sharedPreferences=getSharedPreferences("ElveTecPref",Context.MODE_PRIVATE);
			String partnerId=sharedPreferences.getString("partnerID", "");
			String serviceUrl = Constant.BASE_URL+"Getpaymentdetail.aspx?contractid="+contractIdThird+"&partnerid="+partnerId+"&appfrom="+"elmenia";
			
			asynTaskThird=new AsynTaskAvailablePaymentThird();
			asynTaskThird.execute(serviceUrl);
		} 
	}
	/**
	* {@link AsyncTask} which fetches the payment details of the selected contract.
	**/
	class AsynTaskAvailablePaymentThird extends AsyncTask<String, String, String> {
		
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressDialog2=new ProgressDialog(Payment.this);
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
				// An empty body shows a dialog with that empty text; a null body throws and shows
				// the not-found alert.
				if(!result.equals("")){
					updateRequestStatusSecond(result);
				}
			
			else{
				mProgressDialog2.cancel();
				Message.showDialog(Payment.this, result);
			}
			} catch (Exception e) {
				mProgressDialog2.cancel();
				Message.dataNotFoundAlert(Payment.this);	
			}
			
		}
		
		private void updateRequestStatusSecond(String result){
			
			splitDataOfMakePyment(result);
			
					
		}
		
		
		/**
		 * JSON form of the detail: each element gives DDate, LDate and DueAmount, with both dates
		 * cut at their first space before being stored.
		 */
		public void parseData(String response) {

			try {

				JSONArray jsonArray = new JSONArray(response);

				for (int i = 0; i < jsonArray.length(); i++) {
					
					ContractModel contractModel=new ContractModel();
					
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String dueDate=jsonObj.getString("DDate");
					String latedate=jsonObj.getString("LDate");
					String dueAmount=jsonObj.getString("DueAmount");
					contractModel.setDueDate(dueDate.split(" ")[0]);
					contractModel.setLatDate(latedate.split(" ")[0]);
					contractModel.setDueAmount(dueAmount);
					
					PaymentMake.contractModelArraySecond.add(contractModel);

				}
				showPaymentMake();
			} catch (Exception e) {
				mProgressDialog2.cancel();
				Message.parsingAlert(Payment.this);
			}
		}
		
		
		/**
		 * Splits the pipe separated payment detail response into the due
		 * amounts and the list of installments.
		 * @param str
		 */
		private void splitDataOfMakePyment(String str) {
			// Example: "120.5|40$z|D1 t|L1 t|60|D2 t|L2 t|60.5". Field 0 gives a due amount of
			// 120.50, and field 1 up to "$" gives a minimum of 40.00. From index 2 on, each run of
			// three fields makes one installment: (D1, L1, 60.00) and (D2, L2, 60.50). Fewer than
			// two fields, or a field 1 without "$", throws, and the catch in onPostExecute handles
			// it.
			ContractModel contractModelThird=new ContractModel();
			
			String [] dataInArrayFirst=str.split("\\|");
			String dueAmountFirst=dataInArrayFirst[0];
			String minmuimDueAmountFirst=dataInArrayFirst[1].substring(0, dataInArrayFirst[1].indexOf("$"));
			try {
				contractModelThird.setDueAmount(getConvertValueDecimal(dueAmountFirst));
				contractModelThird.setMinimumDueAmount(getConvertValueDecimal(minmuimDueAmountFirst));
			} catch (NumberFormatException e) {
				
			}
			PaymentMake.contractModelArrayListFirst.add(contractModelThird);
			
			ArrayList<String> arrayString=new ArrayList<String>();
			for(int i=0;i<dataInArrayFirst.length;i++){
				if(i>1){
					arrayString.add(dataInArrayFirst[i]);
				}
			}
			// remaining fields come in groups of three: due date, late date, due amount
			ArrayList<String> arrayString2=new ArrayList<String>();
			
			for(String s:arrayString){
				arrayString2.add(s);
				// A group is sent only once it holds three fields, so one or two leftover fields
				// at the end are dropped.
				if(arrayString2.size()==3){
					PaymentDetailSecond(arrayString2);
					arrayString2.clear();
				}
			}
			
			showPaymentMake();
		
			
		}//splitDataOfMakePayment()
		

		/**
		 * Builds an installment entry from a due date, a late date and a due amount.
		 * @param strObj2
		 */
		private void PaymentDetailSecond(List<String> strObj2) {
			// Dates keep only the text before their first space.
			ContractModel contractModel=new ContractModel();
			contractModel.setDueDate(strObj2.get(0).split(" ")[0]);
			contractModel.setLatDate(strObj2.get(1).split(" ")[0]);
			contractModel.setDueAmountList(getConvertValueDecimal(strObj2.get(2)));
			PaymentMake.contractModelArraySecond.add(contractModel);
		
		}
		
	}
	/**
	 * Cuts the value at the first "&", then formats it with two decimals. "#.00" drops a leading
	 * zero: "0.5&x" becomes ".50" and "60" becomes "60.00". Text that does not parse as a number
	 * is returned as cut, after its stack trace is printed.
	 */
	public String getConvertValueDecimal(String dueAmount){
		if(dueAmount.contains("&")){
			int indexOfand=dueAmount.indexOf("&");
			dueAmount=dueAmount.substring(0,indexOfand);
		}
		try {
			double amount = Double.parseDouble(dueAmount);
			DecimalFormat round = new DecimalFormat("#.00");
			dueAmount = round.format(amount);
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return dueAmount;
	}
	
	/**
	 * Runs once the detail lists are filled. It shows PaymentMake, hides the search field and
	 * closes the detail dialog.
	 */
	private void showPaymentMake() {
		addFragmentSecond();
		hideSearcEdittext();
		mProgressDialog2.cancel();
		
	}
	private void addFragmentSecond() {
		PaymentMake paymentMake=new PaymentMake();
		fragmentNavigation(paymentMake,"FRGAMENTPAYMENTUPDATE");
		
	}

	
	/**
	 * Expects month/day/year before the first space and throws if there is no space. For example,
	 * month part 7, day 01 and year Y give "01 July,Y".
	 */
	private String changeFormatOfDate(String dateString){// input like 07/01/2015 12:00:00
		int indexOfSpace=dateString.indexOf(' ');
		String subString=dateString.substring(0, indexOfSpace);
		
		String[] separated = subString.split("/");
		
		String month=getMonthName(Integer.parseInt(separated[0]));
		String day=separated[1];
		String year=separated[2];
		
		return day+" "+month+","+year;
	}
	public void  updateListOfPayment(){
		initialization();
	}

	/**
	 * With the list visible, Back opens home in a cleared task and finishes this screen. With the
	 * payment fragment visible, Back pops back to the list and shows the search field again; in
	 * any other case it does nothing.
	 */
	@Override
	public void onBackPressed() {
		
		PaymentList paymentList=(PaymentList) getSupportFragmentManager().findFragmentByTag("FRAGMENTPAYMENTLIST");
		PaymentMake paymentMake=(PaymentMake) getSupportFragmentManager().findFragmentByTag("FRGAMENTPAYMENTUPDATE");
				
		if(paymentList!=null && paymentList.isVisible()){
			Intent intent=new Intent(Payment.this,ElmeNiaManagementHome.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    	startActivity(intent);
	    	finish();
		}
		if(paymentMake!=null && paymentMake.isVisible()){
			super.onBackPressed();
			showSearcEdittext();
		}
	
	}
	/**
	 * cancel(false) lets a running request finish but stops its onPostExecute from running. The
	 * dialogs are dismissed so they do not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		if (asynTask != null) asynTask.cancel(false);
		if (asynTaskThird != null) asynTaskThird.cancel(false);
		if (mProgressDlg1 != null) mProgressDlg1.dismiss();
		if (mProgressDialog2 != null) mProgressDialog2.dismiss();
		super.onDestroy();
	}
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Uses the Message helper's progress, which is separate from this screen's two dialogs;
	 * stopProgressBar closes only the second dialog.
	 */
	public void startProgressBar() {
		Message.startProgress(Payment.this);	
	}

	public void stopProgressBar() {
		mProgressDialog2.cancel();	
	}

	/**
	 * Gives English month names for 1 to 12 and null for any other value.
	 */
	private String getMonthName(int indexOfMonth){
		switch (indexOfMonth) {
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
}
