/*
 * A form screen that registers a new customer with a remote service over HTTP GET. On creation it
 * binds the form fields, then, if the device is online, asks the server for an account number and
 * PIN for the stored partnerID and writes them into two of the fields. Saving reads every field,
 * validates them in a fixed order, builds an encoded query URL and sends it on a background task,
 * then shows the server's reply and moves to the Customer screen. The date-of-birth field opens a
 * date picker dialog, and the back key also returns to Customer.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import apps.elmenia.Constant;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerAddNewCustomer extends Activity implements View.OnClickListener{
	public RadioGroup radioSexGroup;
	public RadioButton radioSexButton;
	EditText edittext_firstname, edittext_middlename, edittext_lastname, edittext_address, edittext_city, edittext_state, edittext_zip_code, edittext_dateof_birth,
	edittext_mobile_number, edittext_phone_number, edittext_email, edittext_nationality, edittext_account_number, edittext_passport, edittext_pin_number;
	
	ImageView imageview_home;
	/**
	 * Today's date as Calendar gives it (month zero-based), captured in findResourceById. Used
	 * only as the starting date when the picker dialog is first built.
	 */
	private int year, month, day;
	private Calendar calendar;
	private DatePicker datePicker;
	/**
	 * Created and shown by RequestTask, and cancelled in its finally block. The submit task uses
	 * Message.startProgress instead.
	 */
	ProgressDialog mProgressDlg;
	/**
	 * Holds the prefill task started in onCreate, while requestAsynTask holds the submit task.
	 * Each AsyncTask instance runs once, so a new one is made per request.
	 */
	RequestTask request;
	AsynAddNewCustomerTask requestAsynTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the window
		// already has content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_add_new_);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The views must be bound before the prefill request starts, because its result is written
		// into the account number and PIN fields.
		findResourceById();
		requestForAddCustomerNewData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * When offline, no request is made, so the account number and PIN fields stay empty for manual
	 * entry. A missing partnerID is sent as an empty value.
	 */
	private void requestForAddCustomerNewData() {
		// "ElveTecPref" is the shared preference file where partnerID and companyID are read.
		SharedPreferences settings = getSharedPreferences("ElveTecPref",MODE_PRIVATE);  
    	String partnerID = settings.getString("partnerID", "");
    	
		if(InternetConnectionCheck.isOnLine(CustomerAddNewCustomer.this)){
	    	String post_url  = Constant.BASE_URL + "getcustomeraccount_pin.aspx?partnerid=" +encodeParam(partnerID)+ "&appfrom=elmenia";
	    	request = new RequestTask();
			request.execute(post_url);
		} 
		
		
	}

	private void findResourceById() {
		edittext_firstname = (EditText) findViewById(R.id.edittext_layout_first_name);
		edittext_middlename = (EditText) findViewById(R.id.edittext_layout_middle_name);
		edittext_lastname = (EditText) findViewById(R.id.edittext_layout_last_name);
		edittext_address = (EditText) findViewById(R.id.edittext_layout_address);
		edittext_city = (EditText) findViewById(R.id.edittext_layout_city);
		edittext_state = (EditText) findViewById(R.id.edittext_layout_state);
		edittext_zip_code = (EditText) findViewById(R.id.edittext_layout_zip_code);
		edittext_dateof_birth = (EditText) findViewById(R.id.edittext_layout_dateof_birth);
		radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
		edittext_mobile_number = (EditText) findViewById(R.id.edittext_layout_mobile_number);
		edittext_phone_number = (EditText) findViewById(R.id.edittext_layout_phone_number);
		edittext_email = (EditText) findViewById(R.id.edittext_layout_email);
		edittext_nationality = (EditText) findViewById(R.id.edittext_layout_nationality);
		edittext_account_number = (EditText) findViewById(R.id.edittext_layout_account_number);
		edittext_passport = (EditText) findViewById(R.id.edittext_layout_passport_number);
		edittext_pin_number = (EditText) findViewById(R.id.edittext_layout_pin_number);
		
		// Reads today's date into the fields that seed the picker. showDate then writes it as
		// text, but the next line clears it, so the field starts empty and validation makes the
		// user pick a date.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		showDate(year, month+1, day);
		edittext_dateof_birth.setText("");
		edittext_dateof_birth.setOnClickListener(this);
	}
	/**
	 * Collects all values before validating. Gender is the label text of the checked radio button,
	 * not its id.
	 */
	public void saveDataOfCustomer(View v){
		String firstName = edittext_firstname.getText().toString().trim();
		String middleName = edittext_middlename.getText().toString().trim();
		String lastName = edittext_lastname.getText().toString().trim();
		String address = edittext_address.getText().toString().trim();
		String city = edittext_city.getText().toString().trim();
		String state = edittext_state.getText().toString().trim();
		String zipCode = edittext_zip_code.getText().toString().trim();
		String dateOfBirth = edittext_dateof_birth.getText().toString().trim();
		int selectedId = radioSexGroup.getCheckedRadioButtonId();
		radioSexButton = (RadioButton) findViewById(selectedId);
		String gender = (String)radioSexButton.getText();
		String mobileNumber = edittext_mobile_number.getText().toString().trim();
		String phoneNumber = edittext_phone_number.getText().toString().trim();
		String email = edittext_email.getText().toString().trim();
		String nationality = edittext_nationality.getText().toString().trim();
		String accountNumber = edittext_account_number.getText().toString().trim();
		String passport = edittext_passport.getText().toString().trim();
		String pinNumber = edittext_pin_number.getText().toString().trim();
		
		
		// Nothing is sent unless every field passes validationCheck and the device is online.
		// Otherwise the only feedback is the field error set during validation.
		if(validationCheck()){
			if(InternetConnectionCheck.isOnLine(CustomerAddNewCustomer.this)){
		    	int companyId =  getCompanyIdShared();
		    	SharedPreferences settings = getSharedPreferences("ElveTecPref",MODE_PRIVATE);  
		    	String partnerID = settings.getString("partnerID", "");
				
				// URLEncoder turns spaces into "+" and the fixed query text holds none, so this
				// replace finds no space.
				String post_url =(Constant.BASE_URL + "addcustomer.aspx?CompanyId=" + companyId +"&AccountNumber="+encodeParam(accountNumber) +"&FirstName="+encodeParam(firstName)+"&MiddleName="+encodeParam(middleName)+"&LastName="+encodeParam(lastName)+"&Gender="+encodeParam(gender)+"&Address="+encodeParam(address)+"&City="+encodeParam(city)+"&State="+encodeParam(state)+"&PostalCode="+encodeParam(zipCode)+"&HomePhone="+encodeParam(phoneNumber)+"&MobilePhone="+encodeParam(mobileNumber)+"&Email="+encodeParam(email)+"&Nationality="+encodeParam(nationality)+"&DateofBirth="+encodeParam(dateOfBirth)+"&flag=false&passport="+encodeParam(passport)+"&pinNumber="+encodeParam(pinNumber)+"&partnerid="+encodeParam(partnerID)+"&appfrom=elmenia").replace(" ", "%20");
				requestAsynTask = new AsynAddNewCustomerTask();
				requestAsynTask.execute(post_url);
			}
		}
	}
	/**
	 * Form-encodes one query value, so "a&b c" becomes "a%26b+c" and cannot break the query. Every
	 * Java platform supports UTF-8, so the catch only rewraps the checked exception as an
	 * unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * The company id is stored as text. A missing entry (default "") or non-numeric text makes
	 * Integer.parseInt throw NumberFormatException, which nothing here catches.
	 */
	public int getCompanyIdShared(){
    	SharedPreferences settings = getSharedPreferences("ElveTecPref",MODE_PRIVATE);  
    	String value = settings.getString("companyID", "");
    	return Integer.parseInt(value);
    }
	@Override
	public void finish() {
		super.finish();
	}
	/**
	 * Checks fields top to bottom and stops at the first failure, so only that field shows an
	 * error, and the fields before it are cleared through clearRedIcon. For example, with first
	 * and middle name filled and last name empty, last name gets the error, the first two are
	 * cleared, and the method returns false. length() counts untrimmed text, so a field of spaces
	 * passes.
	 */
	private boolean validationCheck(){
		if(edittext_firstname.length() == 0){
			edittext_firstname.setError("This field cannot be blank");
			return false;
		}else if(edittext_middlename.length() == 0){
			edittext_middlename.setError("This field cannot be blank");
			edittext_firstname.setError(null);
			clearRedIcon(edittext_firstname);
			return false;
		}else if(edittext_lastname.length() == 0){
			edittext_lastname.setError("This field cannot be blank");
			edittext_middlename.setError(null);
			clearRedIcon(edittext_firstname, edittext_middlename);
			return false;
		}else if(edittext_address.length() == 0){
			edittext_address.setError("This field cannot be blank");
			edittext_lastname.setError(null);
			clearRedIcon(edittext_firstname, edittext_middlename,edittext_lastname);
			return false;
		}else if(edittext_city.length() == 0){
			edittext_city.setError("This field cannot be blank");
			edittext_address.setError(null);
			clearRedIcon(edittext_firstname, edittext_middlename, edittext_lastname, edittext_address);
			return false;
		}else if(edittext_state.length() == 0){
			edittext_state.setError("This field cannot be blank");
			edittext_city.setError(null);
			clearRedIcon(edittext_firstname, edittext_middlename, edittext_lastname, edittext_address, edittext_city);
			return false;
		}else if(edittext_zip_code.length() == 0){
			edittext_zip_code.setError("This field cannot be blank");
			edittext_state.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state);
			return false;
		}else if(edittext_dateof_birth.length() == 0){
			edittext_dateof_birth.setError("This field cannot be blank");
			edittext_zip_code.setError(null);
			clearRedIcon( edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code);
			return false;
		}else if(edittext_mobile_number.length() == 0){
			edittext_mobile_number.setError("This field cannot be blank");
			edittext_dateof_birth.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth);
			return false;
		}else if(edittext_phone_number.length() == 0){
			edittext_phone_number.setError("This field cannot be blank");
			edittext_mobile_number.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth,edittext_mobile_number);
			return false;
		}else if(edittext_email.length() == 0){
			edittext_email.setError("This field cannot be blank");
			edittext_phone_number.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth,edittext_mobile_number,edittext_phone_number);
			return false;
		}else if(!isEmailValid(edittext_email.getText().toString())){
			edittext_email.setError("Please enter valid email address");
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth,edittext_mobile_number,edittext_phone_number);
			return false;
		}else if(edittext_nationality.length() == 0){
			edittext_nationality.setError("This field cannot be blank");
			edittext_email.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth,edittext_mobile_number,edittext_phone_number,edittext_email);
			return false;
		}else if(edittext_account_number.length() == 0){
			edittext_account_number.setError("This field cannot be blank");
			edittext_nationality.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth,edittext_mobile_number,edittext_phone_number,edittext_email,edittext_nationality);
			return false;
		}else if(edittext_passport.length() == 0){
			edittext_passport.setError("This field cannot be blank");
			edittext_account_number.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth,edittext_mobile_number,edittext_phone_number,edittext_email,edittext_nationality,edittext_account_number);
			return false;
		}else if(edittext_pin_number.length() == 0){
			edittext_pin_number.setError("This field cannot be blank");
			edittext_passport.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth,edittext_mobile_number,edittext_phone_number,edittext_email,edittext_nationality,edittext_account_number,edittext_passport);
			return false;
		}else{
			edittext_firstname.setError(null);
			clearRedIcon(edittext_firstname,edittext_middlename,edittext_lastname,edittext_address,edittext_city,edittext_state,edittext_zip_code,edittext_dateof_birth,edittext_mobile_number,edittext_phone_number,edittext_email,edittext_nationality,edittext_account_number,edittext_passport,edittext_pin_number);
			return true;
		}
	}
	/**
	 * Removes the error message and icon from each view. Each argument is cast to EditText, so
	 * passing any other view type throws ClassCastException.
	 */
	public void clearRedIcon(View ...views){
		for(int i=0; i<views.length; i++){
			EditText auto = (EditText) views[i];
			auto.setError(null);
		}
	}
	 @Override
     public void onClick(View v) { 
           // The home icon case opens ContractHome and closes this screen. The date field case
           // opens the dialog that onCreateDialog builds for id 999.
           switch(v.getId()){
			case R.id.imageview_layout_home_homeicon:
				Intent intent = new Intent(this, ContractHome.class);
				startActivity(intent);
				finish();
				break;

			case R.id.edittext_layout_dateof_birth:
				showDialog(999);
				break;	
			}
     } 
     /**
      * Writes month/day/year with no zero padding, and callers pass a one-based month. Month 3,
      * day 7 and year Y give "3/7/Y".
      */
     private void showDate(int year, int month, int day) {
 		edittext_dateof_birth.setText(new StringBuilder().append(month)
 				.append("/").append(day).append("/").append(year));
 		}
     /**
      * The id 999 matches the showDialog call in onClick, and any other id returns null. Android
      * keeps the dialog built for an id and reuses it on later shows, so the picker keeps the last
      * chosen date rather than today's.
      */
     @Override
 	protected Dialog onCreateDialog(int id) {
 		if (id == 999) {
 			return new DatePickerDialog(this, myDateListener, year, month, day);
 		}
 		return null;
 	}
 	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
 		@Override
 		public void onDateSet(android.widget.DatePicker view, int year,
 				int monthOfYear, int dayOfMonth) {
 			// picker months are zero-based
 			showDate(year, monthOfYear+1, dayOfMonth);
 		}
 	}; 
 	/**
 	 * Shows the shared progress indicator, fetches the add-customer URL off the main thread
 	 * through HttpManager.getData, then hides the indicator, shows the reply and moves to the
 	 * Customer screen.
 	 */
 	class AsynAddNewCustomerTask extends AsyncTask<String, String, String>{
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			startProgressBar();
 		}
 		@Override
 		protected String doInBackground(String... params) {
 			return (HttpManager.getData(params[0]));
 		}
 		@Override
 		protected void onPostExecute(String result) {
 			super.onPostExecute(result);
 			try {
 				stopProgressBar();
 				// The reply text is shown whatever it says. If any exception is thrown in these
 				// steps, the "Record not added" alert appears instead and this screen stays open.
 				Message.showDialog(CustomerAddNewCustomer.this, result);
 				Intent in = new Intent(CustomerAddNewCustomer.this, Customer.class);
 				startActivity(in);
 				finish();
 				
 				
 			} catch (Exception e) {
 				e.printStackTrace();
 				Message.customiseAlert(CustomerAddNewCustomer.this, "Error", "Record not added");
 			}
 			
 			
 		}
 	}
 	/**
 	 * Runs the account number and PIN request, blocking the screen with a non-cancelable progress
 	 * dialog until the reply is handled.
 	 */
 	class RequestTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg = new ProgressDialog(CustomerAddNewCustomer.this);
			mProgressDlg.setMessage("Please wait...");
			mProgressDlg.setCancelable(false);
			mProgressDlg.show();
		}
		@Override
		protected String doInBackground(String... uri) {
			return HttpManager.getData(uri[0]);			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);		
			updateRequestStatus(result);
	    }		
		
		public void updateRequestStatus(String result){
			try {
				
				// response is "<account number>&<pin number>"
				String[] values = result.split("&");			
				// For a reply "1001&4321", the account field gets "1001" and the PIN field gets
				// "4321". A reply with no "&" makes values[1] throw
				// ArrayIndexOutOfBoundsException, and a null reply throws at split; both go to the
				// not-found alert.
				String account_number = values[0];
				String pinNumber = values[1];
				edittext_account_number.setText(account_number);
				edittext_pin_number.setText(pinNumber);
				
			} catch (Exception e) {
				e.printStackTrace();
				Message.dataNotFoundAlert(CustomerAddNewCustomer.this);
			}finally{
				// Runs on both success and failure, so the non-cancelable dialog never stays on
				// screen.
				mProgressDlg.cancel();
			}
			
		}		

}
	/**
	 * Thin wrappers around Message's progress indicator, used by the submit task.
	 */
	public void startProgressBar(){
 		Message.startProgress(CustomerAddNewCustomer.this);
 	}	
 	public void stopProgressBar(){
 		Message.stopProgress();	
 	}
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) 
 	{
 	    // CLEAR_TOP removes screens above an existing Customer instance. NO_HISTORY keeps Customer
 	    // off the back stack once the user leaves it. Returning true consumes the key so the
 	    // default back handling does not also run.
 	    if (keyCode == KeyEvent.KEYCODE_BACK) 
 	    {
 	    	Intent intent = new Intent(CustomerAddNewCustomer.this, Customer.class);
 			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
 			startActivity(intent);	
 			finish();
 	        return true;
 	    }
 	    return super.onKeyDown(keyCode, event);
 	}

    public boolean isEmailValid(String email) 
    {

        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


}
