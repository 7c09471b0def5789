/*
 * Lists the contracts in a fragment whose search box filters them as the user types. The adapter
 * and the static contract list share one list object: filtering clears and refills that object
 * from a snapshot taken when the adapter was built. A tap on a row stores its position in the
 * filtered rows and calls send() on the host activity.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.ContractModel;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentList extends Fragment implements View.OnClickListener, TextWatcher {
	String response;
	/**
	 * Set by the host before this fragment is created, and filtered in place by the adapter, so
	 * other classes that read it by position see the filtered rows.
	 */
	public static ArrayList<ContractModel> contractModelArrayList;
	CustomerAdapter adapter;
	Bundle bundle;
	/**
	 * Index of the last tapped row, counted within the filtered rows, which match
	 * contractModelArrayList at that moment.
	 */
	public static int positionOfCheckbox;
	public boolean checkBoxStatus = false;
	EditText edittext_search;
	Button buttonEdit;
	static String buttonLabel = "Make Payment";
	public static boolean paymentHistory;
	ListView lv;
	Activity activity;
	List<ContractModel> list;
	CommunicatorPayment comm;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The host activity must implement CommunicatorPayment, or this cast throws
		// ClassCastException when the fragment is attached.
		comm = (CommunicatorPayment) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payment_list, container, false);
		 lv = (ListView) view.findViewById(R.id.listview);

		 edittext_search = (EditText) view.findViewById(R.id.editextsearch);
		// contractModelArrayList must already be set. The adapter keeps this same list object and
		// filters it in place. It is made once per fragment, so a view made again (back from the
		// payment screen) keeps the full snapshot and not the filtered list.
		if (adapter == null)
			adapter = new CustomerAdapter(getActivity(), contractModelArrayList);
		lv.setAdapter(adapter);
		edittext_search.addTextChangedListener(this);
		checkBoxStatus = false;
		return view;
	}

	@Override
	public void onClick(View arg0) {
		if (checkBoxStatus == true) {
			comm.send();
		} else {
			Message.showDialog(getActivity(), "Please select vehicle");
		}
	}
	/**
	 * Reads the whole search text on each change, not just the changed range, so every filter call
	 * starts again from the full snapshot.
	 */
	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		String text = edittext_search.getText().toString()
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
	/**
	 * Lets a tapped row start the detail request in the host activity without this fragment
	 * holding a reference to that activity's type.
	 */
	interface CommunicatorPayment {
		public void send();
	}
	
	
	/**
	 * Implement Adpter Class 
	 *
	 */
	public class CustomerAdapter extends BaseAdapter {

		int selected_position = -1;
		Context context;
		ArrayList<ContractModel> listCustomModel;

		/**
		 * The snapshot copies the list's elements at construction. Later filters rebuild the
		 * shared list from this copy, so no row is lost when the text is narrowed and then
		 * widened.
		 */
		public CustomerAdapter(Context context,
				ArrayList<ContractModel> listCustomModel) {
			this.context = context;
			this.listCustomModel = listCustomModel;
			arraylistDummy = new ArrayList<ContractModel>();
			this.arraylistDummy.addAll(listCustomModel);

		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			
			final ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view's tag, so findViewById runs only
			// when a row is first inflated.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.locate_single, null);
					holder = new ViewHolder();
					holder.vehicleName =(TextView) view.findViewById(R.id.vehiclename);
					holder.customerName =(TextView) view.findViewById(R.id.customer_name);
					holder.loanNo =(TextView) view.findViewById(R.id.loan_number);
					holder.nexDueDate =(TextView) view.findViewById(R.id.nexduedate);
					holder.deviceType =(TextView) view.findViewById(R.id.device_type);

				view.setTag(holder);

			}
			else {
				holder = (ViewHolder) view.getTag();
			}

			final ContractModel model = listCustomModel.get(position);
			holder.vehicleName.setText(model.getVehicelName());
			holder.customerName.setText(model.getCustomerName());
			holder.loanNo.setText(model.getLoanNumber());
			holder.nexDueDate.setText(model.getNexDueDate());
			holder.deviceType.setText(model.getDeviceType());

			// A new listener is set on each bind so that it captures this row's current position.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					positionOfCheckbox = position;
					comm.send();
					
				}
			});

			return view;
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

		class ViewHolder {
			TextView vehicleName;
			TextView customerName;
			TextView loanNo;
			TextView nexDueDate;
			TextView deviceType;

			CheckBox checkbox;
		}
		/** implementing Search Data **/
		private ArrayList<ContractModel> arraylistDummy;
		/**
		 * An empty query restores every row from the snapshot. Otherwise each contract is matched
		 * case-insensitively against vehicle, customer, loan number, next due date and device
		 * type. The else-if chain adds a contract at most once even if several fields match, and
		 * notifyDataSetChanged redraws the list after the shared list is rebuilt.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			listCustomModel.clear();
			if (charText.length() == 0) {
				listCustomModel.addAll(arraylistDummy);
			} else {
				for (ContractModel wp : arraylistDummy) {
					if (wp.getVehicelName().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						listCustomModel.add(wp);
					} else if (wp.getCustomerName().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						listCustomModel.add(wp);
					} else if (wp.getLoanNumber().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						listCustomModel.add(wp);
					} else if (wp.getNexDueDate().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						listCustomModel.add(wp);
					} else if (wp.getDeviceType().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						listCustomModel.add(wp);
					}
					
				}
			}
			notifyDataSetChanged();
		}

	}
}
