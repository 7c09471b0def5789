/*
 * Shows vehicle history rows and opens a map screen for the tapped vehicle. The constructor keeps
 * the caller's list for display and a copy as the full set. The Filter from getFilter runs
 * performFiltering on a worker thread against that copy, then publishResults swaps the displayed
 * list reference on the UI thread. After the first filter the adapter stops showing the caller's
 * list, so later changes to that list are not reflected.
 */
package apps.elmenia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import apps.elmenia.Model.HistoryDataModel;
import apps.elmenia.R;
import apps.elmenia.tracking.MapHistory;

import java.util.ArrayList;

public class HistoyTrackListAdapter extends BaseAdapter implements
		Filterable {
	Context cxt;
	ArrayList<HistoryDataModel> mDisplayedValues;

	private ArrayList<HistoryDataModel> mOriginalValues;

	public HistoyTrackListAdapter(Context cxt,
			ArrayList<HistoryDataModel> values) {
		this.cxt = cxt;
		this.mDisplayedValues = values;

		mOriginalValues = new ArrayList<HistoryDataModel>();
		// This copy is taken once. Every later filter searches only these entries, whatever
		// happens to the caller's list.
		mOriginalValues.addAll(mDisplayedValues);
	}

	@Override
	public int getCount() {
		return mDisplayedValues.size();
	}

	@Override
	public Object getItem(int p) {

		return mDisplayedValues.get(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(int p, View v, ViewGroup arg2) {

		LayoutInflater mInflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewHolder holder;
		// Only a freshly inflated row looks up its views. A recycled row gets its holder back from
		// the tag.
		if (v == null) {
			v = mInflater.inflate(R.layout.tracklist_single, null);
			holder = new ViewHolder();

			holder.vehicleName = (TextView) v.findViewById(R.id.vehicle_name);
			holder.plateNumber = (TextView) v.findViewById(R.id.plate_number);
			holder.serialNumber = (TextView) v.findViewById(R.id.status);
			holder.lastLocation = (TextView) v.findViewById(R.id.last_location);
			holder.deviceType = (TextView) v.findViewById(R.id.message_time);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final HistoryDataModel modelObject = mDisplayedValues.get(p);

		// OR-ing the underline flag is idempotent, so a recycled row bound many times stays
		// underlined the same way.
		holder.vehicleName.setPaintFlags(holder.vehicleName.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		holder.vehicleName.setText(modelObject.getVehicleName());
		holder.plateNumber.setText(modelObject.getPlateNumber());
		holder.serialNumber.setText(modelObject.getSerialNumber());
		// getLocation must not be null. An empty location sets the line to GONE, so it takes no
		// space in the row.
		if(modelObject.getLocation().equals(""))
		{
			holder.lastLocation.setVisibility(View.GONE);
		}
		else
		{
			// a recycled row may have had the location hidden
			holder.lastLocation.setVisibility(View.VISIBLE);
		}
		holder.lastLocation.setText(modelObject.getLocation());
		holder.deviceType.setText(modelObject.getDeviceType());

		holder.vehicleName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This putExtra overload compiles only if HistoryDataModel is Serializable or
				// Parcelable. The map activity receives the model under the key "item".
				cxt.startActivity(new Intent(cxt, MapHistory.class).putExtra(
						"item", modelObject));
				checkForMapData();
			}

			private void checkForMapData() {
				holder.vehicleName.setClickable(true);
			}
		});
		return v;

	}

	class ViewHolder {
		TextView vehicleName;
		TextView plateNumber;
		TextView serialNumber;
		TextView lastLocation;
		TextView deviceType;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// The reference is replaced, not copied into. For an empty constraint, the
				// displayed list becomes the same object as mOriginalValues.
				mDisplayedValues = (ArrayList<HistoryDataModel>) results.values; // has
																					// the
																					// filtered
																					// values
				notifyDataSetChanged(); // notifies the data with new filtered
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults(); // Holds the results of a filtering operation
				// in values
				ArrayList<HistoryDataModel> FilteredArrList = new ArrayList<HistoryDataModel>();

				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<HistoryDataModel>(
							mDisplayedValues); // saves the original data in
												// mOriginalValues
				}

				/********
				 * 
				 * If constraint(CharSequence that is received) is null returns
				 * the mOriginalValues(Original) values else does the Filtering
				 * and returns FilteredArrList(Filtered)
				 * 
				 ********/
				if (constraint == null || constraint.length() == 0) {
					// set the Original result to return
					results.count = mOriginalValues.size();
					results.values = mOriginalValues;
				} else {
					// toLowerCase() is called without a locale argument, so the default locale
					// applies to the query and to the fields tested below.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						HistoryDataModel df = mOriginalValues.get(i);
						// This is a prefix match on vehicle name, plate or serial number. Query
						// "ab" keeps plate "AB-12" but not vehicle name "Cab", unless another of
						// the three fields starts with "ab". Each of these getters must be
						// non-null.
						if (df.getVehicleName().toLowerCase()
								.startsWith(constraint.toString())
								|| df.getPlateNumber().toLowerCase()
										.startsWith(constraint.toString())
								|| df.getSerialNumber().toLowerCase()
										.startsWith(constraint.toString())) {
							FilteredArrList.add(mOriginalValues.get(i));
						}
					}
					// set the Filtered result to return
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}
		};
	}
}
