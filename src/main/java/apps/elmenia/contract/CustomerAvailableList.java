/*
 * Shows the customers held in CustomerAll.contractModelArrayList as rows of account number, first
 * name, city and gender. Typing in the search box filters the rows. Tapping a row's edit image
 * stores its position in the static positionOfCheckbox and calls the host's sendData, and the host
 * then reads that position from the same list. The host activity must implement Communicator; it
 * is also told when the list view is ready so it can close its progress dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import apps.elmenia.ContractModel;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomerAvailableList extends Fragment implements
		View.OnClickListener, TextWatcher {
	Activity activity;
	Communicator comm;
	ListView lv;
	Button buttonEdit;
	List<ContractModel> list;
	/**
	 * onClick requires this to be true; it is reset to false every time the view is created.
	 */
	public static boolean checkBostStatus;
	/**
	 * Index into the adapter's current, possibly filtered list, which is the same object as
	 * CustomerAll.contractModelArrayList.
	 */
	public static int positionOfCheckbox;
	CustomerAdapter adapter;
	EditText editetext_search;
	Bundle bundle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The cast throws ClassCastException if the host activity does not implement Communicator.
		comm = (Communicator) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.customer_available_list,
				container, false);
		lv = (ListView) view.findViewById(R.id.listview);
		editetext_search = (EditText) view.findViewById(R.id.editextsearch);
		buttonEdit = (Button) view.findViewById(R.id.editeButton);

		// The adapter holds the same list object as CustomerAll.contractModelArrayList, so
		// filtering changes that static list too. It is made once per fragment, so a view made
		// again (back from the edit screen) keeps the full snapshot and not the filtered list.
		if (adapter == null)
			adapter = new CustomerAdapter(getActivity(),
					(ArrayList<ContractModel>) CustomerAll.contractModelArrayList);
		lv.setAdapter(adapter);
		// A new watcher is registered on each newly inflated search field, so every keystroke
		// refilters the adapter.
		editetext_search.addTextChangedListener(this);
		// no row selected initially
		checkBostStatus = false;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the host's onCreate has finished, letting CustomerAll close the dialog that
		// the list request opened.
		comm.notifyForprogressBar();
	}

	@Override
	public void onClick(View v) {
		if (checkBostStatus) {
			comm.sendData();
		} else {
			Message.showDialog(getActivity(), "Please select account number");
		}

	}

	/**
	 * The host's contract: sendData starts the detail load for positionOfCheckbox, and
	 * notifyForprogressBar closes the list-loading dialog.
	 */
	interface Communicator {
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
			arraylistDummy = new ArrayList<ContractModel>();
			// A copy of all rows taken at construction. filter always rebuilds from this copy, so
			// rows added to the shared list afterwards are not searched.
			arraylistDummy.addAll(listCustomModel);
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

			ImageView imageView = (ImageView) view.findViewById(R.id.edit);

			ContractModel contractModel = listCustomModel.get(position);
			accountNumberTextView.setText(contractModel.getAccountNumber());
			firstNameTextView.setText(contractModel.getFirstName());
			cityTextView.setText(contractModel.getCity());
			genderTextView.setText(contractModel.getGender());

			// Only the edit image reacts to taps. The captured position refers to the list as
			// filtered when this row was drawn.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					positionOfCheckbox = position;
					comm.sendData();

				}
			});

			return view;
		}

		/**
		 * Matches are case-insensitive substrings, checked against account number, then first
		 * name, then city, then gender. The first match adds the row once, so no row appears
		 * twice. For example, "cai" matches a city "Cairo" and adds that row once even if the name
		 * matches too. An empty query restores every row.
		 */
		public void filter(String textforSearch) {
			textforSearch = textforSearch.toLowerCase(Locale.getDefault());
			listCustomModel.clear();
			if (textforSearch.length() == 0) {
				listCustomModel.addAll(arraylistDummy);
			} else {
				for (ContractModel contractModel : arraylistDummy) {
					if (contractModel.getAccountNumber().toLowerCase(Locale.getDefault())
							.contains(textforSearch)) {
						listCustomModel.add(contractModel);
					} else if (contractModel.getFirstName().toLowerCase(Locale.getDefault())
							.contains(textforSearch)) {
						listCustomModel.add(contractModel);
					} else if (contractModel.getCity().toLowerCase(Locale.getDefault())
							.contains(textforSearch)) {
						listCustomModel.add(contractModel);
					} else if (contractModel.getGender().toLowerCase(Locale.getDefault())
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
		// The query comes from the changed text s; refiltering starts from the full copy each
		// time.
		adapter.filter(s + "");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
