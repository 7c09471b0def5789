/*
 * An edit form for one customer that runs from fragment attach to the server's reply. onAttach
 * keeps the host activity both as a CustomerAll and as the update callback. onCreateView binds the
 * views and then fills them from the static CustomerAll.modelObjectSecond, and onActivityCreated
 * then signals the host. A tap on Update reads and encodes the fields, builds the request URL and
 * runs it on an AsyncTask. The task's completion stops the progress dialog, asks the host to
 * reload and shows the reply.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Edit screen for the customer chosen in CustomerAll. It fills the form from
 * CustomerAll.modelObjectSecond, and the Update button sends the edited values with the same
 * addcustomer call that CustomerAddNewCustomer uses, with flag=true. The host must be a
 * CustomerAll.
 */
public class FragmentCustomerEditUpdate extends Fragment implements View.OnClickListener {

	View view;
	EditText edittext_firstname, edittext_middlename, edittext_lastname, edittext_address, edittext_city, edittext_state, edittext_zip_code, edittext_dateof_birth,
	edittext_mobile_number, edittext_phone_number, edittext_email, edittext_nationality, edittext_account_number, edittext_passport, edittext_pin_number;
	RadioGroup radioSexGroup;
	Button button;
	Activity activity;
	/**
	 * The same object as activity, held through the callback interface.
	 */
	CustomerEditUpdate comm;

