/*
 * Lists vehicles, each with one action label that opens the MapSVR screen for that vehicle. The
 * command string given at construction sets the label on every row and is passed on to MapSVR on
 * click. Filtering keeps vehicles whose name starts with the query, searching a full set copied on
 * the first filter call.
 */
package apps.elmenia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import apps.elmenia.ContractModel;
import apps.elmenia.MapSVR;
import apps.elmenia.Model.VehicleModel;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleListSVRAdapter extends BaseAdapter implements Filterable
{
	ArrayList<VehicleModel> mDisplayedValues,mOriginalValues;
	Context context;
	List<ContractModel>list ;
	public static String seletedCheckBoxText;
	int selected_position = -1;
	String command="";
	
	public VehicleListSVRAdapter(Context context, ArrayList<VehicleModel> mDisplayedValues,String command)
	{
		this.context = context;
		this.command=command;
		// The caller's list is held as it is. No snapshot is taken until performFiltering first
		// runs.
		this.mDisplayedValues = mDisplayedValues;
		
	}

	@Override
	public View getView(final int p, View v, ViewGroup groups)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and the recycled view v is never read, so no state
		// carries over between rows.
		View vi = inflater.inflate(R.layout.vehicle_item, null);

		TextView vehicleName = (TextView) vi.findViewById(R.id.vehicle_name);
		TextView plateNumber = (TextView) vi.findViewById(R.id.plate_number);
		TextView deviceType = (TextView) vi.findViewById(R.id.device_type);
		TextView serialNumber = (TextView) vi.findViewById(R.id.serial_number);
		TextView send_command = (TextView) vi.findViewById(R.id.send_command);

		// create a model object for binding to position
		final VehicleModel model = mDisplayedValues.get(p);
		vehicleName.setText(model.getVehicleName());
		plateNumber.setText(model.getPlateNumber());
		deviceType.setText(model.getDeviceType());
		serialNumber.setText(model.getSerialNo());
		// Empty or "view" shows "View on map"; "activate" and "deactivate" get their own labels.
		// Any other command leaves the layout's default text.
		if(command.equals("") || command.equals("view"))
		{
			send_command.setText("View on map");
		}
		else if(command.equals("activate"))
		{
			send_command.setText("Activate");
		}
		else if(command.equals("deactivate"))
		{
			send_command.setText("Deactivate");
		}
		send_command.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// The vehicle id goes into a static field of MapSVR before the activity starts.
				// context must be an Activity, because the "from" extra is copied from the intent
				// that launched it.
				MapSVR.vehicleId=model.getVehicleId();
				context.startActivity(new Intent(context,MapSVR.class).putExtra("command", command).putExtra("from", ((Activity) context).getIntent().getStringExtra("from")));
			}
		});
		return vi;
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
	public Filter getFilter() {
		return new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// The reference is swapped. For an empty constraint, the displayed list becomes
				// mOriginalValues itself.
				mDisplayedValues = (ArrayList<VehicleModel>) results.values; // has the filtered values
				notifyDataSetChanged(); // notifies the data with new filtered values
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) { 
				FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
				ArrayList<VehicleModel> FilteredArrList = new ArrayList<VehicleModel>();

				// The first filter call copies whatever mDisplayedValues holds at that moment.
				// publishResults later replaces that reference, so the copy stays the full set for
				// all later filters.
				if (mOriginalValues == null)
				{
					mOriginalValues = new ArrayList<VehicleModel>(mDisplayedValues); // saves the original data in mOriginalValues
				}

				/********
				 * 
				 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
				 *  else does the Filtering and returns FilteredArrList(Filtered) 
				 *
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return  
					results.count = mOriginalValues.size();
					results.values = mOriginalValues;
				} else {
					// The query is lowercased with the default locale, and only the vehicle name
					// is tested, as a prefix: query "to" keeps "Toyota" but not "Auto".
					// getVehicleName must be non-null.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						String data = mOriginalValues.get(i).getVehicleName();
						if (data.toLowerCase().startsWith(constraint.toString())) {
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
