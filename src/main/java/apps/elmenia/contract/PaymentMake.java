/*
 * Shows one contract's due amount, minimum due and installment rows from static lists filled by
 * the host before this fragment is created, and lets the user submit a payment. In history mode
 * the payment form is hidden and the title changes. Submitting validates the amount and the
 * comment, sends them with the contract id, user name and partner id as URL query values, and on
 * reply asks the host activity to reload its contract list before showing the server's text.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.ArrayList;

public class PaymentMake extends Fragment implements View.OnClickListener {

	ListView lv;
	CustomerAdapter adapter;
	EditText edittext_dueamount, edittext_minimusdueamount, edittext_amount, edittext_comments;
	/**
	 * Filled by the host's detail parsing: one row object per due-date/last-date/amount group. The
	 * installment list adapter reads it directly.
	 */
	public static ArrayList<ContractModel> contractModelArraySecond;
	/**
	 * Holds a single header object with the due and minimum due amounts, read at index 0.
	 */
	public static ArrayList<ContractModel> contractModelArrayListFirst;
	/**
	 * Static, so it is read when each new view is created, whatever its value was when this
	 * fragment was made.
	 */
	public static Boolean FromPaymentHistory = false; //if true; is from PaymentHistory
	View view;
	Button btn_submit;
	Activity activity;
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.payment_make, container, false);
		// History mode shows the dues without the payment entry.
		if (FromPaymentHistory) {
			view.findViewById(R.id.payment_layout).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.textviewTitle)).setText("Payment History");
		}
		findResourceById();
		SetValueInEditText();
		return view;
	}

	/**
	 * Needs at least one element in contractModelArrayListFirst, or get(0) throws while the view
	 * is created.
	 */
	private void SetValueInEditText() {
		ContractModel obj = contractModelArrayListFirst.get(0);
		edittext_dueamount.setText(obj.getDueAmount());
		edittext_minimusdueamount.setText(obj.getMinimumDueAmount());
	}

	private void findResourceById() {
		edittext_dueamount = (EditText) view.findViewById(R.id.edittext_layout_dueamount);
		edittext_minimusdueamount = (EditText) view.findViewById(R.id.edittext_layout_minimumdueamount);
		edittext_amount = (EditText) view.findViewById(R.id.edittext_layout_amount);
		edittext_comments = (EditText) view.findViewById(R.id.edittext_layout_comment);
		btn_submit=(Button) view.findViewById(R.id.buttonSubmit);
		btn_submit.setOnClickListener(this);
		lv = (ListView) view.findViewById(R.id.listview);
		adapter = new CustomerAdapter(getActivity(), contractModelArraySecond);
		lv.setAdapter(adapter);
		Button btn_view=(Button) view.findViewById(R.id.buttonView);
		// Opens the due-payment screen, which reads ViewDuePayment's list that the host fills
		// along with the rows here.
		btn_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),ViewDuePayment.class));
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		submitPaymentDetail();

	}
	/**
	 * The contract is looked up through the list fragment's shared list and stored position, so
	 * that list must not change between the tap and the submit.
	 */
	private void submitPaymentDetail() {
			int contractId=PaymentList.contractModelArrayList.get(PaymentList.positionOfCheckbox).getContractId();
			String userName=getUserName();
				if(validationCheck()){
					Message.startProgress(getActivity());
					String dueAmount = edittext_dueamount.getText().toString();
					String minimumDueAmount = edittext_minimusdueamount.getText().toString();
					String amounttoPay = edittext_amount.getText().toString();
					SharedPreferences shared = getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
					String partnerId = shared.getString("partnerID", "");
					// Validation has already shown that this parses. The URL carries
					// Double.toString form, so "25" is sent as "25.0".
					double v= Double.parseDouble(amounttoPay);
					String comment = Uri.encode(edittext_comments.getText().toString());
					String tempurl = Constant.BASE_URL+ "makepayment.aspx?contractid="+ contractId + "&username=" + userName
												+ "&amounttopay="+v+"&comment="+comment+"&partnerid="+partnerId+"&appfrom=elmenia";
					// The comment is already URI-encoded. This replacement affects spaces in the
					// other values, such as the user name.
					tempurl = tempurl.replace(" ", "%20");
					new AsynMakePaymentTask().execute(tempurl);
				}
	}

	/**
	 * The amount is checked first (filled, and a number), then the comment. Each failure marks
	 * only its own field and returns false.
	 */
	private boolean validationCheck() {
		if (edittext_amount.length() == 0) {
			edittext_amount.setError("Must be filled");
			return false;
		}
		try {
			Double.parseDouble(edittext_amount.getText().toString());
		} catch (NumberFormatException e) {
			edittext_amount.setError("Must be a number");
			return false;
		}
		if(edittext_comments.length()==0){
			edittext_comments.setError("Must be filled");
			edittext_amount.setError(null);
			clearRedIcon(edittext_amount);
			return false;
		}
		clearRedIcon(edittext_amount, edittext_comments);
		return true;
	}

	public String getUserName() {
		SharedPreferences shared = getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		return shared.getString("userName", null);
	}

	/**
	 * Every argument must be an EditText, or the cast throws ClassCastException.
	 */
	public void clearRedIcon(View... views) {
		EditText ediText;
		for (int index = 0; index < views.length; index++) {
			ediText = (EditText) views[index];
			ediText.setError(null);
		}
	}
	/**
	 * There is no onPreExecute here because submitPaymentDetail starts the progress indicator
	 * before execute.
	 */
	class AsynMakePaymentTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			return HttpManager.getData(arg0[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The host is refreshed before the reply dialog is shown. Any host that is not
			// PaymentHistory is cast to Payment.
			if (activity instanceof PaymentHistory) {
				((PaymentHistory) activity).updateListOfPayment();
			} else {
				((Payment) activity).updateListOfPayment();
			}
			Message.stopProgress();
			Message.showDialog(getActivity(), result);
		}

	}

	/**
	 * Implement Adpter Class 
	 *
	 */
	public class CustomerAdapter extends BaseAdapter {

		Context context;
		ArrayList<ContractModel> listCustomModel;

		public CustomerAdapter(Context context,
				ArrayList<ContractModel> listCustomModel) {
			this.context = context;
			this.listCustomModel = listCustomModel;
		}

		/**
		 * A new row is inflated for every call, with no view reuse. It shows the due date, last
		 * date and formatted amount of one installment.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.payment_single, null);
			TextView dueDate = (TextView) row.findViewById(R.id.textview_layout_code);
			TextView lateDate = (TextView) row.findViewById(R.id.textview_layout_date);
			TextView amount = (TextView) row.findViewById(R.id.textview_layout_amount);
			TableLayout table = (TableLayout) row.findViewById(R.id.tabla_cuerpo);
			ContractModel model = listCustomModel.get(position);
			dueDate.setText(model.getDueDate());
			lateDate.setText(model.getLatDate());
			amount.setText(model.getDueAmountList());
			return row;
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
			return position;
		}
	}
}
