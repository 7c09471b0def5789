/*
 * Lists the contracts pending upload from ContractHome.contractModelArrayListUpload, or shows "No
 * Upload Contracts" when that list is empty, and filters the list as the user types in the host's
 * search box. UploadPendingContract uploads the contract at positionOfCheckbox. On a JSON reply,
 * it copies the first object into UploadContractShowData's statics and shows that fragment on the
 * back stack.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.Adapter.ContractAdapter;
import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPending extends Fragment implements TextWatcher {

	Activity activity;
	ContractAdapter adapter;

	EditText editetext_search;
	/**
	 * Index into ContractHome.contractModelArrayListUpload that the upload task reads. An
	 * out-of-range value throws on the background thread.
	 */
	public static int positionOfCheckbox;
	ListView lv;
	public boolean checkBostStatus = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// In the empty branch, no text listener is added and adapter stays null, so typing has no
		// effect here.
		if (ContractHome.contractModelArrayListUpload.size() == 0) {
			view = inflater.inflate(R.layout.blank, container, false);
			TextView tview = (TextView) view.findViewById(R.id.textView1);
			tview.setText("No Upload Contracts");
		} else {
			view = inflater.inflate(R.layout.home_upload, container, false);
			lv = (ListView) view.findViewById(R.id.listview);
			// The search box is looked up in the host activity's layout, not in this fragment's
			// view.
			editetext_search = (EditText) activity
					.findViewById(R.id.editextsearch);
			editetext_search.addTextChangedListener(this);
			// The cast throws ClassCastException unless the shared list is an ArrayList. The
			// adapter is built over that same list in "upload" mode.
			adapter = new ContractAdapter(getActivity(),
					(ArrayList<ContractModel>) ContractHome.contractModelArrayListUpload,
					"upload");
			lv.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ContractHome) activity).CancelProgressBar();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filters on the box's whole text, lowercased with the default locale, so "Abc" is
		// filtered as "abc".
		String text = editetext_search.getText().toString()
				.toLowerCase(Locale.getDefault());
		adapter.filter(text);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	class UploadPendingContract extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			Message.startProgress(getActivity());
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The preferences and the shared list are read in doInBackground, off the UI thread.
			final SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("ElveTecPref",
							Activity.MODE_PRIVATE);
			String partnerID = sharedPreferences.getString("partnerID", "");
			ContractModel modelObj = ContractHome.contractModelArrayListUpload
					.get(positionOfCheckbox);
			String url = Constant.BASE_URL
					+ "UploadFlexContract.aspx?contractid="
					+ modelObj.getContractId() + "&partnerid=" + partnerID
					+ "&appfrom=elmenia";
			return HttpManager.getData(url);
		}

		@Override
		protected void onPostExecute(String result) {
			Message.stopProgress();
			// A fragment that left its screen while the request ran has nowhere to show the result.
			if (getActivity() == null) {
				return;
			}
			try {
				// Any non-empty reply other than "error" is parsed. A reply that is not a JSON
				// array, or an empty "[]" where getJSONObject(0) fails, ends in the JSONException
				// branch with the failure dialog.
				if (result != null && !result.equals("")
						&& !result.equals("error")) {
					JSONArray jsonArray = new JSONArray(result);
					JSONObject Jobj = jsonArray.getJSONObject(0);
					UploadContractShowData.SerialNo = Jobj
							.getString("SerialNumber");
					UploadContractShowData.TimeZone = Jobj
							.getString("timezone");
					UploadContractShowData.PaidUptodate = Jobj
							.getString("paiduptodate");
					UploadContractShowData.GraceDays = Jobj
							.getString("graceday");
					UploadContractShowData.vehicleDisableTime = Jobj
							.getString("shuttofftime");
					UploadContractShowData.DeviceCode = Jobj.getString("commd");
					android.support.v4.app.Fragment fragment = new UploadContractShowData();
					android.support.v4.app.FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					// Replaces the host's linearlayoutlistFirst content and adds the change to the
					// back stack, so back returns to the list.
					transaction.replace(R.id.linearlayoutlistFirst, fragment,
							"FRAGMENTCONTRACTUPDATE");
					transaction.addToBackStack(null);
					transaction.commit();
				} else {
					Message.showDialog(getActivity(),
							"Failed to upload Contract!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message.showDialog(getActivity(), "Failed to upload Contract!");
			}
			super.onPostExecute(result);
		}
	}

}
