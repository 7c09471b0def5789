/*
 * Shows one contract in an editable form inside the ContractHome activity, lets the user change
 * part of its payment terms, and sends the result to the server. onCreateView binds the views,
 * attaches listeners and fills the form from one of ContractHome's static contract models, chosen
 * by the IDENTIFIED argument. The edit-option spinner drives the rest of the form. Each of its
 * four positions switches a fixed set of fields, spinners and the plus/minus buttons between
 * editable and locked, and a shared flag decides whether tapping the next-payment date opens the
 * date picker. The plus and minus buttons add or remove 'installments:amount:schedule' records in
 * the payment-stream spinner. Save builds one query-string URL from the form and the model, runs
 * it on the Update task, and reports the reply through Message dialogs and a refresh of the host.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the listener for its own spinners and buttons, so onItemSelected and onClick both branch
 * on the id of the view that reported.
 */
public class DelinquentUpdate extends Fragment implements AdapterView.OnItemSelectedListener,View.OnClickListener
{
	/**
	 * Host activity saved in onAttach; it is cast to ContractHome for the progress and refresh
	 * calls and is used to read preferences in getUserName.
	 */
	Activity activity;
	Button buttonMinus,buttonPlus,buttonSave;
	int positionOfSpinner;
	/**
	 * Set true only by edit option 1 and set false by options 0, 2 and 3; the next-payment-date
	 * click listener checks it before showing the picker.
	 */
	boolean statusNextPaymentDateListener;
	EditText edittext_loan_number,edittext_delivery_date,edittext_currency,edittext_additional_cahrges,
	edittext_total_amount,edittext_completion_date,edittext_graceday,edittext_installment,edittext_amount,edittext_notification;
	/**
	 * Static so that the static SelectDateFragment can write the picked date into it; it therefore
	 * holds the view of whichever instance of this fragment ran findResourceById last.
	 */
	static EditText edittext_next_payment_date;
	Spinner spinner_EditOption,spinner_vehicle_disable,spinner_PaymentSchdule,spinner_Currency,spinner_Notification,spinner_PaymentStream;
	RelativeLayout relativeOfVehicle,relative_plusminus_layout,relativepaymentschedule,relave_currency,relativenotification;
	/**
	 * Adapter of the payment-stream spinner. setPaymentStream rebuilds it, the plus and minus
	 * buttons grow or shrink it, and Save reads its last item.
	 */
	ArrayAdapter<String> spinnerAdapter;
	// header plus the entries loaded from the server; Remove takes only entries after these
	int loadedEntries=1;
	ImageView imageviewArrow;
	boolean statusOfText=false;
	/**
	 * Filled only by addValueInHashmapCurrency; setCurrencySpinner looks names up in
	 * ContractHome.hashMapCurrency, not in this map.
	 */
	HashMap<String, String> hashMapCurrency=new HashMap<>();
	/**
	 * modelObjectOne is the contract on screen, picked in setValue; submitDataOfDelinquit points
	 * categoryObject at the same object before reading the values it sends.
	 */
	ContractModel modelObjectOne,categoryObject;
	ArrayList<ContractModel> listForList;
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Kept for the ContractHome casts and the preferences read in getUserName.
		this.activity=activity;
	}
	/**
	 * *************************************************************************
	 *  ==========================LIFECYCLE FOR THE FRAGMENT==============================
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflated without attaching to the container, because the fragment manager adds the
		// returned root view itself.
		View view=inflater.inflate(R.layout.delinquent_update, container,false);
		// Must run first: setListenerOnView and setValue both use the fields it assigns.
		findResourceById(view);
		setListenerOnView();
		// Needs the views and the edit-option adapter already in place; it also builds the
		// payment-stream adapter that the plus and minus buttons work on.
		setValue();
		return view;
	}

	/**
	 * *************************************************************************
	 *  ==========================SET LISTENER==============================
	 */
	private void setListenerOnView() 
	{
		// Every spinner registered here reports to onItemSelected, but only the edit-option
		// spinner changes the form; the others just keep their selection.
		spinner_EditOption.setOnItemSelectedListener(this);
		spinner_vehicle_disable.setOnItemSelectedListener(this);
		spinner_Notification.setOnItemSelectedListener(this);
		spinner_PaymentSchdule.setOnItemSelectedListener(this);
		spinner_Currency.setOnItemSelectedListener(this);
		// buttonMinus gets no listener here. setButtonBackgroundEnable attaches one when edit
		// option 1 is chosen, and options 0, 2 and 3 take the listeners of both plus and minus
		// away again.
		buttonPlus.setOnClickListener(this);
		// Save keeps this listener in every edit option, because no mode touches it.
		buttonSave.setOnClickListener(this);
	}

	/**
	 * *************************************************************************
	 *  ==========================ASSIGN MEMORY FOR ID==============================
	 */
	private void findResourceById(View view) 
	{
		// These five layouts wrap the spinners and the plus/minus row; disableSpinnerByLayout and
		// enableSpinnerByLayout switch their direct children for each edit option.
		relativeOfVehicle=(RelativeLayout) view.findViewById(R.id.relativevehicledisabel);
		relative_plusminus_layout=(RelativeLayout) view.findViewById(R.id.relative_layout_plusminus);
		relativepaymentschedule=(RelativeLayout)view.findViewById(R.id.relativepaymentschedule);
		relave_currency=(RelativeLayout)view.findViewById(R.id.relativecurencyspinner);
		relativenotification=(RelativeLayout) view.findViewById(R.id.relativenotification);

		// The edit-option spinner; its positions 0 to 3 select the cases in setEditetxtPattern.
		spinner_EditOption=(Spinner) view.findViewById(R.id.spinner_layout_selectcustomer);
		spinner_vehicle_disable=(Spinner) view.findViewById(R.id.spinner_layout_vehicledisabel);
		spinner_PaymentSchdule=(Spinner) view.findViewById(R.id.spinner_layout_paymentschedule);
		spinner_Currency=(Spinner) view.findViewById(R.id.spinner_layout_currency);
		spinner_PaymentStream=(Spinner) view.findViewById(R.id.spinner_layout_plusminus);
		edittext_loan_number=(EditText) view.findViewById(R.id.edittext_layout_contracyloan);
		edittext_delivery_date=(EditText) view.findViewById(R.id.edittext_layout_customer_deliverydate);
		edittext_currency=(EditText) view.findViewById(R.id.edittext_layout_first_name);
		spinner_Notification=(Spinner) view.findViewById(R.id.spinner_layout_methodnotification);
		edittext_additional_cahrges=(EditText) view.findViewById(R.id.edittext_layout_additional);
		edittext_total_amount=(EditText) view.findViewById(R.id.edittext_layout_totalamount);
		edittext_next_payment_date=(EditText) view.findViewById(R.id.edittext_layout_account_nextpayment);
		edittext_completion_date=(EditText) view.findViewById(R.id.edittext_layout_completiondate);
		edittext_graceday=(EditText) view.findViewById(R.id.edittext_layout_graceday);
		edittext_installment=(EditText) view.findViewById(R.id.edittext_layout_numberofintallment);
		edittext_amount=(EditText) view.findViewById(R.id.edittext_layout_amount);
		buttonPlus=(Button) view.findViewById(R.id.buttonPlus);
		buttonMinus=(Button) view.findViewById(R.id.buttonMinus);
		buttonSave=(Button) view.findViewById(R.id.buttonSave);
		// Placeholder model only; submitDataOfDelinquit replaces it with modelObjectOne before
		// reading anything from it.
		categoryObject=new ContractModel();
		// The listener stays attached for the fragment's whole life; switching edit options only
		// flips the flag it checks.
		edittext_next_payment_date.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The picker opens only while statusNextPaymentDateListener is true, and only edit
				// option 1 sets it true.
				if(statusNextPaymentDateListener==true)
				{
					DialogFragment newFragment = new SelectDateFragment();
					// Shown through the fragment manager under the tag "DatePicker"; the picked
					// date reaches the field through the static edittext_next_payment_date.
					newFragment.show(getFragmentManager(), "DatePicker");
				}
			}
		});
		// The order of this array fixes the positions 0 to 3 that setEditetxtPattern switches on.
		String []mStringOfSpinner=getActivity().getResources().getStringArray(R.array.array_list_of_select_parameter);
		try {
			// simple_spinner_item draws the closed spinner and simple_list_item_1 draws each
			// dropdown row.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, mStringOfSpinner);
			adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			spinner_EditOption.setAdapter(adapter);
		}
		catch (Exception e) 
		{
			Log.d("1????",e.toString());
		}
	}
	
	/**
	 * *************************************************************************
	 *  ==========================SET VALUE==============================
	 */
	private void setValue() 
	{
		// The fragment must be created with an "IDENTIFIED" string argument. It is compared,
		// ignoring case, against four names, and an unmatched value leaves the fresh empty
		// ContractModel in place.
		String identifiedOfData=getArguments().getString("IDENTIFIED");
		modelObjectOne=new ContractModel();
		if(identifiedOfData.equalsIgnoreCase("ActiveData"))
		{
			modelObjectOne=ContractHome.modelObjectSecondActive;
		}
		else if(identifiedOfData.equalsIgnoreCase("DelinquitData"))
		{
			modelObjectOne=ContractHome.modelObjectSecondDelinquit;
		}
		else if(identifiedOfData.equalsIgnoreCase("GraceDayData"))
		{
			modelObjectOne=ContractHome.modelObjectSecondGraceday;
		}
		else if(identifiedOfData.equalsIgnoreCase("UploadData"))
		{
			modelObjectOne=ContractHome.modelObjectSecondUpload;
		}
		//Value Set As Per ContractID
		edittext_loan_number.setText(modelObjectOne.getLoanNumber());
		edittext_delivery_date.setText(modelObjectOne.getDeliveryDate());
		// A schedule of -1 means none is stored, and the spinner keeps its default selection. Any
		// other value is used directly as the spinner position, so it must lie within the
		// payment-schedule list.
		if(modelObjectOne.getPaymentSchedule()==-1)
		{}
		else
		{
			spinner_PaymentSchdule.setSelection(modelObjectOne.getPaymentSchedule());
		}
		// Currency, payment stream and vehicle-disable each read the model and fill their own
		// spinner; setPaymentStream also resets loadedEntries.
		setCurrencySpinner(modelObjectOne);
		setPaymentStream(modelObjectOne);
		setVehicleDisable(modelObjectOne);
		// Grace days are numeric in the model, and appending an empty string turns them into text,
		// so 5 is shown as "5".
		edittext_graceday.setText(modelObjectOne.getGraceDays()+"");
		
		String arr[] = getActivity().getResources().getStringArray(R.array.array_of_notification);
		// The stored notification text is matched, ignoring case, against the notification array;
		// a miss (-1) leaves the spinner unchanged.
		int pos=indexOfString(modelObjectOne.getNotification(), arr);
		if(pos==-1)
		{}
		else
		{
			spinner_Notification.setSelection(pos);
		}
		edittext_additional_cahrges.setText(modelObjectOne.getAdditionaCaharges());
		edittext_total_amount.setText(modelObjectOne.getTotalAmount());
		// Shown as stored; changeFormatOfDate later parses whatever text this field holds at Save
		// time.
		edittext_next_payment_date.setText(modelObjectOne.getNextPaymentDate());
		edittext_completion_date.setText(modelObjectOne.getCompletionDate());
	}
	
	/**
	 * Selects the vehicle-disable entry whose text equals the model's value, ignoring case; with
	 * no match the current selection stays.
	 */
	private void setVehicleDisable(ContractModel modelObjectOne2) 
	{
		String arr[] = getActivity().getResources().getStringArray(R.array.array_of_time_vehicle_disable);
		int pos=indexOfString(modelObjectOne2.getVehicleDisable(), arr);
		if(pos==-1)
		{}
		else
		{
			spinner_vehicle_disable.setSelection(pos);
		}
	}

	/**
	 * Rebuilds the payment-stream adapter as a "Payment Stream" header followed by the model's
	 * entries, split on '&'. For "a&b" the list becomes header, "a", "b" and loadedEntries becomes
	 * 3, so the minus button can only remove items at position 3 or later. An empty string splits
	 * into one empty entry, which gives a count of 2.
	 */
	public void setPaymentStream(ContractModel modelObjectOne2) 
	{
		try
		{
			String data=modelObjectOne2.getPaymentStream();
			// Created with android.R.id.text1 as the text view id and no initial list, so the
			// items are added one at a time below.
			spinnerAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, android.R.id.text1);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_PaymentStream.setAdapter(spinnerAdapter);
			// The header sits at position 0 and is counted in loadedEntries, so the minus button
			// never removes it.
			spinnerAdapter.add("Payment Stream");
			String []split=splitData(data);
			for(String s:split)
			{
				spinnerAdapter.add(s);
			}
			spinnerAdapter.notifyDataSetChanged();
		}
		catch (Exception e) 
		{
		}
		// Also runs when the try block failed. If the stream is null, split throws after the
		// header was added, so loadedEntries becomes 1.
		loadedEntries=spinnerAdapter.getCount();
	}

	/**
	 * String.split takes a regular expression in which '&' has no special meaning, so the text is
	 * split at each ampersand; trailing empty pieces are dropped, so "a&b&" gives two entries.
	 */
	private String[] splitData(String data) 
	{
		return data.split("&");
	}

	/**
	 * *************************************************************************
	 *  ==========================SET NAME IN CURRENCY SPINNER BY CURRENCY CODE==============================
	 */
	public void setCurrencySpinner(ContractModel modelObjectOne2) 
	{
		try
		{
			// The adapter holds at most one item: the display name that
			// ContractHome.hashMapCurrency holds for the model's currency code. When there is no
			// name, this adapter is never attached and the spinner keeps what it had.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, android.R.id.text1);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(ContractHome.hashMapCurrency.get(modelObjectOne2.getCurrency())==null){}
			else{
			adapter.add(ContractHome.hashMapCurrency.get(modelObjectOne2.getCurrency()));
			spinner_Currency.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
		catch (Exception e) 
		{
			Log.d(">>>>>>",e.toString());
		}
	}
	
	
	/**
	 * *************************************************************************
	 *  ===========SEARCH STRING IN STRING ARRAY AND RETURN POSITION==============================
	 */
	public int indexOfString(String s,String arr[]) 
	{
		// Linear scan that returns the first index whose entry equals s, ignoring case, or -1. For
		// example, "sms" against {"Email", "SMS"} gives 1. s must not be null, because
		// equalsIgnoreCase is called on it.
		for (int temp = 0; temp < arr.length; temp++) 
		{
			if (s.equalsIgnoreCase(arr[temp]))
			{
				return temp;
			}
		}
		return -1;
	}
	
	
	/**
	 * *************************************************************************
	 *  ==========================IMPLEMENTS METHOD FOR SPINNER==============================
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
	{
		// Only the edit-option spinner changes the form. The position is read back from that
		// spinner, which matches the position passed to this callback.
		if(parent.getId()==R.id.spinner_layout_selectcustomer)
		{
			//For Select Customer Spinner
			setEditetxtPattern(spinner_EditOption.getSelectedItemPosition(),parent);
		}
	}
		/**
		 * *************************************************************************
		 *  ================SET THE PATTERN FOR EDITEXT ON THE BASIS OF SPINNER VALUE===============
		 */
		private void setEditetxtPattern(int position,AdapterView<?> parent) 
		{
			// Each case sets all nine of the edit texts it manages, all five spinners and their
			// layouts, and both plus and minus, so the form looks the same whichever option was
			// chosen before. Positions outside 0 to 3 change nothing.
			switch (position) 
			{
			// Option 0 locks the whole form and removes the plus and minus listeners; only Save
			// stays active.
			case 0:
				//****DISABLE**********//
				setEditTextBackgroundDisable(edittext_loan_number,edittext_delivery_date,edittext_additional_cahrges,
						edittext_total_amount,edittext_next_payment_date,edittext_completion_date,edittext_installment,edittext_amount,
						edittext_graceday);
				// With the flag cleared, taps on the next-payment date do nothing.
				statusNextPaymentDateListener=false;
				//***********DISABLE **************//
				setSpinnerBackgroundDisable(spinner_vehicle_disable,spinner_PaymentSchdule,spinner_Currency,spinner_Notification,spinner_PaymentStream);
				//**********DISABLE RELATIVE LAYOUT CHILD*********//
				disableSpinnerByLayout(relativeOfVehicle,relative_plusminus_layout,relativepaymentschedule,relave_currency,relativenotification);
				//***********DISABLE BUTTON***************//
				setButtonBackgroundDisable(buttonMinus,buttonPlus);
				// Recolours each spinner's selected text after the locks are applied, so grey
				// marks read-only values; every spinner needs a selected view for the casts to
				// work.
				spinnerTextColorFormatting(position,parent);
				break;
			// Option 1 opens the payment terms. Grace days, installments, amount and next-payment
			// date become editable, and so do the payment-schedule, payment-stream and
			// vehicle-disable spinners and the plus/minus buttons. Currency and notification stay
			// locked.
			case 1:
				//**********DISABLE***************//
				setEditTextBackgroundDisable(edittext_loan_number,edittext_delivery_date,edittext_additional_cahrges,edittext_completion_date,
						edittext_total_amount);
				//***********ENABLE****************//
				setEditTextBackgroundEnable(edittext_graceday,edittext_installment,edittext_amount,edittext_next_payment_date);
				// Lets the next-payment-date field open the date picker;
				// setEditTextBackgroundEnable keeps the field itself non-focusable.
				statusNextPaymentDateListener=true;
				//********ENABLE*********//
				setSpinnerBackgroundEnable(spinner_PaymentSchdule,spinner_PaymentStream,spinner_vehicle_disable);
				//******DISABLE*********//
				setSpinnerBackgroundDisable(spinner_Currency,spinner_Notification);
				//*******ENABLE RELATIVE LAYOUT CHILD*********//
				enableSpinnerByLayout(relativepaymentschedule, relative_plusminus_layout,relativeOfVehicle);
				//********DISABLE RELATIVE LAYOUT CHILD***********//
				disableSpinnerByLayout(relave_currency, relativenotification);
				//************************ENABLE BUTTON************************//
				setButtonBackgroundEnable(buttonMinus,buttonPlus);
				spinnerTextColorFormatting(position,parent);
				break;
			// Option 2 opens only the notification spinner; every other field is locked and the
			// plus/minus listeners are removed.
			case 2:
				statusNextPaymentDateListener=false;
				//***************DISABLE****************//
				setEditTextBackgroundDisable(edittext_loan_number,edittext_delivery_date,edittext_additional_cahrges,
						edittext_total_amount,edittext_next_payment_date,edittext_completion_date,edittext_installment,edittext_amount,
						edittext_graceday);
				//*******************ENABLE************//
				setSpinnerBackgroundEnable(spinner_Notification);
				//***********************DISABLE*********************//
				setSpinnerBackgroundDisable(spinner_vehicle_disable,spinner_PaymentSchdule,spinner_Currency,spinner_PaymentStream);
				//*******************ENABLE RELATIVE LAYOUT CHILD******************//
				enableSpinnerByLayout(relativenotification);
				//******************DISABLE RELATIVE LAYOUT CHILD********************//
				disableSpinnerByLayout(relativeOfVehicle, relativepaymentschedule,relave_currency,relative_plusminus_layout);
				//**************DISABLE BUTTON******************//
				setButtonBackgroundDisable(buttonMinus,buttonPlus);
				spinnerTextColorFormatting(position,parent);
				break;
			// Option 3 applies the same locks as option 0.
			case 3:
				statusNextPaymentDateListener=false;
				//*****************DISABLE*****************//
				setEditTextBackgroundDisable(edittext_loan_number,edittext_delivery_date,edittext_additional_cahrges,
						edittext_total_amount,edittext_next_payment_date,edittext_completion_date,edittext_installment,edittext_amount,
						edittext_graceday);
				//***************DISABLE******************//
				setSpinnerBackgroundDisable(spinner_vehicle_disable,spinner_PaymentSchdule,spinner_Currency,spinner_Notification,spinner_PaymentStream);
				//***************DISABLE RELATIVE LAYOUT CHILD*****************//
				disableSpinnerByLayout(relativeOfVehicle, relative_plusminus_layout,relativepaymentschedule,relave_currency,relativenotification);
				//***************DISABLE BUTTON******************//
				setButtonBackgroundDisable(buttonMinus,buttonPlus);
				spinnerTextColorFormatting(position,parent);
				break;
			default:
				break;
			}
		}
		
		/**
		 * ============DISABLE SPINNER BY LAYOUT ID============
		 */
		public void disableSpinnerByLayout(RelativeLayout...layout) 
		{
			for(RelativeLayout l:layout)
			{
				for(int i=0;i<l.getChildCount();i++)
				{
					View v=l.getChildAt(i);
					v.setEnabled(false);
				}
			}
		}
		/**
		 * ============ENABLE SPINNER BY LAYOUT ID============
		 */
		public void enableSpinnerByLayout(RelativeLayout...layout) 
		{
			for(RelativeLayout l:layout)
			{
				for(int i=0;i<l.getChildCount();i++)
				{
					View v=l.getChildAt(i);
					v.setEnabled(true);
				}
			}
		}
		
		/**
		 * ===========SET COLOR AFTER SELECTED OF ITEM BY SPINNER===========
		 */
		public void spinnerTextColorFormatting(int position,AdapterView<?> parent) 
		{
			// Positions match setEditetxtPattern. Black marks the spinners that the option makes
			// editable and grey the locked ones, so option 1 turns vehicle-disable,
			// payment-schedule and payment-stream black, option 2 only notification, and options 0
			// and 3 none.
			if(position==0)
			{
				((TextView)spinner_vehicle_disable.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_Notification.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_PaymentSchdule.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_Currency.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_PaymentStream.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
			}
			else if(position==1)
			{
				((TextView)spinner_vehicle_disable.getSelectedView()).setTextColor(getResources().getColor(R.color.color_black));
				((TextView)spinner_Notification.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_PaymentSchdule.getSelectedView()).setTextColor(getResources().getColor(R.color.color_black));
				((TextView)spinner_Currency.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_PaymentStream.getSelectedView()).setTextColor(getResources().getColor(R.color.color_black));
			}
			else if(position==2)
			{
				((TextView)spinner_vehicle_disable.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_Notification.getSelectedView()).setTextColor(getResources().getColor(R.color.color_black));
				((TextView)spinner_PaymentSchdule.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_Currency.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_PaymentStream.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
			}
			else if(position==3)
			{
				((TextView)spinner_vehicle_disable.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_Notification.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_PaymentSchdule.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_Currency.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
				((TextView)spinner_PaymentStream.getSelectedView()).setTextColor(getResources().getColor(R.color.color_grey_text));
			}
		}

		/**
		 * *************************************************************************
		 *  ==========================DISABLE EDITTEXT AS PER VIEW SEEN========================
		 */
		private void setEditTextBackgroundDisable(EditText...edit)
		{
			// Locks an edit text: light text colour, no focus in either mode, not clickable, and
			// the non-clickable background. The text itself is kept.
			for(EditText e:edit)
			{
				e.setTextColor(Color.parseColor("#FAFAFA"));
				e.setFocusable(false);
				e.setFocusableInTouchMode(false);
				e.setClickable(false);
				e.setBackgroundResource(R.drawable.edittext_non_clickable);
			}
		}

		/**
		 * *************************************************************************
		 *  ==========================DISABLE SPINNER BACKROUNG AS PER VIEW SEEN========================
		 */
		private void setSpinnerBackgroundDisable(Spinner...spinner) 
		{
			// Only focus, clickability and background change here; the enabled state is set
			// separately through the wrapping layouts.
			for(Spinner s:spinner)
			{
				s.setFocusable(false);
				s.setFocusableInTouchMode(false);
				s.setClickable(false);
				s.setBackgroundResource(R.drawable.spinner_style_rectangle);
			}
		}

		/**
		 * *************************************************************************
		 *  ==========================ENABLE EDITTEXT AS PER VIEW SEEN========================
		 */
		private void setEditTextBackgroundEnable(EditText...edit) 
		{
			// Unlocks an edit text with black text, focus in both modes, clickability and the
			// white background.
			for(EditText e:edit)
			{
				e.setTextColor(Color.BLACK);
				e.setFocusable(true);
				e.setFocusableInTouchMode(true);
				e.setClickable(true);
				e.setBackgroundResource(R.drawable.edittext_clickable_white);
				// The next-payment date stays non-focusable, so a tap goes to its click listener
				// and opens the picker instead of the keyboard; the date is then set only through
				// the picker.
				if(e==edittext_next_payment_date)
				{
					edittext_next_payment_date.setFocusable(false);
				}
			}
		}
		
		/**
		 * *************************************************************************
		 *  ==========================ENABLE SPINNER BACKROUNG AS PER VIEW SEEN========================
		 */
		private void setSpinnerBackgroundEnable(Spinner...spinner) 
		{
			for(Spinner s:spinner)
			{
				s.setFocusable(true);
				s.setFocusableInTouchMode(true);
				s.setClickable(true);
				s.setBackgroundResource(android.R.color.transparent);
			}
		}

		/**
		 * *************************************************************************
		 *  ==========================DISABLE BUTTON BACKROUND==============================
		 */
		private void setButtonBackgroundDisable(Button...button) 
		{
			// Greys the text and removes the click listener, which is what stops the button from
			// acting; the enable helper attaches the listener again.
			for(Button b:button)
			{
				b.setTextColor(Color.parseColor("#757575"));
				b.setOnClickListener(null);
			}
		}

		/**
		 * *************************************************************************
		 *  ==========================ENABAL BUTTON BACKROUND==============================
		 */
		private void setButtonBackgroundEnable(Button...button)
		{
			// Restores this fragment as listener.
			for(Button b:button)
			{
				b.setTextColor(Color.BLACK);
				b.setOnClickListener(this);
			}
		}

		/**
		 * *************************************************************************
		 *  ==========================STOP THE PROGRESS BAR OF THE HOST ACTIVITY==============================
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			// Runs after the host activity is created. The host must be a ContractHome or the cast
			// fails; its progress bar is stopped once this form exists.
			super.onActivityCreated(savedInstanceState);
			((ContractHome)activity).stopProgressBar();
		}
		
		/**
		 * *************************************************************************
		 *  ==========================AUTO CALENDER DATE FROM FRAGMENT FOR EDITTEXT==============================
		 */
		public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener 
		{
			 /**
			  * The dialog reports back to this same fragment through onDateSet.
			  */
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
			    public void onDateSet(DatePicker view, int year, int month, int day) 
			    {
			      // DatePicker months start at 0, so adding 1 turns 2 into 3, which getMonthName
			      // maps to March.
			      populateSetDate(year, month+1, day);
			    }
			    
			    public void populateSetDate(int year, int month, int day) 
			    {
					// Writes "day Month,year" with a space after the day and no space after the
					// comma, so 7, March and a year give "7 March," followed by the year. The day
					// has no leading zero, and changeFormatOfDate parses exactly this shape.
					edittext_next_payment_date.setText(day+" "+getMonthName(month)+","+year);
				}
				
				/**
				 * Maps 1 to 12 to English month names; any other number yields null, which string
				 * concatenation prints as "null".
				 */
				private String getMonthName(int month) 
				{
					switch (month) 
					{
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
		
		/**
		 * *************************************************************************
		 *  ==========================METHOD IMPLEMENTED BY CLICK EVENT==============================
		 */
		@Override
		public void onClick(View v) 
		{
			// The plus, minus and Save buttons arrive here; the date field has its own listener.
			int id=v.getId();
			switch (id) 
			{
			case R.id.buttonPlus:
				// The inputs are read before validationCheck runs and are used only if it passes.
				String installments=edittext_installment.getText().toString();
				String amount=edittext_amount.getText().toString();
				int schedulePosition=spinner_PaymentSchdule.getSelectedItemPosition();
				boolean status=validationCheck();
				if(status)
				{
					// A record has the form "installments:amount:scheduleposition"; 6 installments
					// of 250 on schedule position 2 give "6:250:2". It is appended after the
					// loaded entries, so the minus button may remove it later.
					String finaldata=installments+":"+amount+":"+schedulePosition;
					spinnerAdapter.add(finaldata);
					spinnerAdapter.notifyDataSetChanged();
					clearFields();
					// clearFields empties both inputs so the next record starts blank; the
					// schedule selection is kept.
					Message.showDialog(getActivity(), "Record Added");
				}
				break;
			case R.id.buttonMinus:
				// Takes the selected record out if it was added with the plus button; the header and
				// the loaded entries stay.
				if(spinner_PaymentStream.getSelectedItemPosition()>=loadedEntries)
				{
					// ArrayAdapter.remove drops the first item whose text equals the selected
					// item's text.
					spinnerAdapter.remove((String)spinner_PaymentStream.getSelectedItem());
					spinnerAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.buttonSave:
				 // What Save sends depends on the current field values and the model; the edit
				 // option only shows up as the editoption parameter.
				 submitDataOfDelinquit();
				 break;
			default:
				break;
			}
		}
		
		/**
		 * *************************************************************************
		 *  ==========================SUBMIT THE DATA OF DELINQUIT WITH API CALL==============================
		 */
		private void submitDataOfDelinquit() 
		{
			// With no connection nothing is sent and no message is shown.
			boolean statusConnection=InternetConnectionCheck.isOnLine(getActivity());
			if(statusConnection)
			{
				// The progress dialog started here is closed in updateRequestStatus2 when the task
				// returns.
				Message.startProgress(getActivity());
				// Same object as modelObjectOne, so the values read from it come from the contract
				// loaded in setValue, not from the form.
				categoryObject=modelObjectOne;
				int contractid=categoryObject.getContractId();
				String vehicleid=categoryObject.getVehicelId();
				int companyid=categoryObject.getCompanyId();
				int customerid=categoryObject.getCustomerID();
				String deliverydate=categoryObject.getDeliverDateOriginal();
				
				
				// The schedule is sent as its spinner position, the same number the plus button
				// puts into records.
				int paymentcycle=spinner_PaymentSchdule.getSelectedItemPosition();
				// Payment count and amount come from the model; the installments and amount fields
				// only feed the payment-stream records.
				int paymentcount=categoryObject.getPaymentCount();
				String paymentamount=categoryObject.getTotalAmount();
				String graceday=edittext_graceday.getText().toString();
				String completeddate=categoryObject.getCompletionDateOriginal();
				// Keeps the text before the first space, so "D T" becomes "D". The stored
				// completion date must contain a space for this cut.
				completeddate=completeddate.substring(0, completeddate.indexOf(' '));
				String notification=(String) spinner_Notification.getSelectedItem();
				
				
				// Only one stream entry is sent: the last adapter item. With the header, two
				// loaded entries and one added record the count is 4, index 3 is read and the
				// added record goes out. With only the header the count minus 1 is 0 and an empty
				// string is sent.
				String paymentstream="";
				int countPaymentStream=spinner_PaymentStream.getAdapter().getCount()-1;
				if(countPaymentStream>0)
				{
					paymentstream=(String)spinner_PaymentStream.getItemAtPosition(countPaymentStream);
				}
				
				String addicharges=categoryObject.getAdditionaCaharges();
				String username=getUserName();
				// Sends the text of the selected vehicle-disable item, not its position.
				String shutofftime=spinner_vehicle_disable.getSelectedItem().toString();
				Log.d(">>>", shutofftime);
				String currency=categoryObject.getCurrency();
				String loanno=categoryObject.getLoanNumber();
				int nextdueamount=categoryObject.getNextDueAmount();
				// Sends the edit-option position, 0 to 3.
				int editoption=spinner_EditOption.getSelectedItemPosition();
				int contractstatus=categoryObject.getContractStatus();
				String nextpaymentdate=edittext_next_payment_date.getText().toString();
				// Turns the shown "day Month,year" text into the month/day/year form that
				// changeFormatOfDate builds.
				nextpaymentdate=changeFormatOfDate(nextpaymentdate);
				//=============Shared Preference here========//
				SharedPreferences sp=getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
				// Partner id and user name both come from the "ElveTecPref" preferences and
				// default to an empty string when missing.
				String partnerID=sp.getString("partnerID","");
				// Every value is concatenated as-is into one query string appended to
				// Constant.BASE_URL.
				String urlString=Constant.BASE_URL+"UpdateContractInfo.aspx?contractid="+contractid+"&vehicleid="+vehicleid+"&companyid="+companyid+"&customerid="+customerid+"&deliverydate="+deliverydate+""
						+ "&paymentcycle="+paymentcycle+"&paymentcount="+paymentcount+"&paymentamount="+paymentamount+"&graceday="+graceday+"&completiondate="+completeddate+"&contractmode="+notification+""
						+ "&paymentstream="+paymentstream+"&additionalcharge="+addicharges+"&username="+username+"&shutofftime="+shutofftime+"&currency="+currency+"&loanno="+loanno+""
								+ "&nextpaymentdate="+nextpaymentdate+"&nextdueamount="+nextdueamount+"&editoption="+editoption+"&contractstatus="+contractstatus+""
										+ "&partnerid="+partnerID+"&appfrom=elmenia";
				
				// Only spaces are replaced, each by %20, so a text "X Y" becomes "X%20Y"; the log
				// line below prints the URL before the replacement.
				String url=urlString.replaceAll(" ", "%20");
				Log.e(">>>", urlString);
				// Runs the request on a background thread; the reply comes back to
				// updateRequestStatus2 on the main thread.
				new Update().execute(url);
			}
		}
		
		/**
		 * *************************************************************************
		 *  ==========================ASYNCTACK THREAD FOR UPDATING==============================
		 */
		class Update extends AsyncTask<String, String, String>
		{
			/**
			 * Runs on a worker thread and returns the response text that HttpManager.getData gives
			 * for the single URL passed to execute.
			 */
			@Override
			protected String doInBackground(String... urlString) 
			{
				return HttpManager.getData(urlString[0]);
			}

			/**
			 * Runs on the main thread, so updateRequestStatus2 can touch views and dialogs.
			 */
			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				updateRequestStatus2(result);
			}
		}
		
		/**
		 * *************************************************************************
		 *  ==========================METHOD FOR SHOWING THE MSG ON UI==============================
		 */
		public void updateRequestStatus2(String status) 
		{
			// The reply is compared ignoring case. The success text makes the host reload its
			// delinquent data and then shows the text, "error" only shows the text, and any other
			// reply shows no dialog.
			if(!status.equalsIgnoreCase("") && status.equalsIgnoreCase("Contract Updated Successfully"))
			{
				((ContractHome)activity).updateDelinquitData();
				Message.stopProgress();
				Message.showDialog(getActivity(), status);
			}
			else if(!status.equalsIgnoreCase("") && status.equalsIgnoreCase("error"))
			{
				Message.stopProgress();
				Message.showDialog(getActivity(), status);
			}
			// Reached for every reply, so the progress dialog is closed whatever text came back.
			Message.stopProgress();
		}

		/**
		 * Parses "day Month,year" into "MM/DD/year". For "7 March," plus a year, the day is "7".
		 * The text after the only space is "March," plus the year, which is cut at the comma to
		 * "March". The year is the text after the comma. The day becomes "07", so the result is
		 * "03/07/" followed by the year.
		 */
		private String changeFormatOfDate(String nextpaymentdate) 
		{
			String day=nextpaymentdate.substring(0,nextpaymentdate.indexOf(' ')).trim();
			String month=nextpaymentdate.substring(nextpaymentdate.lastIndexOf(' ')+1).trim();
			String year=nextpaymentdate.substring(nextpaymentdate.lastIndexOf(',')+1).trim();
			month=month.substring(0, month.indexOf(',')).trim();
			// The text before the first space must be digits only, or parseInt throws
			// NumberFormatException.
			int noOfDay=Integer.parseInt(day);
			String monthNumber=getMonthNumber(month);
			String dayofmonth;
			// Days 1 to 9 get a leading zero; days 10 and up keep their original text.
			if(noOfDay<=9)
			{
				dayofmonth="0"+noOfDay;
			}
			else
			{
				dayofmonth=day;
			}
			return monthNumber+"/"+dayofmonth+"/"+year;
		}

		/**
		 * Inverse of getMonthName: an English month name in any case becomes a two-digit number;
		 * an unknown name gives null, which concatenates as "null".
		 */
		private String getMonthNumber(String s) 
		{
			if(s.equalsIgnoreCase("January"))
			{
				return "01";
			}
			else if(s.equalsIgnoreCase("February"))
			{
				return "02";
			}
			else if(s.equalsIgnoreCase("March"))
			{
				return "03";
			}
			else if(s.equalsIgnoreCase("April"))
			{
				return"04";
			}
			else if(s.equalsIgnoreCase("May"))
			{
				return "05";
			}
			else if(s.equalsIgnoreCase("June"))
			{
				return "06";
			}
			else if(s.equalsIgnoreCase("July"))
			{
				return "07";
			}
			else if(s.equalsIgnoreCase("August"))
			{
				return "08";
			}
			else if(s.equalsIgnoreCase("September"))
			{
				return "09";
			}
			else if(s.equalsIgnoreCase("October"))
			{
				return "10";
			}
			else if(s.equalsIgnoreCase("November"))
			{
				return "11";
			}
			else if(s.equalsIgnoreCase("December"))
			{
				return "12";
			}
			return null;
		}

		/**
		 * *************************************************************************
		 *  ==========================GETUSERNAME BEFORE SUBMITTING==============================
		 */
		private String getUserName() 
		{
			// Uses the activity saved in onAttach; returns an empty string when no user name is
			// stored.
			SharedPreferences sp=activity.getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
			return sp.getString("userName", "");
		}

		/**
		 * *************************************************************************
		 *  ==========================CLEAR FIELDS AFTER ADDING A RECORD==============================
		 */
		private void clearFields()
		{
			// Only the two record inputs are cleared; validationCheck has already removed their
			// error marks.
			edittext_installment.setText("");
			edittext_amount.setText("");
		}

		/**
		 * *************************************************************************
		 *  ==========================VALIDATION CHECK BEFORE ADDING A RECORD==============================
		 */
		private boolean validationCheck() 
		{
			// Checks installments, then amount, then schedule, and stops at the first failure.
			// Each later check clears the error marks of the fields checked before it, so at most
			// one field shows an error.
			if(edittext_installment.length()==0)
			{
				edittext_installment.setError("Please enter installment");
				return false;
			}
			else if(edittext_amount.length()==0)
			{
				edittext_amount.setError("Please enter amount");
				edittext_installment.setError(null);
				clearRedIcon(edittext_installment);
				return false;
			}
			else if(spinner_PaymentSchdule.getSelectedItemPosition()==0)
			{
				Message.showDialog(getActivity(), "Please select scedule");
				edittext_amount.setError(null);
				clearRedIcon(edittext_installment,edittext_amount);
				return false;
			}
			// On success both error marks are cleared before the record is built.
			clearRedIcon(edittext_installment,edittext_amount);
			return true;
		}
		
		/**
		 * Every argument must be an EditText, since each one is cast before its error is cleared.
		 */
		public void clearRedIcon(View...edit)
		{
			for(int i=0;i<edit.length;i++)
			{
				((EditText)edit[i]).setError(null);
			}
		}
		
		/**
		 * Fills hashMapCurrency from currency code to display name. Codes repeat, and HashMap
		 * keeps only the last value put for a key, so USD ends with the Wake Island entry and EUR
		 * with the Vatican City entry.
		 */
		private void addValueInHashmapCurrency() 
		{
			hashMapCurrency.put("AFN", "Afghanistan, Afghani (AFN)");
			hashMapCurrency.put("ALL", "Albania, Lek (ALL)");
			hashMapCurrency.put("DZD", "Algeria, Dinar (DZD)");
			hashMapCurrency.put("USD", "America (United States), Dollar (USD)");
			hashMapCurrency.put("USD", "American Samoa, United States Dollar (USD)");
			hashMapCurrency.put("EUR", "Andorra, Euro (EUR)");
			hashMapCurrency.put("AOA", "Angola, Kwanza (AOA)");
			hashMapCurrency.put("XCD", "Anguilla, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("XCD", "Antigua and Barbuda, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("ARS", "Argentina, Peso (ARS)");
			hashMapCurrency.put("AMD", "Armenia, Dram (AMD)");
			hashMapCurrency.put("AWG", "Aruba, Guilder (AWG)");
			hashMapCurrency.put("AUD", "Ashmore and Cartier Islands, Australia Dollar (AUD)");
			hashMapCurrency.put("AUD", "Australia, Dollar (AUD)");
			hashMapCurrency.put("EUR", "Austria, Euro (EUR)");
			hashMapCurrency.put("AZN", "Azerbaijan, New Manat (AZN)");
			hashMapCurrency.put("EUR", "Azores, Euro (EUR)");
			hashMapCurrency.put("BSD", "Bahamas, Dollar (BSD)");
			hashMapCurrency.put("BHD", "Bahrain, Dinar (BHD)");
			hashMapCurrency.put("BBD", "Bajan (Barbados), Dollar (BBD)");
			hashMapCurrency.put("EUR", "Balearic Islands, Euro (EUR)");
			hashMapCurrency.put("BDT", "Bangladesh, Taka (BDT)");
			hashMapCurrency.put("BBD", "Barbados, Dollar (BBD)");
			hashMapCurrency.put("BYR", "Belarus, Ruble (BYR)");
			hashMapCurrency.put("EUR", "Belgium, Euro (EUR)");
			hashMapCurrency.put("BZD", "Belize, Dollar (BZD)");
			hashMapCurrency.put("XOF", "Benin, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("BMD", "Bermuda, Dollar (BMD)");
			hashMapCurrency.put("INR", "Bhutan, India Rupee (INR)");
			hashMapCurrency.put("BTN", "Bhutan, Ngultrum (BTN)");
			hashMapCurrency.put("BOB", "Bolivia, Boliviano (BOB)");
			hashMapCurrency.put("ANG", "Bonaire, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("BAM", "Bosnia and Herzegovina, Convertible Marka (BAM)");
			hashMapCurrency.put("BWP", "Botswana, Pula (BWP)");
			hashMapCurrency.put("BRL", "Brazil, Real (BRL)");
			hashMapCurrency.put("GBP", "Britain (United Kingdom), Pound (GBP)");
			hashMapCurrency.put("GBP", "British Indian Ocean Territory, United Kingdom Pound (GBP)");
			hashMapCurrency.put("USD", "British Indian Ocean Territory, United States Dollar (USD)");
			hashMapCurrency.put("USD", "British Virgin Islands, United States Dollar (USD)");
			hashMapCurrency.put("BND", "Brunei, Dollar (BND)");
			hashMapCurrency.put("SGD", "Brunei, Singapore Dollar (SGD)");
			hashMapCurrency.put("BGN", "Bulgaria, Lev (BGN)");
			hashMapCurrency.put("XOF", "Burkina Faso, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("MMK", "Burma (Myanmar), Kyat (MMK)");
			hashMapCurrency.put("BIF", "Burundi, Franc (BIF)");
			hashMapCurrency.put("KHR", "Cambodia, Riel (KHR)");
			hashMapCurrency.put("XAF", "Cameroon, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("CAD", "Canada, Dollar (CAD)");
			hashMapCurrency.put("EUR", "Canary Islands, Euro (EUR)");
			hashMapCurrency.put("CVE", "Cape Verde, Escudo (CVE)");
			hashMapCurrency.put("KYD", "Cayman Islands, Dollar (KYD)");
			hashMapCurrency.put("XAF", "Central African Republic, CFA Franc BEAC (XAF)");
			// Names containing HTML character references are stored exactly as written; nothing
			// here converts them.
			hashMapCurrency.put("XAF", "CFA Communaut&#233; Financi&#232;re Africaine BEAC Franc (XAF)");
			hashMapCurrency.put("XOF", "CFA Communaut&#233; Financi&#232;re Africaine BCEAO Franc (XOF)");
			hashMapCurrency.put("XAF", "Chad, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("CLP", "Chile, Peso (CLP)");
			hashMapCurrency.put("CNY", "China, Yuan Renminbi (CNY)");
			hashMapCurrency.put("AUD", "Christmas Island, Australia Dollar (AUD)");
			hashMapCurrency.put("AUD", "Cocos (Keeling Islands, Australia Dollar (AUD)");
			hashMapCurrency.put("COP", "Colombia, Peso (COP)");
			hashMapCurrency.put("XAF", "Communaut&#233; Financi&#232;re Africaine BEAC Franc (XAF)");
			hashMapCurrency.put("XOF", "Communaut&#233; Financi&#232;re Africaine BCEAO Franc (XOF)");
			hashMapCurrency.put("KMF", "Comoros, Franc (KMF)");
			hashMapCurrency.put("XPF", "Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
			hashMapCurrency.put("XAF", "Congo/Brazzaville, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("CDF", "Congo/Kinshasa, Franc (CDF)");
			hashMapCurrency.put("NZD", "Cook Islands, New Zealand Dollar (NZD)");
			hashMapCurrency.put("AUD", "Coral Sea Islands, Australia Dollar (AUD)");
			hashMapCurrency.put("CRC", "Costa Rica, Colon (CRC)");
			hashMapCurrency.put("XOF", "C&#244;te d'Ivoire, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("HRK", "Croatia, Kuna (HRK)");
			hashMapCurrency.put("CUC", "Cuba, Convertible Peso (CUC)");
			hashMapCurrency.put("CUP", "Cuba, Peso (CUP)");
			hashMapCurrency.put("ANG", "Cura&#231;o, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("EUR", "Cyprus, Euro (EUR)");
			hashMapCurrency.put("CZK", "Czech Republic, Koruna (CZK)");
			hashMapCurrency.put("DKK", "Denmark, Krone (DKK)");
			hashMapCurrency.put("DJF", "Djibouti, Franc (DJF)");
			hashMapCurrency.put("XCD", "Dominica, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("DOP", "Dominican Republic, Peso (DOP)");
			hashMapCurrency.put("EUR", "Dutch (Netherlands), Euro (EUR)");
			hashMapCurrency.put("XCD", "East Caribbean Dollar (XCD)");
			hashMapCurrency.put("USD", "East Timor, United States Dollar (USD)");
			hashMapCurrency.put("USD", "Ecuador, United States Dollar (USD)");
			hashMapCurrency.put("EGP", "Egypt, Pound (EGP)");
			hashMapCurrency.put("SVC", "El Salvador, Colon (SVC)");
			hashMapCurrency.put("USD", "El Salvador, United States Dollar (USD)");
			hashMapCurrency.put("GBP", "England (United Kingdom), Pound (GBP)");
			hashMapCurrency.put("XAF", "Equatorial Guinea, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("ERN", "Eritrea, Nakfa (ERN)");
			hashMapCurrency.put("EEK", "Estonia, Kroon (EEK)");
			hashMapCurrency.put("ETB", "Ethiopia, Birr (ETB)");
			hashMapCurrency.put("EUR", "Euro (EUR)");
			hashMapCurrency.put("EUR", "Europa Island, Euro (EUR)");
			hashMapCurrency.put("FKP", "Falkland Islands, Pound (FKP)");
			hashMapCurrency.put("DKK", "Faroe Islands, Denmark Krone (DKK)");
			hashMapCurrency.put("FJD", "Fiji, Dollar (FJD)");
			hashMapCurrency.put("EUR", "Finland, Euro (EUR)");
			hashMapCurrency.put("EUR", "France, Euro (EUR)");
			hashMapCurrency.put("EUR", "French Guiana, Euro (EUR)");
			hashMapCurrency.put("XPF", "French Polynesia, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
			hashMapCurrency.put("EUR", "French Southern and Antarctic Lands, Euro (EUR)");
			hashMapCurrency.put("XAF", "Gabon, CFA Franc BEAC (XAF)");
			hashMapCurrency.put("GMD", "Gambia, Dalasi (GMD)");
			hashMapCurrency.put("ILS", "Gaza Strip, Israel New Shekel (ILS)");
			hashMapCurrency.put("GEL", "Georgia, Lari (GEL)");
			hashMapCurrency.put("EUR", "Germany, Euro (EUR)");
			hashMapCurrency.put("GHS", "Ghana, Cedi (GHS)");
			hashMapCurrency.put("GIP", "Gibraltar, Pound (GIP)");
			hashMapCurrency.put("XAU", "Gold Ounce (XAU)");
			hashMapCurrency.put("GBP", "Great Britain (United Kingdom), Pound (GBP)");
			hashMapCurrency.put("EUR", "Greece, Euro (EUR)");
			hashMapCurrency.put("DKK", "Greenland, Denmark Krone (DKK)");
			hashMapCurrency.put("XCD", "Grenada, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("EUR", "Guadeloupe, Euro (EUR)");
			hashMapCurrency.put("USD", "Guam, United States Dollar (USD)");
			hashMapCurrency.put("GTQ", "Guatemala, Quetzal (GTQ)");
			hashMapCurrency.put("GGP", "Guernsey, Pound (GGP)");
			hashMapCurrency.put("GNF", "Guinea, Franc (GNF)");
			hashMapCurrency.put("XOF", "Guinea-Bissau, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("GYD", "Guyana, Dollar (GYD)");
			hashMapCurrency.put("HTG", "Haiti, Gourde (HTG)");
			hashMapCurrency.put("EUR", "Holland (Netherlands), Euro (EUR)");
			hashMapCurrency.put("EUR", "Holy See (Vatican City), Euro (EUR)");
			hashMapCurrency.put("HNL", "Honduras, Lempira (HNL)");
			hashMapCurrency.put("HKD", "Hong Kong, Dollar (HKD)");
			hashMapCurrency.put("HUF", "Hungary, Forint (HUF)");
			hashMapCurrency.put("ISK", "Iceland, Krona (ISK)");
			hashMapCurrency.put("INR", "India, Rupee (INR)");
			hashMapCurrency.put("IDR", "Indonesia, Rupiah (IDR)");
			hashMapCurrency.put("XDR", "International Monetary Fund Special Drawing Right (XDR)");
			hashMapCurrency.put("IRR", "Iran, Rial (IRR)");
			hashMapCurrency.put("IQD", "Iraq, Dinar (IQD)");
			hashMapCurrency.put("EUR", "Ireland, Euro (EUR)");
			hashMapCurrency.put("FKP", "Islas Malvinas (Falkland Islands), Pound (FKP)");
			hashMapCurrency.put("IMP", "Isle of Man, Pound (IMP)");
			hashMapCurrency.put("ILS", "Israel, New Shekel (ILS)");
			hashMapCurrency.put("EUR", "Italy, Euro (EUR)");
			hashMapCurrency.put("XOF", "Ivory Coast (C&#244;te d'Ivoire), CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("JMD", "Jamaica, Dollar (JMD)");
			hashMapCurrency.put("JPY", "Japan, Yen (JPY)");
			hashMapCurrency.put("JEP", "Jersey, Pound (JEP)");
			hashMapCurrency.put("USD", "Johnson, United States Dollar (USD)");
			hashMapCurrency.put("JOD", "Jordan, Dinar (JOD)");
			hashMapCurrency.put("EUR", "Juan de Nova, Euro (EUR)");
			hashMapCurrency.put("KZT", "Kazakhstan, Tenge (KZT)");
			hashMapCurrency.put("KES", "Kenya, Shilling (KES)");
			hashMapCurrency.put("AUD", "Kiribati, Australia Dollar (AUD)");
			hashMapCurrency.put("KWD", "Kuwait, Dinar (KWD)");
			hashMapCurrency.put("KGS", "Kyrgyzstan, Som (KGS)");
			hashMapCurrency.put("LAK", "Laos, Kip (LAK)");
			hashMapCurrency.put("LVL", "Latvia, Lat (LVL)");
			hashMapCurrency.put("LBP", "Lebanon, Pound (LBP)");
			hashMapCurrency.put("LSL", "Lesotho, Loti (LSL)");
			hashMapCurrency.put("LRD", "Liberia, Dollar (LRD)");
			hashMapCurrency.put("LYD", "Libya, Dinar (LYD)");
			hashMapCurrency.put("CHF", "Liechtenstein, Switzerland Franc (CHF)");
			hashMapCurrency.put("LTL", "Lithuania, Litas (LTL)");
			hashMapCurrency.put("EUR", "Luxembourg, Euro (EUR)");
			hashMapCurrency.put("MOP", "Macau, Pataca (MOP)");
			hashMapCurrency.put("MKD", "Macedonia, Denar (MKD)");
			hashMapCurrency.put("MGA", "Madagascar, Ariary (MGA)");
			hashMapCurrency.put("EUR", "Madeira Islands, Euro (EUR)");
			hashMapCurrency.put("MWK", "Malawi, Kwacha (MWK)");
			hashMapCurrency.put("MYR", "Malaysia, Ringgit (MYR)");
			hashMapCurrency.put("MVR", "Maldives, Rufiyaa (MVR)");
			hashMapCurrency.put("XOF", "Mali, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("EUR", "Malta, Euro (EUR)");
			hashMapCurrency.put("FKP", "Malvinas (Falkland Islands), Pound (FKP)");
			hashMapCurrency.put("USD", "Marshall Islands, United States Dollar (USD)");
			hashMapCurrency.put("EUR", "Martinique, Euro (EUR)");
			hashMapCurrency.put("MRO", "Mauritania, Ouguiya (MRO)");
			hashMapCurrency.put("MUR", "Mauritius, Rupee (MUR)");
			hashMapCurrency.put("EUR", "Mayotte, Euro (EUR)");
			hashMapCurrency.put("MXN", "Mexico, Peso (MXN)");
			hashMapCurrency.put("USD", "Micronesia, United States Dollar (USD)");
			hashMapCurrency.put("USD", "Midway Islands, United States Dollar (USD)");
			hashMapCurrency.put("MDL", "Moldova, Leu (MDL)");
			hashMapCurrency.put("EUR", "Monaco, Euro (EUR)");
			hashMapCurrency.put("MNT", "Mongolia, Tughrik (MNT)");
			hashMapCurrency.put("EUR", "Montenegro, Euro (EUR)");
			hashMapCurrency.put("XCD", "Montserrat, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("MAD", "Morocco, Dirham (MAD)");
			hashMapCurrency.put("MZN", "Mozambique, Metical (MZN)");
			hashMapCurrency.put("MMK", "Myanmar (Burma), Kyat (MMK)");
			hashMapCurrency.put("NAD", "Namibia, Dollar (NAD)");
			hashMapCurrency.put("AUD", "Nauru, Australia Dollar (AUD)");
			hashMapCurrency.put("HTG", "Navassa, Haiti Gourde (HTG)");
			hashMapCurrency.put("USD", "Navassa, United States Dollar (USD)");
			hashMapCurrency.put("NPR", "Nepal, Rupee (NPR)");
			hashMapCurrency.put("ANG", "Netherlands Antilles, Guilder (ANG)");
			hashMapCurrency.put("EUR", "Netherlands, Euro (EUR)");
			hashMapCurrency.put("XPF", "New Caledonia, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
			hashMapCurrency.put("NZD", "New Zealand, Dollar (NZD)");
			hashMapCurrency.put("NIO", "Nicaragua, Cordoba (NIO)");
			hashMapCurrency.put("XOF", "Niger, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("NGN", "Nigeria, Naira (NGN)");
			hashMapCurrency.put("NZD", "Niue, New Zealand Dollar (NZD)");
			hashMapCurrency.put("AUD", "Norfolk Island, Australia Dollar (AUD)");
			hashMapCurrency.put("KPW", "North Korea, Won (KPW)");
			hashMapCurrency.put("USD", "Northern Mariana Islands, United States Dollar (USD)");
			hashMapCurrency.put("NOK", "Norway, Krone (NOK)");
			hashMapCurrency.put("OMR", "Oman, Rial (OMR)");
			hashMapCurrency.put("PKR", "Pakistan, Rupee (PKR)");
			hashMapCurrency.put("USD", "Palau, United States Dollar (USD)");
			hashMapCurrency.put("XPD", "Palladium Ounce (XPD)");
			hashMapCurrency.put("PAB", "Panama, Balboa (PAB)");
			hashMapCurrency.put("USD", "Panama, United States Dollar (USD)");
			hashMapCurrency.put("PGK", "Papua New Guinea, Kina (PGK)");
			hashMapCurrency.put("CNY", "Paracel Islands, China Yuan Renminbi (CNY)");
			hashMapCurrency.put("VND", "Paracel Islands, Vietnam Dong (VND)");
			hashMapCurrency.put("PYG", "Paraguay, Guarani (PYG)");
			hashMapCurrency.put("PEN", "Peru, Nuevo Sol (PEN)");
			hashMapCurrency.put("PHP", "Philippines, Peso (PHP)");
			hashMapCurrency.put("NZD", "Pitcairn, New Zealand Dollar (NZD)");
			hashMapCurrency.put("XPT", "Platinum Ounce (XPT)");
			hashMapCurrency.put("PLN", "Poland, Zloty (PLN)");
			hashMapCurrency.put("EUR", "Portugal, Euro (EUR)");
			hashMapCurrency.put("USD", "Puerto Rico, United States Dollar (USD)");
			hashMapCurrency.put("QAR", "Qatar, Riyal (QAR)");
			hashMapCurrency.put("EUR", "R&#233;union, Euro (EUR)");
			hashMapCurrency.put("RON", "Romania, New Leu (RON)");
			hashMapCurrency.put("RUB", "Russia, Ruble (RUB)");
			hashMapCurrency.put("RWF", "Rwanda, Franc (RWF)");
			hashMapCurrency.put("ANG", "Saba, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("SHP", "Saint Helena, Pound (SHP)");
			hashMapCurrency.put("XCD", "Saint Kitts and Nevis, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("XCD", "Saint Lucia, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("EUR", "Saint Pierre and Miquelon, Euro (EUR)");
			hashMapCurrency.put("XCD", "Saint Vincent and The Grenadines, East Caribbean Dollar (XCD)");
			hashMapCurrency.put("EUR", "Saint-Martin, Euro (EUR)");
			hashMapCurrency.put("WST", "Samoa, Tala (WST)");
			hashMapCurrency.put("EUR", "San Marino, Euro (EUR)");
			hashMapCurrency.put("STD", "S&#227;o Tome and Principe, Dobra (STD)");
			hashMapCurrency.put("SAR", "Saudi Arabia, Riyal (SAR)");
			hashMapCurrency.put("GBP", "Scotland (United Kingdom), Pound (GBP)");
			hashMapCurrency.put("SPL", "Seborga, Luigino (SPL)");
			hashMapCurrency.put("XOF", "Senegal, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("RSD", "Serbia, Dinar (RSD)");
			hashMapCurrency.put("SCR", "Seychelles, Rupee (SCR)");
			hashMapCurrency.put("SLL", "Sierra Leone, Leone (SLL)");
			hashMapCurrency.put("XAG", "Silver Ounce (XAG)");
			hashMapCurrency.put("SGD", "Singapore, Dollar (SGD)");
			hashMapCurrency.put("ANG", "Sint Eustatius, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("ANG", "Sint Maarten, Netherlands Antilles Guilder (ANG)");
			hashMapCurrency.put("EUR", "Slovakia, Euro (EUR)");
			hashMapCurrency.put("EUR", "Slovenia, Euro (EUR)");
			hashMapCurrency.put("SBD", "Solomon Islands, Dollar (SBD)");
			hashMapCurrency.put("SOS", "Somalia, Shilling (SOS)");
			hashMapCurrency.put("ZAR", "South Africa, Rand (ZAR)");
			hashMapCurrency.put("GBP", "South Georgia, United Kingdom Pound (GBP)");
			hashMapCurrency.put("KRW", "South Korea, Won (KRW)");
			hashMapCurrency.put("GBP", "South Sandwich Islands, United Kingdom Pound (GBP)");
			hashMapCurrency.put("EUR", "Spain, Euro (EUR)");
			hashMapCurrency.put("LKR", "Sri Lanka, Rupee (LKR)");
			hashMapCurrency.put("SDG", "Sudan, Pound (SDG)");
			hashMapCurrency.put("SRD", "Suriname, Dollar (SRD)");
			hashMapCurrency.put("NOK", "Svalbard and Jan Mayen, Norway Krone (NOK)");
			hashMapCurrency.put("SZL", "Swaziland, Lilangeni (SZL)");
			hashMapCurrency.put("ZAR", "Swaziland, South Africa Rand (ZAR)");
			hashMapCurrency.put("SEK", "Sweden, Krona (SEK)");
			hashMapCurrency.put("CHF", "Switzerland, Franc (CHF)");
			hashMapCurrency.put("SYP", "Syria, Pound (SYP)");
			hashMapCurrency.put("TWD", "Taiwan, New Dollar (TWD)");
			hashMapCurrency.put("TJS", "Tajikistan, Somoni (TJS)");
			hashMapCurrency.put("RUB", "Tajikistan, Russia Ruble (RUB)");
			hashMapCurrency.put("TZS", "Tanzania, Shilling (TZS)");
			hashMapCurrency.put("THB", "Thailand, Baht (THB)");
			hashMapCurrency.put("XOF", "Togo, CFA Franc BCEAO (XOF)");
			hashMapCurrency.put("NZD", "Tokelau, New Zealand Dollar (NZD)");
			hashMapCurrency.put("TOP", "Tonga, Pa'anga (TOP)");
			hashMapCurrency.put("MDL", "Transnistria, Moldova Leu (MDL)");
			hashMapCurrency.put("TTD", "Trinidad and Tobago, Dollar (TTD)");
			hashMapCurrency.put("TND", "Tunisia, Dinar (TND)");
			hashMapCurrency.put("TRY", "Turkey, Lira (TRY)");
			hashMapCurrency.put("TMT", "Turkmenistan, New Manat (TMT)");
			hashMapCurrency.put("TMM", "Turkmenistan, Manat (TMM)");
			hashMapCurrency.put("USD", "Turks and Caicos Islands, United States Dollar (USD)");
			hashMapCurrency.put("AUD", "Tuvalu, Australia Dollar (AUD)");
			hashMapCurrency.put("TVD", "Tuvalu, Dollar (TVD)");
			hashMapCurrency.put("UGX", "Uganda, Shilling (UGX)");
			hashMapCurrency.put("UAH", "Ukraine, Hryvna (UAH)");
			hashMapCurrency.put("AED", "UAE, Dirham (AED)");
			hashMapCurrency.put("GBP", "UK, Pound (GBP)");
			hashMapCurrency.put("USD", "USA, Dollar (USD)");
			hashMapCurrency.put("UYU", "Uruguay, Peso (UYU)");
			hashMapCurrency.put("UZS", "Uzbekistan, Som (UZS)");
			hashMapCurrency.put("VUV", "Vanuatu, Vatu (VUV)");
			hashMapCurrency.put("EUR", "Vatican City, Euro (EUR)");
			hashMapCurrency.put("VEF", "Venezuela, Bolivar Fuerte (VEF)");
			hashMapCurrency.put("VND", "Vietnam, Dong (VND)");
			hashMapCurrency.put("USD", "Virgin Islands, United States Dollar (USD)");
			hashMapCurrency.put("USD", "Wake Island, United States Dollar (USD)");
			hashMapCurrency.put("XPF", "Wallis and Futuna Islands, Comptoirs Fran&#231;ais du Pacifique Franc (XPF)");
			hashMapCurrency.put("ILS", "West Bank, Israel New Shekel (ILS)");
			hashMapCurrency.put("JOD", "West Bank, Jordan Dinar (JOD)");
			hashMapCurrency.put("MAD", "Western Sahara, Morocco Dirham (MAD)");
			hashMapCurrency.put("WST", "Samoa, Tala (WST)");
			hashMapCurrency.put("YER", "Yemen, Rial (YER)");
			hashMapCurrency.put("ZMK", "Zambia, Kwacha (ZMK)");
			hashMapCurrency.put("ZWD", "Zimbabwe, Dollar (ZWD)");
			
		}

		/**
		 * Nothing is changed when a spinner loses its selection; the form keeps the state of the
		 * last edit option.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
}
