/*
 * Shows the history points held in the static vehicleList, one row per entry with time, ignition,
 * speed in km/h and mph, and a place. Tapping a row's time passes that entry to HistoryMapView
 * through its static field and switches the host's pager to the first page. vehicleList must be
 * filled before the list is drawn, since getCount reads its size.
 */
package apps.elmenia.tracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.Model.HistoryDataModel;
import apps.elmenia.R;

import java.util.ArrayList;

public class HistoryDataView extends Fragment{

	/**
	 * Static and filled from outside this fragment; if it is still null when the list draws,
	 * getCount throws.
	 */
	public static ArrayList<HistoryDataModel> vehicleList;
	ListView listView;
	
	@Override

	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.data_fragment, null);
		listView=(ListView)view.findViewById(R.id.listView1);
		listView.setAdapter(new MyAdapter());
				
		return view;
	}

	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return vehicleList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater=getActivity().getLayoutInflater();
			// A new row view is inflated on every call; convertView is not reused.
			View myView=inflater.inflate(R.layout.data_view_single_layout, null);

			TextView timetv = (TextView) myView.findViewById(R.id.timetv);
			TextView ignitiontv = (TextView) myView.findViewById(R.id.ignitiontv);
			TextView speed_kmh = (TextView) myView.findViewById(R.id.speed_kmh);
			TextView speed_mph = (TextView) myView.findViewById(R.id.speed_mph);
			TextView locationtv = (TextView) myView.findViewById(R.id.locationtv);

			// The time is underlined across its whole length to mark it as the tappable part of
			// the row.
			SpannableString content = new SpannableString(""+vehicleList.get(position).getTime());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			timetv.setText(content);
			ignitiontv.setText(vehicleList.get(position).getIgnition());
			speed_kmh.setText(vehicleList.get(position).getSpeed() + " kmh");
			// Example: speed "100" gives 100 × 0.621371 = 62.1371, which the int cast truncates to
			// "62 mph". The speed must parse as a float, or a NumberFormatException is thrown.
			speed_mph.setText(((int)(Float.parseFloat(vehicleList.get(position).getSpeed()) * 0.621371)) + " mph");
			// An empty location string falls back to "latitude , longitude" text.
			if(!vehicleList.get(position).getLocation().equals(""))
			{
				locationtv.setText(vehicleList.get(position).getLocation());				
			}
			else
			{
				locationtv.setText(vehicleList.get(position).getLatitude() + " , " + vehicleList.get(position).getLongitude());
			}
			
			timetv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Hands the picked point to HistoryMapView, hides the current marker's info
					// window (there is none before the map is ready), then switches to page 0. Any
					// failure of the page switch, such as another host activity type, is swallowed.
					HistoryMapView.vehicle=vehicleList.get(position);
					if (HistoryMapView.marker != null) {
						HistoryMapView.marker.hideInfoWindow();
					}
					try{((VehicleHistoryMap)getActivity()).getViewPager().setCurrentItem(0);}catch (Exception e) {}
				}
			});
			
			return myView;
		}	
	}
}
