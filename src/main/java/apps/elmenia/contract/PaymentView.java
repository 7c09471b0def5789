/*
 * A fragment that shows a contract's due and minimum due amounts, lists its installment rows, and
 * submits a payment. The caller fills the static fields before the view is created: the first
 * entry of contractModelArrayListFirst fills the amount fields, contractModelArraySecond feeds the
 * list, and FromPaymentHistory hides the form. On submit, the inputs are validated and a request
 * URL is built from PaymentList's selected contract and from shared preferences. An AsyncTask then
 * fetches the URL, asks the host Payment activity to refresh, and shows the server response.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PaymentView extends Fragment implements OnClickListener
{
	/**
	 * Static, so it persists across instances; nothing in this class resets it to false.
	 */
	public static Boolean FromPaymentHistory=false;
	/**
	 * Must hold at least one element before onCreateView, because SetValueInEditText reads index
	 * 0.
	 */
	public static ArrayList<ContractModel> contractModelArrayListFirst;
	public static ArrayList<ContractModel> contractModelArraySecond;

	View view;
	Activity activity;
	public PaymentView()
	{
		
	}

	/**
	 * The stored activity is later cast to Payment in onPostExecute, so the host must be a Payment
	 * activity.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		view	= inflater.inflate(R.layout.payment_make, container, false);
		if(FromPaymentHistory)
		{
			view.findViewById(R.id.payment_layout).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.textviewTitle)).setText("Payment History");
		}
		// This must run before SetValueInEditText, which writes into the EditText fields assigned
		// here.
		findResourceById();
		SetValueInEditText();
		return view;
	}
	private void SetValueInEditText() {
		ContractModel objModel	= contractModelArrayListFirst.get(0);
		
		edittext_dueamount.setText(objModel.getDueAmount());
		edittext_minimusdueamount.setText(objModel.getMinimumDueAmount());
	}
	EditText edittext_dueamount,edittext_minimusdueamount,
	edittext_amount	,edittext_comments;
	
	Button btn_submit;
	CustomerAdapter adapter;
	ListView lv;
	private void findResourceById() 
	{
		edittext_dueamount= (EditText) view.findViewById(R.id.edittext_layout_dueamount);
		edittext_minimusdueamount= (EditText) view.findViewById(R.id.edittext_layout_minimumdueamount);
		edittext_amount= (EditText) view.findViewById(R.id.edittext_layout_amount);
		edittext_comments= (EditText) view.findViewById(R.id.edittext_layout_comment);
		btn_submit	= (Button) view.findViewById(R.id.buttonSubmit);
		btn_submit.setOnClickListener(this);
		
		 lv = (ListView) view.findViewById( R.id.listview );
		 adapter = new CustomerAdapter(getActivity(), contractModelArraySecond);
		 lv.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) 
	{
		submitPaymentDetail();
	}
	private void submitPaymentDetail() 
	{
		// The contract id comes from PaymentList's static selection, not from this fragment's
		// lists, and is read before validation.
		int contractId	 = PaymentList.contractModelArrayList.get(PaymentList.positionOfCheckbox).getContractId();
		String userId	 	 = getUserName();
		if(validationCheck())
		{
			Message.startProgress(getActivity());
			String duamount 	 	 = edittext_dueamount.getText().toString();
			String minimusDueAmount 	 = edittext_minimusdueamount.getText().toString();
			// Validation only ensures non-empty text, so "12" is sent as 12.0 and "12.5" as 12.5.
			double amountToPay 	 = Double.parseDouble(edittext_amount.getText().toString()); 
			String comment 	 	 = encodeQueryValue(edittext_comments.getText().toString());
			
			SharedPreferences pref = getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
			// A missing partner id yields an empty partnerid parameter.
			String partnerID=pref.getString("partnerID", "");
			
			// A single-element array, because execute takes varargs and doInBackground reads only
			// params[0].
			String[] strings	=new String[]{Constant.BASE_URL + "makepayment.aspx?contractid="+contractId+"&username="+userId+"&amounttopay="+amountToPay+"&comment="+comment+"&partnerid="+partnerID+"&appfrom=elmenia"};
			for(int i=0;i<strings.length;i++)
			{
				// This turns spaces in the unencoded parts, such as the username, into %20; the
				// comment is already encoded.
				strings[i]	= strings[i].replace(" ", "%20");
			}
			
			new AsynMakePaymentTask().execute(strings);
		}
	}

	/* percent-encodes free text so it cannot add or break query parameters */
	private String encodeQueryValue(String value)
	{
		try
		{
			// URLEncoder writes spaces as '+', so "a b&c" becomes "a+b%26c" and then "a%20b%26c".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported, and this fallback returns the raw text.
			return value;
		}
	}
	
	/**
	 * Checks the amount before the comment, so only the first empty field gets an error; when both
	 * are filled, both errors are cleared.
	 */
	private boolean validationCheck() 
	{
		String amountError="Must be filled",
				commentError="Must be filled";
		
		if( edittext_amount.length() == 0 )
		{
			edittext_amount.setError(amountError);
			return false;
		}
		else if( edittext_comments.length() == 0 )
		{
			edittext_comments.setError(commentError);
			edittext_amount.setError(null);
			clearRedIcon(edittext_amount);
			return false;
		}
		clearRedIcon(edittext_amount,edittext_comments);
		return true;
	}
	public String getUserName() 
	{
		SharedPreferences pref = getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		return pref.getString("userName", null);
	}

	/* to clear the red icon of edittext */
	public void clearRedIcon(View ... v)
	{
		for( int i=0; i < v.length; i++ )
		{
			((EditText)v[i]).setError(null);
		}
	}
	
	/**
	 * The fetch runs off the UI thread, and onPostExecute applies the result on the main thread.
	 */
	class AsynMakePaymentTask extends AsyncTask	<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getData(params[0]);
		}
		@Override
		protected void onPostExecute(String response) 
		{
			super.onPostExecute(response);
			
			((Payment)activity).updateListOfPayment();
	
			// The progress started in submitPaymentDetail is stopped only after the host refresh,
			// and the raw response text is shown as the dialog message.
			Message.stopProgress();
			Message.showDialog(getActivity(), response);
		}
	}
	public class CustomerAdapter extends BaseAdapter {

		  Context context;
		  ArrayList<ContractModel> listCustomModel;

		  public CustomerAdapter(Context ctx, ArrayList<ContractModel> listModel) {
		    context = ctx;
		    listCustomModel = listModel;
		  }

		  /**
		   * A fresh row is inflated on every call rather than reusing convertView.
		   */
		  public View getView(int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View rowView = inflater.inflate(R.layout.payment_single, null);

		    TextView txt_layout_due_date = (TextView) rowView
		        .findViewById(R.id.textview_layout_code);
		    TextView txt_layout_late_date = (TextView) rowView
		        .findViewById(R.id.textview_layout_date);
		    TextView txt_layout_amount = (TextView) rowView
		        .findViewById(R.id.textview_layout_amount);

		    TableLayout table		=(TableLayout) rowView.findViewById(R.id.tabla_cuerpo);
		    ContractModel modelSingle = listCustomModel.get(position);

		    txt_layout_due_date.setText(modelSingle.getDueDate());
		    txt_layout_late_date.setText(modelSingle.getLatDate());
		    txt_layout_amount.setText(modelSingle.getDueAmountList());
		    
		    return rowView;
		  }

		  @Override
		  public int getCount() {
		    return listCustomModel.size();
		  }

		  @Override
		  public Object getItem(int position) {
		    return listCustomModel.get(position);
		  }

		  @Override
		  public long getItemId(int position) {
		    // The list position doubles as the row id.
		    return position;
		  }

		}
}
