/*
 * Shows the entries of the static historyList as a scrolling list. Each row holds the entry's
 * underlined time, its ignition text, its speed in km/h and mph, and either its location text or
 * shortened coordinates. historyList must be non-null before the list asks the adapter for its
 * count, because the adapter reads it directly on every call. Tapping a row's time stores that
 * entry in MapViewFragment.vehicle and then moves the host activity's view pager to page 0.
 * SetIconForMap, separately, picks a map marker image from an icon name by substring.
 */
package app.elvetec.management;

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

import app.elvetec.management.Model.HistoryModel;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.ArrayList;

public class DataViewFragment extends Fragment
{
	/**
	 * Shared static data that the adapter reads live on each count and row, so whatever list is
	 * assigned here is what the next redraw shows.
	 */
	public static ArrayList<HistoryModel> historyList;
	ListView					 listView;
	public DataViewFragment()
	{

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
	    // With a null parent, the layout_* attributes on the root of data_fragment are not
	    // applied.
	    View view = inflater.inflate(R.layout.data_fragment,null);
		listView = view.findViewById(R.id.listView1);
		listView.setAdapter(new MyAdapter());
		return view;
	}
	/**
	 * The first case-sensitive match wins, in the order written. "CompassN" matches nothing and
	 * gets marker_svr, the same image as "svrnew" and as any unmatched name.
	 */
	public BitmapDescriptor SetIconForMap(String IconName)
	{
		BitmapDescriptor _icon=BitmapDescriptorFactory.fromResource(R.mipmap.marker);
		// Longer names are checked before the shorter names they contain
		if (IconName.contains("disarmnew"))
			_icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_disarm);
		else if (IconName.contains("armnew"))
			_icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_arm);
		else if (IconName.contains("vibration"))
			_icon = BitmapDescriptorFactory.fromResource(R.mipmap.vibration);
		else if(IconName.contains("svrnew"))
			_icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_svr);
		else if(IconName.contains("compassE"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.compass_e);
		else if(IconName.contains("compassNE"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.compass_ne);
		else if(IconName.contains("compassNW"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.compass_nw);
		else if(IconName.contains("compassN"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.compass_n);
		else if(IconName.contains("compassSE"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.compass_se);
		else if(IconName.contains("compassSW"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.compass_sw);
		else if(IconName.contains("compassS"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.compass_s);
		else if(IconName.contains("compassW"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.compass_w);
		else if(IconName.contains("disabletesticon"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.disabletesticon);
		else if(IconName.contains("disable"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.disable);
		else if(IconName.contains("stopIgnitionOff"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.stop_ignition_off);
		else if(IconName.contains("stopIgnitionOn"))
			_icon = BitmapDescriptorFactory.fromResource(R.drawable.stop_ignition_on);
		else
			_icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_svr);
		return _icon;
	}
	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the HistoryModel, so callers index historyList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Builds a fresh row from data_view_single_layout on every call; convertView is not
			// used.
			View row = getActivity().getLayoutInflater().inflate(R.layout.data_view_single_layout,null);
			TextView time_tv = row.findViewById(R.id.timetv);
			TextView ignitiontv = row.findViewById(R.id.ignitiontv);
			TextView speed_kmh = row.findViewById(R.id.speed_kmh);
			TextView speed_mph = row.findViewById(R.id.speed_mph);
			TextView locationtv = row.findViewById(R.id.locationtv);
			// The empty-string prefix turns getTime() into text whatever its type, and the
			// underline marks the field that reacts to taps.
			SpannableString content = new SpannableString(""+historyList.get(position).getTime());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			time_tv.setText(content);
			ignitiontv.setText(historyList.get(position).getIgnition());
			speed_kmh.setText(historyList.get(position).getSpeed()+" kmh");
            // Parses the speed string, multiplies by 0.621371 and truncates toward zero with the
            // int cast, so "100" gives 62.1371, shown as "62 mph". A speed that is not a number
            // throws NumberFormatException out of getView.
            speed_mph.setText(((int)(Float.parseFloat(historyList.get(position).getSpeed())*0.621371))+" mph");
			// Only an exactly empty location falls back to coordinates; a location made of spaces
			// is shown as it is.
			if (! historyList.get(position).getLocation().equals(""))  {
				locationtv.setText(historyList.get(position).getLocation());
			}
			else
				{
					// With no location text, both coordinates are cut to their first 9 characters,
					// so "12.345678901" shows as "12.345678". Shorter strings are shown whole.
					locationtv.setText(historyList.get(position).getLatitude().substring(0,Math.min(9,historyList.get(position).getLatitude().length())) + " , " + historyList.get(position).getLongitude().substring(0,Math.min(9,historyList.get(position).getLongitude().length())));
				}
			time_tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The chosen entry is stored before paging, so the map page can read it when
					// it becomes current.
					MapViewFragment.vehicle=historyList.get(position);
					// The host is cast to MapActivity first. If that cast or call throws, the host
					// is treated as MapSVR, and both paths select page 0.
					try {
						((MapActivity)getActivity()).getViewPager().setCurrentItem(0);
					}
					catch (Exception ex)
					{
						((MapSVR)getActivity()).getViewPager().setCurrentItem(0);
					}
				}
			});
			return row;
		}
	}
}
