/*
 * Lists the customers held in TrackCustomer.contractModelArrayList and filters them with a search
 * box that belongs to the host activity's layout. Tapping a row, or pressing the button when a row
 * is selected, sends a GET to SendCommandtoCustomer.aspx. That request carries the customer id
 * with the user name and partner id from the "ElveTecPref" preferences, and it calls the host's
 * sendData straight away without waiting for the response. The host must implement
 * CommunicatorTrack; it is also told when the view is ready so it can close its progress dialog.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomerTrackList extends Fragment implements View.OnClickListener,
		TextWatcher {
	Activity activity;
	CommunicatorTrack comm;
	ListView lv;
	Button buttonEdit;
	List<ContractModel> list;
	/**
	 * onClick sends the command only while this is true; it is reset to false each time the view
	 * is created.
	 */
	public static boolean checkBostStatus;
	/**
	 * Index into the visible, possibly filtered list, which is the same object as
	 * TrackCustomer.contractModelArrayList.
	 */
	public static int positionOfCheckbox;
	CustomerAdapter adapter;
	EditText editetext_search;
	Bundle bundle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The cast throws ClassCastException if the host does not implement CommunicatorTrack.
		comm = (CommunicatorTrack) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.customer_track_list, container,
				false);
		lv = (ListView) view.findViewById(R.id.listview);
		// The search field is looked up in the host activity, not in the inflated view, so the
		// host layout must contain R.id.editextsearch.
		editetext_search = (EditText) activity
				.findViewById(R.id.editextsearch);

		// A new adapter and copy of the rows are made on every view creation, from whatever the
		// static list holds at that moment.
		adapter = new CustomerAdapter(getActivity(),
				(ArrayList<ContractModel>) TrackCustomer.contractModelArrayList);
		lv.setAdapter(adapter);
		
		editetext_search.addTextChangedListener(this);
		// no row selected initially
		checkBostStatus = false;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the host close the dialog it showed while the list was loading.
		comm.notifyForprogressBar();
	}

	@Override
	public void onClick(View v) {
		if (checkBostStatus) {

			int CustomerID = TrackCustomer.contractModelArrayList
					.get(positionOfCheckbox).getCustomerID();
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
			// Missing preferences default to null, which string concatenation writes into the URL
			// as the text "null".
			String username = sharedPreferences.getString("userName", null);
			String partnerid = sharedPreferences.getString("partnerID", null);
			// Values are not URL encoded. Example: customer 5, user "u", partner "7" give
			// "SendCommandtoCustomer.aspx?customerid=5&username=u&partnerid=7&appfrom=elmenia".
			String url = Constant.BASE_URL + "SendCommandtoCustomer.aspx?"
					+ "customerid=" + CustomerID + "&username=" + username + "&"
					+ "partnerid=" + partnerid + "&appfrom=elmenia";

			// The response is not read. sendData runs immediately after the request is queued, not
			// after it completes.
			AsynTaskAllCustomerVehicle taskAllCustomerVehicle = new AsynTaskAllCustomerVehicle();
			taskAllCustomerVehicle.execute(url);

			comm.sendData();
		} else {
			Message.showDialog(getActivity(),
					"Please select account Number");
		}

	}

	/**
	 * The host's contract: sendData is called after the command request is queued, and
	 * notifyForprogressBar closes the host's loading dialog.
	 */
	interface CommunicatorTrack {
		public void sendData();

		// for progress bar message
		public void notifyForprogressBar();

	}

	public class CustomerAdapter extends BaseAdapter {

		Context context;
		ArrayList<ContractModel> listCustomModel;
		private ArrayList<ContractModel> arraylistDummy;

		int selected_position = -1;

		public CustomerAdapter(Context context,
				ArrayList<ContractModel> listCustomModel) {
			this.context = context;
			this.listCustomModel = listCustomModel;
			// The full copy is made only when a list is given; filter rebuilds rows from this
			// copy.
			if (listCustomModel != null) {
				arraylistDummy = new ArrayList<ContractModel>();
				arraylistDummy.addAll(listCustomModel);
			}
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

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.customer_all_single, null);

			TextView accountNumberTextView = (TextView) view
					.findViewById(R.id.checkbox_layout_account_number);
			TextView firstNameTextView = (TextView) view
					.findViewById(R.id.textview_layout_first_name);
			TextView cityTextView = (TextView) view
					.findViewById(R.id.textview_layout_city);
			TextView genderTextView = (TextView) view
					.findViewById(R.id.textview_layout_gender);
			TableRow tableRow = (TableRow) view.findViewById(R.id.tableRow1);

			ContractModel contractModel = listCustomModel.get(position);
			accountNumberTextView.setText(contractModel.getAccountNumber());
			firstNameTextView.setText(contractModel.getFirstName());
			cityTextView.setText(contractModel.getCity());
			genderTextView.setText(contractModel.getGender());
			// The whole row is clickable here, and each tap sends its own command request.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The adapter filters this same list object, so the clicked position indexes
					// the visible row; sendData reads it from positionOfCheckbox.
					positionOfCheckbox = position;
					int CustomerID = TrackCustomer.contractModelArrayList
							.get(position).getCustomerID();
					// Builds the same URL as onClick, but uses the tapped position directly
					// instead of the selection flag.
					SharedPreferences sharedPreferences = getActivity()
							.getSharedPreferences("ElveTecPref",
									Context.MODE_PRIVATE);
					String username = sharedPreferences.getString("userName",
							null);
					String partnerid = sharedPreferences.getString("partnerID",
							null);
					String url = Constant.BASE_URL
							+ "SendCommandtoCustomer.aspx?" + "customerid="
							+ CustomerID + "&username=" + username + "&"
							+ "partnerid=" + partnerid + "&appfrom=elmenia";

					AsynTaskAllCustomerVehicle taskAllCustomerVehicle = new AsynTaskAllCustomerVehicle();
					taskAllCustomerVehicle.execute(url);

					comm.sendData();

				}
			});
			return view;
		}

		/**
		 * Uses the same rules as the list screen: case-insensitive substring match on account
		 * number, first name, city, then gender. A row is added once on its first matching field,
		 * and an empty query restores all rows.
		 */
		public void filter(String textforSearch) {
			textforSearch = textforSearch.toLowerCase(Locale.getDefault());
			listCustomModel.clear();
			if (textforSearch.length() == 0) {
				listCustomModel.addAll(arraylistDummy);
			} else {
				for (ContractModel contractModel : arraylistDummy) {
					if (contractModel.getAccountNumber()
							.toLowerCase(Locale.getDefault())
							.contains(textforSearch)) {
						listCustomModel.add(contractModel);
					} else if (contractModel.getFirstName()
							.toLowerCase(Locale.getDefault())
							.contains(textforSearch)) {
						listCustomModel.add(contractModel);
					} else if (contractModel.getCity()
							.toLowerCase(Locale.getDefault())
							.contains(textforSearch)) {
						listCustomModel.add(contractModel);
					} else if (contractModel.getGender()
							.toLowerCase(Locale.getDefault())
							.contains(textforSearch)) {
						listCustomModel.add(contractModel);
					}
				}
			}
			notifyDataSetChanged();
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String text = editetext_search.getText().toString()
				.toLowerCase(Locale.getDefault());
		// Every text change refilters from the full copy, using the new text s.
		adapter.filter(s + "");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Performs the GET on a background thread and discards the body. No dialog or message is
	 * shown, whether the request succeeds or fails.
	 */
	class AsynTaskAllCustomerVehicle extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		}
	}

}