	interface CustomerEditUpdate {
		void updateList();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Throws ClassCastException if the host does not implement CustomerEditUpdate.
		comm = (CustomerEditUpdate) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after the view exists, so the host is signalled only once the filled form is in
		// place.
		super.onActivityCreated(savedInstanceState);
		// CustomerAll leaves its detail dialog open until this form is on screen.
		((CustomerAll) activity).notifyForprogressBar2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.customer_edit_update, container, false);
		// Must run before SetValueInEditText, which writes into the fields bound here.
		findResourceById();
		SetValueInEditText();
		return view;
	}

	private void findResourceById() {
		edittext_firstname = (EditText) view.findViewById(R.id.edittext_layout_first_name);
		edittext_middlename = (EditText) view.findViewById(R.id.edittext_layout_middle_name);
		edittext_lastname = (EditText) view.findViewById(R.id.edittext_layout_last_name);
		edittext_address = (EditText) view.findViewById(R.id.edittext_layout_address);
		edittext_city = (EditText) view.findViewById(R.id.edittext_layout_city);
		edittext_state = (EditText) view.findViewById(R.id.edittext_layout_state);
		edittext_zip_code = (EditText) view.findViewById(R.id.edittext_layout_zip_code);
		edittext_dateof_birth = (EditText) view.findViewById(R.id.edittext_layout_dateof_birth);
		radioSexGroup = (RadioGroup) view.findViewById(R.id.radioSex);
		edittext_mobile_number = (EditText) view.findViewById(R.id.edittext_layout_mobile_number);
		edittext_phone_number = (EditText) view.findViewById(R.id.edittext_layout_phone_number);
		edittext_email = (EditText) view.findViewById(R.id.edittext_layout_email);
		edittext_nationality = (EditText) view.findViewById(R.id.edittext_layout_nationality);
		edittext_account_number = (EditText) view.findViewById(R.id.edittext_layout_account_number);
		edittext_passport = (EditText) view.findViewById(R.id.edittext_layout_passport_number);
		edittext_pin_number = (EditText) view.findViewById(R.id.edittext_layout_pin_number);
		button = (Button) view.findViewById(R.id.buttonUpdate);
		button.setOnClickListener(this);
	}

	private void SetValueInEditText() {
		// This static field is shared with CustomerAll, which must set it before this fragment
		// builds its view.
		ContractModel modelObjectSecond = CustomerAll.modelObjectSecond;

		edittext_firstname.setText(modelObjectSecond.getFirstName());
		edittext_middlename.setText(modelObjectSecond.getMiddleName());
		edittext_lastname.setText(modelObjectSecond.getLastName());
		edittext_address.setText(modelObjectSecond.getAddress());
		edittext_city.setText(modelObjectSecond.getCity());
		edittext_state.setText(modelObjectSecond.getState());
		edittext_zip_code.setText(modelObjectSecond.getPostalCode());
		edittext_dateof_birth.setText(modelObjectSecond.getDateofBirth());
		edittext_mobile_number.setText(modelObjectSecond.getMobilePhone());
		edittext_phone_number.setText(modelObjectSecond.getHomePhone());
		edittext_email.setText(modelObjectSecond.getEmail());
		edittext_nationality.setText(modelObjectSecond.getNationality());
		edittext_account_number.setText(modelObjectSecond.getAccountNumber());
		edittext_passport.setText(modelObjectSecond.getPassport_NationalityId());
		edittext_pin_number.setText(modelObjectSecond.getPin());

		// Checks the gender button whose label matches the stored gender.
		for (int i = 0; i < radioSexGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) radioSexGroup.getChildAt(i);
			// Matches without regard to case, so a stored "male" checks a button labelled "Male".
			// If nothing matches, the group keeps its default state, and if several labels match,
			// the last one stays checked.
			if (radioButton.getText().toString().equalsIgnoreCase(modelObjectSecond.getGender())) {
				radioSexGroup.check(radioButton.getId());
			}
		}
	}

	/**
	 * Sends every field of the form, URL-encoded, in the addcustomer form with flag=true.
	 */
	public void updateCustomerData() {
		String firstName = edittext_firstname.getText().toString().trim();
		String middleName = edittext_middlename.getText().toString().trim();
		String lastName = edittext_lastname.getText().toString().trim();
		String address = edittext_address.getText().toString().trim();
		String city = edittext_city.getText().toString().trim();
		String state = edittext_state.getText().toString().trim();
		String zipCode = edittext_zip_code.getText().toString().trim();
		String dateOfBirth = edittext_dateof_birth.getText().toString().trim();
		// Looks up the checked button by id under the root view; the gender sent is its label
		// text.
		RadioButton radioSexButton = (RadioButton) view.findViewById(radioSexGroup.getCheckedRadioButtonId());
		String gender = radioSexButton.getText().toString();
		String mobileNumber = edittext_mobile_number.getText().toString().trim();
		String phoneNumber = edittext_phone_number.getText().toString().trim();
		String email = edittext_email.getText().toString().trim();
		String nationality = edittext_nationality.getText().toString().trim();
		String accountNumber = edittext_account_number.getText().toString().trim();
		String passport = edittext_passport.getText().toString().trim();
		String pinNumber = edittext_pin_number.getText().toString().trim();

		// Reads the company id through the host activity, which must be a CustomerAll.
		int companyId = ((CustomerAll) activity).getCompanyIdShared();
		SharedPreferences prefs = activity.getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		// Defaults to "", so partnerid is sent empty if it was never saved.
		String partnerID = prefs.getString("partnerID", "");

		// Every free-text value goes through encodeParam, so a first name of "Ann Marie" is sent
		// as FirstName=Ann%20Marie.
		String url = Constant.BASE_URL + "addcustomer.aspx?CompanyId=" + companyId + "&AccountNumber=" + encodeParam(accountNumber)
				+ "&FirstName=" + encodeParam(firstName) + "&MiddleName=" + encodeParam(middleName) + "&LastName=" + encodeParam(lastName)
				+ "&Gender=" + encodeParam(gender) + "&Address=" + encodeParam(address) + "&City=" + encodeParam(city)
				+ "&State=" + encodeParam(state) + "&PostalCode=" + encodeParam(zipCode) + "&HomePhone=" + encodeParam(phoneNumber)
				+ "&MobilePhone=" + encodeParam(mobileNumber) + "&Email=" + encodeParam(email) + "&Nationality=" + encodeParam(nationality)
				+ "&DateofBirth=" + encodeParam(dateOfBirth) + "&flag=true&passport=" + encodeParam(passport)
				+ "&pinNumber=" + encodeParam(pinNumber) + "&partnerid=" + encodeParam(partnerID) + "&appfrom=elmenia";
		// The request runs off the main thread, and the progress dialog is opened in onPreExecute.
		new AsynUpdateCustomerTask().execute(url);
	}

	/**
	 * URLEncoder writes a space as "+", so it is rewritten as %20.
	 */
	private static String encodeParam(String value) {
		try {
			// A literal plus sign is already encoded as %2B, so only spaces are affected by the
			// replace: "a+b c" becomes "a%2Bb+c" and then "a%2Bb%20c".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch does not run in
			// practice.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onClick(View view) {
		// Update is the only button wired to this listener.
		switch (view.getId()) {
		case R.id.buttonUpdate:
			updateCustomerData();
			break;
		}
	}

	/**
	 * Shows a progress dialog while the update is sent, then has the host reload its list and
	 * shows the server's reply.
	 */
	class AsynUpdateCustomerTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shared dialog from Message replaces any progress dialog that is still showing.
			Message.startProgress(getActivity());
		}

		@Override
		protected String doInBackground(String... param) {
			// Runs on a background thread and hands the response text to onPostExecute.
			return HttpManager.getData(param[0]);
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			Message.stopProgress();
			// The host reloads its list before the reply dialog opens, so the refreshed list sits
			// underneath the dialog.
			comm.updateList();
			// The server's reply is shown unchanged as the dialog message.
			Message.showDialog(activity, data);
		}
	}
}
