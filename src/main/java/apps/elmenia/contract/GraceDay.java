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

/**
 * Lists the contracts in grace from ContractHome and filters them as the host's search field
 * changes. The host must be a ContractHome.
 */
public class GraceDay extends Fragment implements TextWatcher {

	ListView lv;
	public static int positionOfCheckbox;
	public static boolean checkBostStatus;
	Activity activity;
	ContractAdapter adapter;
	EditText editetext_search;

	@Override
	public void onAttach(Activity at) {
		super.onAttach(at);
		activity = at;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		// With no data, a message layout is shown and no adapter or text listener is set.
		if (ContractHome.contractModelArrayListGracedya.size() == 0) {
			rootView = inflater.inflate(R.layout.blank, container, false);
			TextView textView = (TextView) rootView.findViewById(R.id.textView1);
			textView.setText("No In Grace Contracts");
		} else {
			rootView = inflater.inflate(R.layout.graceday_contracts, container, false);
			lv = (ListView) rootView.findViewById(R.id.listview);
			// The search field belongs to the activity layout, not this fragment.
			editetext_search = (EditText) activity.findViewById(R.id.editextsearch);
			adapter = new ContractAdapter(getActivity(), (ArrayList) ContractHome.contractModelArrayListGracedya, "graceday");
			lv.setAdapter(adapter);
			editetext_search.addTextChangedListener(this);
			checkBostStatus = false;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ContractHome) activity).CancelProgressBar();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = editetext_search.getText().toString().toLowerCase(Locale.getDefault());
		adapter.filter(text);
	}

}
