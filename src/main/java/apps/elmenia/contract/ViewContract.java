/*
 * A fragment that shows one contract's details. On view creation it starts GetContractById, which
 * reads the partner id from preferences, fetches the contract whose id is in the static
 * ContractId, and fills thirteen text views from the first object of the JSON reply. Other code
 * must set ContractId before this fragment is shown; it starts empty.
 */
package apps.elmenia.contract;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewContract extends Fragment{

	TextView LoanNumber , DeliveryDate , VehicleDisable , NumberOfInstallment , Amount , PaymentSchedule
	, Currency , NotificationMethod , GraceDay , AdditionalCharges , TotalAmount , NextPAymentDate , CompletionDate  ;
	/**
	 * Static, so one id is shared by every instance of the fragment. The background task reads it
	 * when it builds the request URL.
	 */
	public static String ContractId ="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_contract, container, false);
		
		LoanNumber = (TextView) view.findViewById(R.id.loan_number);
		DeliveryDate = (TextView) view.findViewById(R.id.delivery_date);
		VehicleDisable = (TextView) view.findViewById(R.id.vehicle_disable_time);
		NumberOfInstallment = (TextView) view.findViewById(R.id.number_of_installment);
		Amount = (TextView) view.findViewById(R.id.amount);
		PaymentSchedule = (TextView) view.findViewById(R.id.payment_schedule);
		Currency = (TextView) view.findViewById(R.id.currency);
		NotificationMethod = (TextView) view.findViewById(R.id.notification_method);
		GraceDay = (TextView) view.findViewById(R.id.grace_day);
		AdditionalCharges = (TextView) view.findViewById(R.id.additional_charges);
		TotalAmount = (TextView) view.findViewById(R.id.total_amount);
		NextPAymentDate = (TextView) view.findViewById(R.id.next_payment_date);
		CompletionDate = (TextView) view.findViewById(R.id.completion_date);
		
		// The text views are assigned above, before the task starts, because onPostExecute writes
		// into them.
		new GetContractById().execute();
		return view;
	}
	
	class GetContractById extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			Message.startProgress(getActivity());
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// This runs on the background thread and needs the fragment still attached, since
			// getActivity() returns null after detach.
			SharedPreferences prefs = ViewContract.this.getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
	        String partnerID = prefs.getString("partnerID", "");
			
			// The ids are joined into the URL as they are, with no URL encoding.
			String url = Constant.BASE_URL + "getcontractbyContractId.aspx?contractid="+ContractId+"&partnerid="+partnerID+"&appfrom=elmenia";
			return HttpManager.getData(url);
		}
		
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			Message.stopProgress();
			// Only a body shaped like a JSON array of objects is parsed. Any other reply,
			// including server error text or no reply at all, shows "Data Not Found".
			if(data != null && !data.equalsIgnoreCase("") && data.startsWith("[{") && data.endsWith("}]")){
				try {
					JSONArray jsonArray = new JSONArray(data);
					// Only element 0 is read; any further array elements are ignored.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// getString throws JSONException for any missing key. That abandons the
					// remaining fields and shows the not-found dialog, while fields already set
					// keep their new text.
					LoanNumber.setText(jsonObject.getString("LoanNo"));
					DeliveryDate.setText(jsonObject.getString("ddate"));
					Currency.setText(jsonObject.getString("currency"));
					NotificationMethod.setText(jsonObject.getString("ContractMode"));
					AdditionalCharges.setText(jsonObject.getString("additionalcharge"));
					TotalAmount.setText(jsonObject.getString("PaymentAmount"));
					NextPAymentDate.setText(jsonObject.getString("nddate"));
					CompletionDate.setText(jsonObject.getString("cdate"));
					VehicleDisable.setText(jsonObject.getString("Shuttofftime"));
					PaymentSchedule.setText(jsonObject.getString("PaymentCycle"));
					GraceDay.setText(jsonObject.getString("GraceDayCount"));
					NumberOfInstallment.setText(jsonObject.getString("PaymentCount"));
					String amount_stream = jsonObject.getString("PaymentStream");
					// Shows the segment after the first colon, so "A:250" shows "250" and "a:b:c"
					// shows "b". A stream with no amount there (e.g. none at all) shows none.
					String[] amount = amount_stream.split(":");
					Amount.setText(amount.length > 1 ? amount[1] : "");
				} catch (JSONException e) {
					e.printStackTrace();
					Message.showDialog(getActivity(), "Data Not Found");
				}
			}else{
				Message.showDialog(getActivity(), "Data Not Found");
			}
		}
	}
	
}
