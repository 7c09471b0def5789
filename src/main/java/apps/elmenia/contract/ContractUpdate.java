/*
 * Shows a form for a new vehicle contract, fills its spinners from lists held by ContractHome, and
 * sends every value to the server as one GET request when saved. The user builds a payment stream
 * by adding entries of installments, amount and schedule index to the plus/minus spinner, which
 * also keeps a running total. Two static date picker dialogs write the delivery and next payment
 * dates into static fields shared with this fragment. Picking the next payment date also derives
 * the completion date from the stream as it stands, so entries should be added first. Choosing a
 * FlexDevices vehicle loads its grace days and disable time in the background.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to a ContractHome activity, because onActivityCreated casts the host to it; the
 * fragment is its own click listener for the add, remove and save buttons.
 */
public class ContractUpdate extends Fragment implements View.OnClickListener {

	// Button
	Button buttonPlusAdd, buttonMinus, buttonSave;
	EditText editextt_totalamount, editextt_amount, edittext_NumberOfInsytallment,
			edittext_loan_number, edittext_graceday, edittext_additionalcahrges;

	/**
	 * Static so the static nested date dialogs, which hold no reference to the fragment, can write
	 * into these fields; each newly created view replaces them.
	 */
	static EditText edittext_nextpaymentdate, editext_completiondate, edittext_delivery_date;

	/**
	 * Holds the payment stream, one string "installments:amount:scheduleIndex" per item; static so
	 * the next payment date dialog can read the stream to work out the completion date.
	 */
	static Spinner spinner_Plusminus;

	Spinner spinner_SelectVehicle, spinner_SelectCustomer, spinner_VehicleDisable, spinner_PaymentSchedule, spinner_PaymentStream,
			spinner_Currency, spinner_Notification;

	/**
	 * Running sum of installments times amount over the entries in the stream, raised on add and
	 * lowered on remove, shown in the read-only total field and sent as the payment amount.
	 */
	double totalAmount;

	/**
	 * Backing adapter of spinner_Plusminus; it starts empty, and its items are the only record of
	 * the stream that save reads.
	 */
	ArrayAdapter<String> spinnerAdapter;

	/**
	 * Rebuilt at each save: paymentStreamValue joins the entries with "&", and nextDueAmount takes
	 * the amount of the first entry.
	 */
	String paymentStreamValue = "", nextDueAmount = "", nextPaymentDateSave = "";

	/**
	 * Month-day-year strings without zero padding, written by the date dialogs and put into the
	 * save request.
	 */
	static String deliveryDate = "", nextDueDate = "", completionDate = "";

	Activity mainActivity;

