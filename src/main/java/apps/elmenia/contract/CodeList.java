/*
 * Shows contract rows (vehicle, customer, loan number, next due date, device type) with one
 * checkable row at a time, and refilters them as the host's search field changes. The host
 * activity must implement CommunicatorCode: onAttach casts it, onActivityCreated calls
 * notifyForprogressBar, and the button calls sendData only while a row is checked. The adapter's
 * checkbox listener sets checkBostStatus and the static positionOfCheckbox. Filtering clears
 * checkBostStatus, and onClick reads it.
 */
package apps.elmenia.contract;

import android.annotation.SuppressLint;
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

public class CodeList extends Fragment implements View.OnClickListener, TextWatcher{


	Activity activity;
	String response;
	Button buttonEdit;
	EditText editextsearch;
	ListView lv;
	List<ContractModel> list;
	Bundle bundle;
	CommunicatorCode comm;
	CustomerAdapter adapter;
	/**
	 * True only while a row's checkbox is checked; the adapter's checkbox listener sets and clears
	 * it, filter clears it, and onClick reads it to choose between sending and the dialog.
	 */
	public boolean checkBostStatus=false;
	/**
	 * Index into the list as it was shown when the row was checked, which may be a filtered list
	 * rather than the full snapshot; unchecking or filtering does not reset it.
	 */
	public static int positionOfCheckbox;

	
	/**
	 * Callbacks the host activity must provide; a host that does not implement this fails in
	 * onAttach with ClassCastException.
	 */
	interface CommunicatorCode {
		public void sendData();
		public void notifyForprogressBar();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
		comm=(CommunicatorCode)activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		comm.notifyForprogressBar();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.code_list, container, false);
		lv=(ListView)v.findViewById(R.id.listview);
		// The search field is looked up in the activity's layout, not in this fragment's view, so
		// the host layout must contain it.
		editextsearch=(EditText)activity.findViewById(R.id.editextsearch);
		buttonEdit=(Button)v.findViewById(R.id.button_viewonmap);
		buttonEdit.setOnClickListener(this);
		// The adapter keeps the same list object as Code.contractModelArrayList, so filtering
		// rewrites that shared list in place. It is made once per fragment, so a view made again
		// (back from the codes) keeps the full snapshot and not the filtered list.
		if (adapter == null)
			adapter=new CustomerAdapter(getActivity(),(ArrayList<ContractModel>) Code.contractModelArrayList);
		lv.setAdapter(adapter);
		editextsearch.addTextChangedListener(this);
		// A freshly created view starts with nothing counted as selected, so the button shows the
		// dialog until a row is checked again.
		checkBostStatus=false;
		return v;
	}

	
	@Override
	public void onClick(View v) {
		// sendData is reached only after a checkbox click set the flag and no later filter cleared
		// it.
		if(checkBostStatus)
			comm.sendData();
		else
			Message.showDialog(getActivity(), "Please select vehicle");
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		editextsearch.getText().toString().toLowerCase(Locale.getDefault());
	    // Each keystroke refilters the full snapshot with the whole current text, not only the
	    // typed change.
	    adapter.filter(s+"");
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}




	/**
	 * Holds two lists: listCustomModel is the shown list, which is rewritten in place, and
	 * arraylistDummy is a private copy that every filter draws from; selected_position is -1 when
	 * no row is checked.
	 */
	public class CustomerAdapter extends BaseAdapter {
		
		ArrayList<ContractModel> listCustomModel;
		Context context;
		private ArrayList<ContractModel> arraylistDummy;
		int selected_position = -1;

		
	    public CustomerAdapter (Context context,ArrayList<ContractModel> listCustomModel) {

	        this.context=context;
	    	this.listCustomModel = listCustomModel;
		    // The snapshot is copied once, here, so rows added to the shared list afterwards do
		    // not survive the next filter call.
		    this.arraylistDummy = new ArrayList<ContractModel>();
	        this.arraylistDummy.addAll(listCustomModel);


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
			
			// Ids are plain positions, so they change whenever filtering changes the list.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			
			// Rows are reused through the ViewHolder stored as the tag, so every field below must
			// be set again on each bind.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.locate_single, null);
				holder=new ViewHolder();
				holder.vehicleName=(TextView)convertView.findViewById(R.id.vehiclename);
				holder.customerName=(TextView)convertView.findViewById(R.id.customer_name);
				holder.loanNo=(TextView)convertView.findViewById(R.id.loan_number);
				holder.nexDueDate=(TextView)convertView.findViewById(R.id.nexduedate);
				holder.deviceType=(TextView)convertView.findViewById(R.id.device_type);
				holder.checkbox=(CheckBox)convertView.findViewById(R.id.checkbox_layout_vehiclename);
			
				
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
				
			}
			ContractModel model = listCustomModel.get(position);
			
			holder.vehicleName.setText(model.getVehicelName());
			holder.customerName.setText(model.getCustomerName());
			holder.loanNo.setText(model.getLoanNumber());
			holder.nexDueDate.setText(model.getNexDueDate());
			holder.deviceType.setText(model.getDeviceType());
			// The checked state is reapplied on each bind, because a reused row keeps the checkbox
			// state of the row it last showed.
			if(selected_position == position){
                holder.checkbox.setChecked(true);
            }
            else{
            	holder.checkbox.setChecked(false);
            }
			// Checking a row selects it for the View Codes button; unchecking clears the selection.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						selected_position = position;
						checkBostStatus = true;
						positionOfCheckbox = position;
					} else {
						selected_position = -1;
						checkBostStatus = false;
					}
					// Redrawing all rows unchecks the previously selected one: with row 2 checked,
					// clicking row 5 sets selected_position to 5 and row 2 binds as unchecked.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		class ViewHolder
		{
			TextView vehicleName;
			TextView customerName;
			TextView loanNo;
			TextView nexDueDate;
			TextView deviceType;
			CheckBox checkbox;

		}
		@SuppressLint("DefaultLocale")
		public void filter(String filterText)
		{
			// The snapshot fields are lowercased with the same default locale, so matching ignores
			// case.
			filterText =filterText.toLowerCase(Locale.getDefault());
			// Positions change with the filter, so a checked row is no longer selected.
			selected_position = -1;
			checkBostStatus = false;
			listCustomModel.clear();
	        // Empty text restores the whole snapshot in its original order.
	        if(filterText.length()==0)
	        {
	            listCustomModel.addAll(arraylistDummy);
	        } 
	        else 
	        {
	            // A row is kept if any of the five fields contains the text; each continue stops
	            // after the first match, so a row matching in several fields is added once, and
	            // rows keep snapshot order.
	            for(ContractModel wp : arraylistDummy)
	            {
	                if(wp.getVehicelName().toLowerCase(Locale.getDefault()).contains(filterText))
	                {
	                    listCustomModel.add(wp);
	                    continue;
	                }
	                if(wp.getCustomerName().toLowerCase(Locale.getDefault()).contains(filterText))
	                {
	                    listCustomModel.add(wp);
	                    continue;
	                }
	                if(wp.getLoanNumber().toLowerCase(Locale.getDefault()).contains(filterText))
	                {
	                    listCustomModel.add(wp);
	                    continue;
	                }
	                if(wp.getNexDueDate().toLowerCase(Locale.getDefault()).contains(filterText))
	                {
	                    listCustomModel.add(wp);
	                    continue;
	                }
	                if(wp.getDeviceType().toLowerCase(Locale.getDefault()).contains(filterText))
	                {
	                    listCustomModel.add(wp);
	                    continue;
	                }
	            }
	        }
	        // The ListView reads the shared list again only after this call.
	        notifyDataSetChanged();
	    }
	}

	
	
	

}
