/*
 * Shows the active contracts held in ContractHome.contractModelArrayListActivie as a list, or a
 * blank layout with a message when that list is empty. The host activity is kept from onAttach and
 * used twice: its search field feeds onTextChanged, which lower-cases the text and passes it to
 * the adapter's filter, and it is cast to ContractHome in onActivityCreated to stop the progress
 * indicator. So this fragment must be attached to a ContractHome whose layout holds
 * R.id.editextsearch.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.Adapter.ContractAdapter;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.Locale;

/****************************************************************************************************************************************
 * 
 * Purpose :  this is activity display List of ContractModel Of ActiveList.
 * 
 ****************************************************************************************************************************************/
public class Active extends Fragment implements TextWatcher {
	ContractAdapter adapter;
	ListView lv;
	EditText editetext_search;
	Activity activity;
	/**
	 * Static, so shared by every instance; it is reset to false each time the list view is built.
	 */
	public static boolean checkBostStatus;
	public static int positionOfCheckbox;

	/*********************************************************************************************************
	 * this is constructor of class
	 *********************************************************************************************************/
	public Active() {

	}

	/*********************************************************************************************************
	 * Purpose of this method is to get the reference of activity.
	 *********************************************************************************************************/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because onCreateView looks the search field up in the activity's view tree, not the
		// fragment's, and onActivityCreated casts it.
		this.activity = activity;
	}

	/*********************************************************************************************************
	 * Purpose of this method is to display the all Active contract on list and
	 * in status is Active.
	 *********************************************************************************************************/
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Empty list: no adapter is built and no text listener is added, so adapter stays null and
		// this fragment never receives onTextChanged.
		if (ContractHome.contractModelArrayListActivie.size() == 0) {
			View v = inflater.inflate(R.layout.blank, container, false);
			TextView textView = (TextView) v.findViewById(R.id.textView1);
			textView.setText("No Active Contracts");
			return v;
		} else {
			View view = inflater.inflate(R.layout.active_contracts, container,
					false);
			lv = (ListView) view.findViewById(R.id.listview);
			// The search box belongs to the host layout, so each run of this branch adds one more
			// listener to that same field.
			editetext_search = (EditText) activity
					.findViewById(R.id.editextsearch);

			// The adapter gets the shared static list itself with the mode string "active"; the
			// raw ArrayList cast needs that list to be an ArrayList at runtime.
			adapter = new ContractAdapter(getActivity(),
					(ArrayList) ContractHome.contractModelArrayListActivie,
					"active");
			lv.setAdapter(adapter);
			editetext_search.addTextChangedListener(this);
			checkBostStatus = false;
			return view;
		}
	}

	/*********************************************************************************************************
	 * Purpose of this method is to cancel the progressBar.
	 *********************************************************************************************************/
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after the host's onCreate; the cast needs the host to be ContractHome, and the
		// progress is stopped whichever layout onCreateView chose.
		super.onActivityCreated(savedInstanceState);
		((ContractHome) activity).CancelProgressBar();
	}

	public void beforeTextChanged(CharSequence chars, int start, int count,
			int after) {

	}

	/*********************************************************************************************************
	 * Purpose of this method is to serch the current contract.
	 *********************************************************************************************************/
	public void onTextChanged(CharSequence chars, int start, int before, int count) {
		// Reads the whole field rather than chars and lower-cases it in the default locale, so
		// "ToY" reaches the filter as "toy".
		String text = editetext_search.getText().toString()
				.toLowerCase(Locale.getDefault());

		adapter.filter(text);

	}

	public void afterTextChanged(Editable editable) {

	}
}
