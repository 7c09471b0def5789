package apps.elmenia.contract;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.ContractModel;

/**
 * Lists the history points of the tracked customer (TrackCustomer.arrayList). Tapping a point
 * saves its position and asks the host to show it on the map. The host must implement
 * DataHistoryCommunicator.
 */
public class FragmentDataHistory extends Fragment {

	/**
	 * True once a point has been picked here; CustomerTrackMap then shows the point at
	 * savePositionOfDataHistory instead of the first one.
	 */
	public static boolean statusOfDataHistyory;
	public static int savePositionOfDataHistory;
	DataHistoryCommunicator comm;

	interface DataHistoryCommunicator {
		void dataHistorySend();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		comm = (DataHistoryCommunicator) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new HistoryAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				savePositionOfDataHistory = position;
				statusOfDataHistyory = true;
				comm.dataHistorySend();
			}
		});
		return listView;
	}

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return TrackCustomer.arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return TrackCustomer.arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			ContractModel point = TrackCustomer.arrayList.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(point.getTime());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(point.getSpeed() + " km/h, " + point.getLocation());
			return convertView;
		}
	}
}