	/**
	 * Set once the next payment date picker has been opened; from then on adding or removing an
	 * entry blanks the next payment date, so it has to be picked again and the completion date
	 * recomputed for the changed stream.
	 */
	boolean	statusOfNextPaymentDate = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the cast to ContractHome and for reading shared preferences at save time.
		mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_contract, container, false);
		// Fields must be looked up before setValue fills the spinners and before listeners are
		// attached, since both use the references set here.
		findResourceById(view);
		setValue();
		setListenerOnView();

		return view;
	}

	public void setListenerOnView() {
		buttonPlusAdd.setOnClickListener(this);
		buttonMinus.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		// Opening this picker marks that a next payment date is in use; see
		// statusOfNextPaymentDate.
		edittext_nextpaymentdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				statusOfNextPaymentDate = true;
				DialogFragment df = new SelectDatePayment();
				df.show(getFragmentManager(), "DatePicker");
			}
		});

		// The delivery picker only sets deliveryDate and this field's text.
		edittext_delivery_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DialogFragment df = new SelectDateFragment();
				df.show(getFragmentManager(), "DatePicker");
			}
		});

	}

	public void findResourceById(View view) {
		edittext_loan_number = (EditText) view.findViewById(R.id.edittext_layout_contracyloan);
		edittext_delivery_date = (EditText) view.findViewById(R.id.edittext_layout_customer_deliverydate);
		edittext_NumberOfInsytallment = (EditText) view.findViewById(R.id.edittext_layout_numberofintallment);
		editextt_amount = (EditText) view.findViewById(R.id.edittext_layout_amount);
		edittext_graceday = (EditText) view.findViewById(R.id.edittext_layout_graceday);
		edittext_additionalcahrges = (EditText) view.findViewById(R.id.edittext_layout_additional);
		editextt_totalamount = (EditText) view.findViewById(R.id.edittext_layout_totalamount);

		edittext_nextpaymentdate = (EditText) view.findViewById(R.id.edittext_layout_account_nextpayment);

		editext_completiondate = (EditText) view.findViewById(R.id.edittext_layout_completiondate);

		spinner_SelectVehicle = (Spinner) view.findViewById(R.id.spinner_layout_selectvehicle);
		spinner_SelectCustomer = (Spinner) view.findViewById(R.id.spinner_layout_selectcustomer);

		spinner_VehicleDisable = (Spinner) view.findViewById(R.id.spinner_layout_vehicledisabel);

		spinner_Plusminus = (Spinner) view.findViewById(R.id.spinner_layout_plusminus);

		spinner_PaymentSchedule = (Spinner) view.findViewById(R.id.spinner_layout_paymentschedule);
		spinner_Currency = (Spinner) view.findViewById(R.id.spinner_layout_currency);

		spinner_Notification = (Spinner) view.findViewById(R.id.spinner_layout_methodnotification);

		buttonPlusAdd = (Button) view.findViewById(R.id.buttonPlus);
		buttonMinus = (Button) view.findViewById(R.id.buttonMinus);

		buttonSave = (Button) view.findViewById(R.id.buttonSaveContract);

		// These three are filled only by code (loan number from ContractHome, total from the
		// stream, completion date from the next payment date), so they are made read-only.
		setEditTextBackgroundDisable(edittext_loan_number, editextt_totalamount, editext_completiondate);
	}

	/**
	 * Reads ContractHome's vehicle, customer, currency and loan number data, so those must be
	 * loaded before this fragment's view is created.
	 */
	public void setValue() {
		ArrayList<String> arrayVehicle = new ArrayList<String>();
		ArrayList<String> arrayCustomer = new ArrayList<String>();

		// The vehicle list gets a placeholder at index 0, so spinner position p maps to
		// arrayListOfVehicle index p - 1; the customer list has no placeholder and maps one to
		// one.
		arrayVehicle.add("Select Vehicle");

		for (int i = 0; i < ContractHome.arrayListOfVehicle.size(); i++) {
			arrayVehicle.add(ContractHome.arrayListOfVehicle.get(i).getVehicleNameContract());
		}

		for (int i = 0; i < ContractHome.arrayListOfCustomer.size(); i++) {
			arrayCustomer.add(ContractHome.arrayListOfCustomer.get(i).getAccountNumberContract());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ContractHome.arListOfCurrency);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_Currency.setAdapter(adapter);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrayVehicle);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_SelectVehicle.setAdapter(dataAdapter);

		ArrayAdapter<String> customerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrayCustomer);
		customerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_SelectCustomer.setAdapter(customerAdapter);

		edittext_loan_number.setText(ContractHome.categoryLoanNumber.getLoanNumberContract());
		// Created with no items; entries arrive only through the plus button.
		spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_Plusminus.setAdapter(spinnerAdapter);

		spinner_SelectVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				// position 0 is the "Select Vehicle" placeholder
				if (position == 0) {
					return;
				}

				// Offset by one for the placeholder: position 1 is the first vehicle in the list.
				ContractModel categoryListModel = ContractHome.arrayListOfVehicle.get(position - 1);
				String vehicleType = categoryListModel.getVehicleTypeContract();
				String vechicleid = categoryListModel.getVehicleIdContract();
				Log.d("VehicleType", vehicleType + " ");

				// Only FlexDevices vehicles fetch stored settings; any other type resets the
				// disable time to index 0 and grace days to 0.
				if (vehicleType.equals("FlexDevices")) {
					new GetFlexDeviceDetailsTask().execute(vechicleid);
				} else {
					spinner_VehicleDisable.setSelection(0);
					edittext_graceday.setText("0");

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Calls the host's stopProgressBar once the view exists; a host that is not a ContractHome
		// throws ClassCastException here.
		super.onActivityCreated(savedInstanceState);

		((ContractHome) mainActivity).stopProgressBar();

	}

	/**
	 * Turns each given field into a display-only box: black text, no focus or clicks, and a
	 * non-clickable background.
	 */
	public void setEditTextBackgroundDisable(EditText... s) {

		for (EditText o : s) {
			o.setTextColor(Color.BLACK);
			o.setFocusable(false);
			o.setFocusableInTouchMode(false);
			o.setClickable(false);
			o.setBackgroundResource(R.drawable.edittext_non_clickable);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonPlus:
			// An entry is added only after installments, amount and a payment schedule pass
			// validationCheck.
			if (validationCheck()) {
				int currentSelectPosition = spinner_PaymentSchedule.getSelectedItemPosition();
				int installment;
				try {
					// A value that does not parse, such as an installment count beyond int range,
					// throws NumberFormatException, caught below, so nothing is added and the
					// fields keep their text.
					installment = Integer.parseInt(edittext_NumberOfInsytallment.getText().toString());
					double amount = Double.parseDouble(editextt_amount.getText().toString());

					// payment stream entry: installments:amount:scheduleIndex
					String streamEntry = installment + ":" + amount + ":" + currentSelectPosition;

					// Example: 3 installments of 250.0 on schedule index 2 give the entry
					// "3:250.0:2" and raise the total by 750.0.
					totalAmount = totalAmount + (installment * amount);
					spinnerAdapter.add(streamEntry);
					spinnerAdapter.notifyDataSetChanged();
					editextt_totalamount.setText("" + totalAmount);
					// The completion date came from the old stream, so the next payment date is
					// blanked to force a new pick.
					if(statusOfNextPaymentDate){
						edittext_nextpaymentdate.setText("");
					}
					clearFields();
					Message.showDialog(getActivity(), "Record Added");

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			break;
		case R.id.buttonMinus:
			// takes the selected entry out of the stream and its installments x amount off the total
			String sMinusPayment = (String) spinner_Plusminus.getSelectedItem();
			// getSelectedItem gives null when the stream is empty, so the button then does
			// nothing.
			if (sMinusPayment != null) {
				String[] stringArr = sMinusPayment.split(":");
				// Reverses the add using the first two parts of the entry: removing "3:250.0:2"
				// lowers the total by 750.0.
				totalAmount = totalAmount - (Integer.parseInt(stringArr[0]) * Double.parseDouble(stringArr[1]));
				// Removes the first item equal to the selected string, so of two identical entries
				// only one goes, matching the single subtraction.
				spinnerAdapter.remove(sMinusPayment);
				spinnerAdapter.notifyDataSetChanged();
				editextt_totalamount.setText("" + totalAmount);
				if(statusOfNextPaymentDate){
					edittext_nextpaymentdate.setText("");
				}
			}
			break;
		case R.id.buttonSaveContract:
			submitNewContract();
			break;

		default:
			break;
		}

	}

	public void submitNewContract() {

		// Nothing is sent unless every form check passes and the device is online; the progress
		// started here is stopped in updateRequestStatus2.
		if (validationCheckForFields() && InternetConnectionCheck.isOnLine(getActivity())) {

			Message.startProgress(getActivity());

			ArrayList<ContractModel> arrayListOfVehicle = ContractHome.arrayListOfVehicle;
			ArrayList<ContractModel> arrayListOfCustomer = ContractHome.arrayListOfCustomer;
			String vehicleid = "";
			String customerId = "";

			// Looks the chosen name up with no break, so if two vehicles share a name the last
			// one's id is used, and no match leaves the id empty.
			String sVehicle = (String) spinner_SelectVehicle.getSelectedItem();
			for (int i = 0; i < arrayListOfVehicle.size(); i++) {
				ContractModel categoryListModel = arrayListOfVehicle.get(i);
				if (categoryListModel.getVehicleNameContract().equals(sVehicle)) {
					vehicleid = categoryListModel.getVehicleIdContract();
				}
			}

			// Same lookup for the customer, matched by account number; with no match the id stays
			// empty.
			String sCustomer = (String) spinner_SelectCustomer.getSelectedItem();
			for (int i = 0; i < arrayListOfCustomer.size(); i++) {
				ContractModel categoryListModel = arrayListOfCustomer.get(i);
				if (categoryListModel.getAccountNumberContract().equals(sCustomer)) {
					customerId = categoryListModel.getCustomerIdContract();
				}
			}

			// The schedule spinner's position itself is sent as the payment cycle.
			int paymentScheduleCount = spinner_PaymentSchedule.getSelectedItemPosition();
			String graceDayCount = edittext_graceday.getText().toString();
			String contractModeNotification = (String) spinner_Notification.getSelectedItem();
			String shuttOffTime = spinner_VehicleDisable.getSelectedItem().toString();
			String currencyType = spinner_Currency.getSelectedItem().toString();

			// A currency left on "Select" is sent as an empty value.
			if (currencyType.equalsIgnoreCase("Select")) {
				currencyType = "";
			}
			String loanno = ContractHome.categoryLoanNumber.getLoanNumberContract();

			// paymentCount sums installments over all entries: "3:250.0:2" and "2:100.0:4" give 5.
			int paymentCount = 0;
			int streamCount = spinner_Plusminus.getAdapter().getCount();
			// The inner loop runs once, so nextDueAmount is the amount of the first entry, "250.0"
			// in the example above.
			if (streamCount >= 1) {
				for (int i = 0; i < 1; i++) {
					String sPlusPayment = (String) spinner_Plusminus.getItemAtPosition(i);
					String[] stringArr = sPlusPayment.split(":");
					nextDueAmount = stringArr[1];

				}
			}

			if (streamCount >= 1) {
				for (int i = 0; i < streamCount; i++) {
					String sPlusPayment = (String) spinner_Plusminus.getItemAtPosition(i);
					String[] stringArr = sPlusPayment.split(":");
					paymentCount = paymentCount + Integer.parseInt(stringArr[0]);
				}
			}

			// Join example: the two entries above become "3:250.0:2&2:100.0:4" once the trailing
			// "&" is stripped below.
			paymentStreamValue = "";
			for (int i = 0; i < streamCount; i++) {
				paymentStreamValue = paymentStreamValue + spinner_Plusminus.getItemAtPosition(i) + "&";
			}

			if (paymentStreamValue != null && paymentStreamValue.length() > 0 && paymentStreamValue.charAt(paymentStreamValue.length() - 1) == '&') {
				paymentStreamValue = paymentStreamValue.substring(0, paymentStreamValue.length() - 1);
			}

			String[] selectsArray = null;
			if (streamCount >= 1) {

				selectsArray = new String[streamCount];

				for (int i = 0; i < streamCount; i++) {
					selectsArray[i] = (String) spinner_Plusminus.getItemAtPosition(i);
				}

			}

			String additionalCharge = edittext_additionalcahrges.getText().toString();

			// Company, user and partner ids come from shared preferences, defaulting to empty
			// strings when absent.
			SharedPreferences prefs = mainActivity.getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
			String companyId = prefs.getString("companyID", "");
            String username = prefs.getString("userName", "");
            String partnerId = prefs.getString("partnerID", "");

			// Every value goes into the query string of one GET request; the delivery and next due
			// dates are the month-day-year strings set by the dialogs, and the stream uses the
			// joined form.
			String serviceURL = Constant.BASE_URL + "CreateNewContract.aspx?vehicleid=" + vehicleid
					+ "&CompanyId=" + companyId + "&customerid=" + customerId + "&Deliverydate="
					+ deliveryDate + "&paymentcycle=" + paymentScheduleCount + "&paymentcount="
					+ paymentCount + "&paymentamount=" + totalAmount + "&gracedaycount=" + graceDayCount
					+ "&complitiondate=" + completionDate + "&contractmode=" + contractModeNotification
					+ "&Username=" + username + "&Shuttofftime=" + shuttOffTime + "&Currency="
					+ currencyType + "&Loanno=" + loanno + "&Nextduedate=" + nextDueDate + "&Nextdueamount="
					+ nextDueAmount + "&paymentstream=" + paymentStreamValue
					+ "&additionalcharge=" + additionalCharge + "&partnerid="+partnerId+"&appfrom=elmenia";

			// Only spaces are escaped, each becoming %20; other characters go in as they are.
			serviceURL = serviceURL.replaceAll(" ", "%20");
			Log.e(">>>>>", serviceURL);
			// The request runs off the main thread and its reply comes back through
			// Update.onPostExecute.
			new Update().execute(serviceURL);
		}

	}

	/**
	 * Adds, for each entry, installments times the period of its schedule index: 1 is 1 day, 2 is
	 * 7, 3 is 14, 4 is 30, and any other index adds nothing.
	 */
	public void calculateNoOfDayForCompletionDate(String[] selectsArray) {

		int noOfDays = 0;

		for (int i = 0; i < selectsArray.length; i++) {

			String[] stringArr = selectsArray[i].split(":");

			int paymencyCyle = Integer.parseInt(stringArr[2]);
			int installment = Integer.parseInt(stringArr[0]);

			if (paymencyCyle == 1) {
				for (int k = 0; k < installment; k++) {
					noOfDays += 1;
				}
			} else if (paymencyCyle == 2) {
				for (int k = 0; k < installment; k++) {
					noOfDays += 7;
				}
			} else if (paymencyCyle == 3) {
				for (int k = 0; k < installment; k++) {
					noOfDays += 14;
				}

			} else if (paymencyCyle == 4) {
				for (int k = 0; k < installment; k++) {
					noOfDays += 30;
				}
			}
		}

		// Reads the last entry, so selectsArray must hold at least one item.
		String lastPayment = selectsArray[selectsArray.length - 1];
		substractLastPaymentStreamValue(lastPayment, noOfDays);

	}

	/**
	 * Takes one period of the last entry's schedule off the count, so the span runs from the first
	 * payment to the last rather than one period past it; an unknown index passes 0 days. The
	 * labelled loop runs once and each branch breaks out after its single call.
	 */
	public void substractLastPaymentStreamValue(String lastPayment, int noOfDays) {

		String[] stringArr = lastPayment.split(":");
		int paymentCycle = Integer.parseInt(stringArr[2]);
		$: for (int i = 0; i < 1; i++) {
			if (paymentCycle == 1) {
				noOfDays = noOfDays - 1;
				addNumberOfDayForCompletionDate(noOfDays);
				break $;
			} else if (paymentCycle == 2) {
				noOfDays = noOfDays - 7;
				addNumberOfDayForCompletionDate(noOfDays);
				break $;
			} else if (paymentCycle == 3) {
				noOfDays = noOfDays - 14;
				addNumberOfDayForCompletionDate(noOfDays);
				break $;
			} else if (paymentCycle == 4) {
				noOfDays = noOfDays - 30;
				addNumberOfDayForCompletionDate(noOfDays);
				break $;
			} else {
				addNumberOfDayForCompletionDate(0);
				break $;
			}

		}

	}

	/**
	 * Parses the next payment date field's text as MM-dd-yyyy; on a ParseException the calendar
	 * keeps the current time, so the days are then counted from now.
	 */
	public void addNumberOfDayForCompletionDate(int noOfDays) {
		String strCurrentDate = edittext_nextpaymentdate.getText().toString();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(strCurrentDate));
		} catch (ParseException e) {
		}
		c.add(Calendar.DATE, noOfDays); // number of days to add
		// completionDate is kept as zero-padded MM-dd-yyyy for the request, while the field shows
		// the day-month name-year form.
		completionDate = format.format(c.getTime());
		changeDateForShow(completionDate);
	}

	/**
	 * Reorders MM-dd-yyyy into day-MonthName-year: month "03" parses to 3 and shows as March.
	 */
	public void changeDateForShow(String showDate) {
		String[] stringArr = showDate.split("-");

		String mm = getMonthName(Integer.parseInt(stringArr[0]));
		String newdate = stringArr[1] + "-" + mm + "-" + stringArr[2];
		editext_completiondate.setText(newdate);
	}

	/**
	 * Sends the save request on a background thread and hands the reply to updateRequestStatus2 on
	 * the main thread.
	 */
	class Update extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			return HttpManager.getData(args[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			updateRequestStatus2(result);
		}

	}

	/**
	 * Stops the progress started by submitNewContract in every case and shows a non-empty reply to
	 * the user as a dialog.
	 */
	public void updateRequestStatus2(String result) {

		// No reply (a failed request) shows nothing, as an empty one does.
		if (result != null && !result.equalsIgnoreCase("")) {
			Message.stopProgress();
			Message.showDialog(getActivity(), result);
		}

		Message.stopProgress();

	}

	/**
	 * Checks run in field order and stop at the first failure; each later failure clears the error
	 * marks of the fields before it, so only one mark shows at a time.
	 */
	private boolean validationCheck() {

		if (edittext_NumberOfInsytallment.length() == 0) {
			edittext_NumberOfInsytallment.setError("Please enter installment");
			return false;
		}

		if (editextt_amount.length() == 0) {
			editextt_amount.setError("Please enter amount");
			edittext_NumberOfInsytallment.setError(null);
			clearRedIconRemove(edittext_NumberOfInsytallment);
			return false;
		}

		// Position 0 of the schedule spinner counts as no choice.
		if ((spinner_PaymentSchedule.getSelectedItemPosition()) == 0) {
			Message.showDialog(getActivity(), "Please select payment schedule");
			editextt_amount.setError(null);
			clearRedIconRemove(edittext_NumberOfInsytallment, editextt_amount);
			return false;

		}

		clearRedIconRemove(edittext_NumberOfInsytallment, editextt_amount);

		return true;

	}

	/**
	 * Leaves the schedule choice in place so several entries can share it.
	 */
	private void clearFields() {
		edittext_NumberOfInsytallment.setText("");
		editextt_amount.setText("");
	}

	/**
	 * Every argument must be an EditText, or the cast throws.
	 */
	public void clearRedIconRemove(View... v) {
		for (int i = 0; i < v.length; i++) {
			((EditText) v[i]).setError(null);
		}
	}

	/**
	 * Checks vehicle, delivery date, currency, notification, grace days, additional charges and
	 * next payment date in that order, stopping at the first failure; position 0 on each checked
	 * spinner counts as no choice.
	 */
	public boolean validationCheckForFields() {

		if ((spinner_SelectVehicle.getSelectedItemPosition()) == 0) {
			Message.showDialog(getActivity(), "Please select vehicle");
			return false;
		}

		if (edittext_delivery_date.length() == 0) {
			edittext_delivery_date.setError("This field cannot be blank");
			return false;
		}

		if ((spinner_Currency.getSelectedItemPosition()) == 0) {
			Message.showDialog(getActivity(), "Please select currency");
			edittext_delivery_date.setError(null);
			clearRedIcon(edittext_delivery_date);
			return false;
		}

		if ((spinner_Notification.getSelectedItemPosition()) == 0) {
			Message.showDialog(getActivity(), "Please select notification");
			clearRedIcon(edittext_delivery_date);
			return false;

		}

		if (edittext_graceday.length() == 0) {
			edittext_graceday.setError("This field cannot be blank");
			clearRedIcon(edittext_delivery_date);
			return false;
		}

		if (edittext_additionalcahrges.length() == 0) {
			edittext_additionalcahrges.setError("This field cannot be blank");
			clearRedIcon(edittext_delivery_date);
			return false;
		}

		if (edittext_delivery_date.length() == 0) {
			edittext_delivery_date.setError("This field cannot be blank");
			return false;
		}

		if (edittext_nextpaymentdate.length() == 0) {
			edittext_nextpaymentdate.setError("This field cannot be blank");
			return false;
		}

		edittext_delivery_date.setError(null);
		clearRedIcon(edittext_delivery_date);

		return true;
	}

	public void clearRedIcon(View... v) {
		for (int i = 0; i < v.length; i++) {
			((EditText) v[i]).setError(null);
		}
	}

	/**
	 * Maps 1 to 12 onto English month names; any other value returns null.
	 */
	public String getMonthName(int i) {
		String monthName = null;
		switch (i) {
		case 1:
			monthName = "January";
			break;
		case 2:
			monthName = "February";
			break;
		case 3:
			monthName = "March";
			break;
		case 4:
			monthName = "April";
			break;
		case 5:
			monthName = "May";
			break;
		case 6:
			monthName = "June";
			break;
		case 7:
			monthName = "July";
			break;
		case 8:
			monthName = "August";
			break;
		case 9:
			monthName = "September";
			break;
		case 10:
			monthName = "October";
			break;
		case 11:
			monthName = "November";
			break;
		case 12:
			monthName = "December";
			break;

		}

		return monthName;
	}

	/**
	 * Next payment date picker; it writes static fields of the enclosing class and recomputes the
	 * completion date from the stream as it stands when the date is set.
	 */
	public static class SelectDatePayment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months run 0 to 11, so one is added before the month is stored or named.
			populateSetDate(year, month + 1, day);

			int streamCount = spinner_Plusminus.getAdapter().getCount();
			String[] selectsArray = null;
			// With an empty stream the completion date is left as it was.
			if (streamCount >= 1) {

				selectsArray = new String[streamCount];

				for (int i = 0; i < streamCount; i++) {
					selectsArray[i] = (String) spinner_Plusminus.getItemAtPosition(i);
				}
				calculateNoOfDayForCompletionDate(selectsArray);

			}

		}

		/**
		 * For each entry, adds installments times the period of its schedule index (1 is 1 day, 2
		 * is 7, 3 is 14, 4 is 30, others 0). Example: "3:250.0:2" and "2:100.0:4" give 3 × 7 + 2 ×
		 * 30 = 81 days.
		 */
		public void calculateNoOfDayForCompletionDate(String[] selectsArray) {

			int noOfDays = 0;

			for (int i = 0; i < selectsArray.length; i++) {

				String[] stringArr = selectsArray[i].split(":");

				int paymencyCyle = Integer.parseInt(stringArr[2]);
				int installment = Integer.parseInt(stringArr[0]);

				if (paymencyCyle == 1) {
					for (int k = 0; k < installment; k++) {
						noOfDays += 1;
					}
				} else if (paymencyCyle == 2) {
					for (int k = 0; k < installment; k++) {
						noOfDays += 7;
					}
				} else if (paymencyCyle == 3) {
					for (int k = 0; k < installment; k++) {
						noOfDays += 14;
					}

				} else if (paymencyCyle == 4) {
					for (int k = 0; k < installment; k++) {
						noOfDays += 30;
					}
				}
			}

			String lastPayment = selectsArray[selectsArray.length - 1];
			substractLastPaymentStreamValue(lastPayment, noOfDays);

		}

		/**
		 * Removes one period of the last entry's schedule, so 81 with a last index 4 becomes 51;
		 * an unknown index uses 0 days.
		 */
		public void substractLastPaymentStreamValue(String lastPayment, int noOfDays) {

			String[] stringArr = lastPayment.split(":");
			int paymentCycle = Integer.parseInt(stringArr[2]);
			$: for (int i = 0; i < 1; i++) {
				if (paymentCycle == 1) {
					noOfDays = noOfDays - 1;
					addNumberOfDayForCompletionDate(noOfDays);
					break $;
				} else if (paymentCycle == 2) {
					noOfDays = noOfDays - 7;
					addNumberOfDayForCompletionDate(noOfDays);
					break $;
				} else if (paymentCycle == 3) {
					noOfDays = noOfDays - 14;
					addNumberOfDayForCompletionDate(noOfDays);
					break $;
				} else if (paymentCycle == 4) {
					noOfDays = noOfDays - 30;
					addNumberOfDayForCompletionDate(noOfDays);
					break $;
				} else {
					addNumberOfDayForCompletionDate(0);
					break $;
				}

			}

		}

		/**
		 * Counts from nextDueDate, which is in month-day-year order, rather than the field text,
		 * which is in the display form; if parsing fails the calendar stays at the current time.
		 */
		public void addNumberOfDayForCompletionDate(int noOfDays) {
			String strCurrentDate = nextDueDate;
			SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
			Calendar c = Calendar.getInstance();
			try {
				c.setTime(format.parse(strCurrentDate));
			} catch (ParseException e) {
			}
			// Calendar.add rolls over months and years, so 51 days can land in a later month or
			// year.
			c.add(Calendar.DATE, noOfDays); // number of days to add
			completionDate = format.format(c.getTime());
			changeDateForShow(completionDate);
		}

		public void changeDateForShow(String showDate) {
			String[] stringArr = showDate.split("-");

			String mm = getMonthName(Integer.parseInt(stringArr[0]));
			String newdate = stringArr[1] + "-" + mm + "-" + stringArr[2];
			editext_completiondate.setText(newdate);
		}

		/**
		 * Stores the date as month-day-year without padding, so month 3 and day 5 give "3-5-" plus
		 * the year, and shows it as "5-March-" plus the year.
		 */
		public void populateSetDate(int year, int month, int day) {
			nextDueDate = month + "-" + day + "-" + year;

			String newdate = day + "-" + getMonthName(month) + "-" + year;
			edittext_nextpaymentdate.setText(newdate);
		}

		public String getMonthName(int i) {
			String monthName = null;
			switch (i) {
			case 1:
				monthName = "January";
				break;
			case 2:
				monthName = "February";
				break;
			case 3:
				monthName = "March";
				break;
			case 4:
				monthName = "April";
				break;
			case 5:
				monthName = "May";
				break;
			case 6:
				monthName = "June";
				break;
			case 7:
				monthName = "July";
				break;
			case 8:
				monthName = "August";
				break;
			case 9:
				monthName = "September";
				break;
			case 10:
				monthName = "October";
				break;
			case 11:
				monthName = "November";
				break;
			case 12:
				monthName = "December";
				break;

			}

			return monthName;
		}
	}

	/**
	 * Delivery date picker; it only writes deliveryDate and the delivery field and leaves the
	 * completion date alone.
	 */
	public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			populateSetDate(year, month + 1, day);

		}

		/**
		 * Same storage and display forms as the payment picker's populateSetDate, with the month
		 * already shifted by one in onDateSet.
		 */
		public void populateSetDate(int year, int month, int day) {
			deliveryDate = month + "-" + day + "-" + year;

			String newdate = day + "-" + getMonthName(month) + "-" + year;
			edittext_delivery_date.setText(newdate);
		}

		public String getMonthName(int i) {
			String monthName = null;
			switch (i) {
			case 1:
				monthName = "January";
				break;
			case 2:
				monthName = "February";
				break;
			case 3:
				monthName = "March";
				break;
			case 4:
				monthName = "April";
				break;
			case 5:
				monthName = "May";
				break;
			case 6:
				monthName = "June";
				break;
			case 7:
				monthName = "July";
				break;
			case 8:
				monthName = "August";
				break;
			case 9:
				monthName = "September";
				break;
			case 10:
				monthName = "October";
				break;
			case 11:
				monthName = "November";
				break;
			case 12:
				monthName = "December";
				break;

			}

			return monthName;
		}
	}

	/**
	 * Fetches the stored grace days and disable time of a FlexDevices vehicle by id and shows them
	 * in the form, with progress shown while the request runs.
	 */
	class GetFlexDeviceDetailsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			Message.startProgress(getActivity());
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			// The partner id from shared preferences goes into the query along with the vehicle
			// id.
			SharedPreferences prefs = getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);

			String partnerId = prefs.getString("partnerID", "");
			return HttpManager.getData(Constant.BASE_URL
					+ "GetFlexDeviceDetail_ByVehicleid.aspx?vehicleid=" + params[0] + "&partnerid="
					+ partnerId + "&appfrom=elmenia");
		}

		@Override
		protected void onPostExecute(String result) {
			Message.stopProgress();

			Log.d("response", " " + result);
			// parse data
			// No reply (a failed request) leaves the grace days and disable time as they are.
			if (result == null) {
				return;
			}

			// Only the first object of the returned JSON array is read; a reply that is not an
			// array, or is empty, throws JSONException, which is caught and logged, leaving any
			// field already set.
			try {
				JSONArray jsonArr = new JSONArray(result);
				JSONObject object = jsonArr.getJSONObject(0);

				edittext_graceday.setText("" + object.getString("GraceDays"));

				// ShutoffTime is read as a whole hour in text form.
				int shutoftime = Integer.parseInt(object.getString("ShutoffTime"));

				String[] vehicleDisableTime = getActivity().getResources().getStringArray(R.array.array_of_time_vehicle_disable);

				ArrayList<String> arrayOfTimeString = new ArrayList<>();

				for (int i = 0; i < vehicleDisableTime.length; i++) {

					arrayOfTimeString.add("" + vehicleDisableTime[i]);

				}

				Log.d("", "" + arrayOfTimeString.indexOf(object.getString("ShutoffTime") + ":00 PM"));
				Log.d("", "" + arrayOfTimeString.indexOf(object.getString("ShutoffTime") + ":00 AM"));
				// Hours above 12 are matched against the PM labels of the disable time array, so
				// 15 selects "3:00 PM"; other hours keep their number with AM, so 9 selects "9:00
				// AM".
				if (shutoftime > 12) {

					spinner_VehicleDisable.setSelection(arrayOfTimeString.indexOf((shutoftime - 12) + ":00 PM"));
				} else {
					spinner_VehicleDisable.setSelection(arrayOfTimeString.indexOf(object.getString("ShutoffTime")
							+ ":00 AM"));
				}
				Log.d("GraceDays", " " + object.getString("GraceDays"));
				Log.d("ShutoffTime", " " + object.getString("ShutoffTime"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

}
