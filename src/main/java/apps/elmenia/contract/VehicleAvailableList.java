/*
 * Shows the activity's vehicle list, filters it as the user types in the activity's search box,
 * and reports the picked row back to the host. The host must implement CommunicatorVehicle, which
 * is cast in onAttach, and be a VehicleAvailable, which is cast in onActivityCreated. Tapping a
 * row's edit icon stores its index in the static positionOfCheckbox and calls sendData, which
 * reads that index. The adapter filters the host's static list in place from a snapshot taken when
 * it is built.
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
import android.widget.TextView;

import apps.elmenia.ContractModel;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehicleAvailableList extends Fragment implements TextWatcher, View.OnClickListener 
{
	
	EditText editetext_search;
	Button buttonEdit;
	ListView lv;
	AdapterAvailableVehicle adapter;
	List<ContractModel> list;
	Activity activity;
	public static boolean checkBostStatus;
	/**
	 * Written by the row edit icon and read by VehicleAvailable.sendData.
	 */
	public static int positionOfCheckbox;
    Bundle bundle;
    interface CommunicatorVehicle
    {
    	public void sendData();
    	public void notifyForprogressBar();
    }
    
    CommunicatorVehicle comm;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	this.activity=activity;
    	// This cast throws ClassCastException if the host does not implement CommunicatorVehicle.
    	comm=(CommunicatorVehicle)activity;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.vehicle_available_list,
				container, false);
		
		lv = (ListView) view.findViewById(R.id.listview);
		
		// The search box belongs to the activity's layout, not this fragment's, so it is looked up
		// on the activity.
		editetext_search=(EditText)activity.findViewById(R.id.editextsearch);
		
		// VehicleAvailable.contractModelArrayList must already be filled, which the activity's
		// first AsyncTask ensures before adding this fragment.
		adapter = new AdapterAvailableVehicle(this.getActivity(), (ArrayList<ContractModel>) VehicleAvailable.contractModelArrayList);
		lv.setAdapter(adapter);
		
		editetext_search.addTextChangedListener(this);
		
		// Reset on every view creation; onClick refuses to proceed while it is false.
		checkBostStatus=false;

		return view;

	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((VehicleAvailable)activity).stopProgressBar();
	}
	
	
	/**
	 * Reads the whole box rather than cs; filter lowercases the text again with the same locale.
	 */
	public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) 
	{
		// When user changed the Text
				String text = editetext_search.getText().toString()
						.toLowerCase(Locale.getDefault());
				
						adapter.filter(text);

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void afterTextChanged(Editable s) {

	}
	
	
	/**
	 * Without a prior selection, it prompts the user instead of calling sendData.
	 */
	@Override
	public void onClick(View v) {
		
		if(checkBostStatus)
		{
		comm.sendData();
		
		
		
		}
		else
		{
			
			Message.showDialog(getActivity(), "Please select vehicle");
		}
	}

	public class AdapterAvailableVehicle extends BaseAdapter {

		Context context;
		ArrayList<ContractModel> listCustomModel;
		
		/**
		 * Snapshot of every row taken at construction, which filter rebuilds from; later changes
		 * to the shared list are not seen here.
		 */
		private ArrayList<ContractModel> arraylistDummy;

		int selected_position = -1;

		public AdapterAvailableVehicle(Context context,
				ArrayList<ContractModel> listCustomModel) {

			this.context = context;
			this.listCustomModel = listCustomModel;
			
			arraylistDummy = new ArrayList<ContractModel>();
			arraylistDummy.addAll(listCustomModel);
		}

		public View getView(final int position, View view, ViewGroup parent) {
			// A new row layout is inflated on every call.
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.vehicle_available_single, null);

			TextView vehicleNameTextView = (TextView) view
					.findViewById(R.id.checkbox_layout_vehiclename);
			TextView plateNumberTextView= (TextView) view
					.findViewById(R.id.textview_layout_plate_number);
			TextView deviceTypeTextView= (TextView) view
					.findViewById(R.id.textview_layout_device_type);
			ImageView imageview_edit= (ImageView) view
					.findViewById(R.id.edit);

			ContractModel contractModel = listCustomModel.get(position);
			
			vehicleNameTextView.setText(contractModel.getVehicelName());
			plateNumberTextView.setText(contractModel.getPlateNumber());
			deviceTypeTextView.setText(contractModel.getDeviceType());
			
			imageview_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) 
				{ 
					selected_position=position;
					// the activity reads the clicked row from positionOfCheckbox
					positionOfCheckbox=position;
					comm.sendData();


				}
			});
			
			
			return view;

		}

		public int getCount() {
			return listCustomModel.size();
		}

		public Object getItem(int position) {
			return listCustomModel.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		
		/**
		 * An empty query restores every row; otherwise a row stays if its name, plate number or
		 * device type contains the text, ignoring case. The else-if chain adds a row at most once;
		 * for example, "ab" keeps a row named "Cab" on the name test alone. This mutates the
		 * activity's shared list, so the indexes the edit icon reports follow the filtered order.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			listCustomModel.clear();
			if (charText.length() == 0) {
				listCustomModel.addAll(arraylistDummy);
			} else {
				for (ContractModel model : arraylistDummy) {
					
					if (model.getVehicelName().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						listCustomModel.add(model);
					}
					else if(model.getPlateNumber().toLowerCase(Locale.getDefault())
							.contains(charText))
					{
						listCustomModel.add(model);
					}
					else if(model.getDeviceType().toLowerCase(Locale.getDefault())
							.contains(charText))
					{
						listCustomModel.add(model);
					}
				}
			}
			notifyDataSetChanged();
		}

	}

}
