/*
 * Shows contract rows in a list and gives each row view-details, locate, edit and upload actions.
 * getView reuses recycled rows through a ViewHolder tag and sets the click handlers again for the
 * row's current contract, so a recycled row never acts on an earlier contract. filter rebuilds the
 * shown list from the snapshot taken in the constructor, then calls notifyDataSetChanged. The
 * upload action runs UploadPendingContract, which fetches contract data off the UI thread, stores
 * it in static fields of UploadContractShowData and then swaps in that fragment. Click handlers
 * cast context to both FragmentActivity and ContractHome, so the hosting context must be both.
 */
package apps.elmenia.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;
import apps.elmenia.contract.ContractHome;
import apps.elmenia.contract.LocateMap;
import apps.elmenia.contract.UploadContractShowData;
import apps.elmenia.contract.ViewContract;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows contracts from listCustomModel, the caller's own list (not a copy). filter() clears and
 * refills that list in place, so the caller sees the filtered contents. allContracts is the full
 * set the filter works from.
 */
public class ContractAdapter extends BaseAdapter
{
	ArrayList<ContractModel> listCustomModel;
	Context context;
	private ArrayList<ContractModel> allContracts;
	/**
	 * Only the value "upload" changes behaviour. It is fixed for the adapter's life, so every row
	 * gets the same edit/upload choice and recycled rows cannot mix modes.
	 */
	String ContractType="";
	public ContractAdapter(Context context, ArrayList<ContractModel> list, String contracttype)
	{
		super();
		this.context=context;
		listCustomModel = list;
		// The snapshot is copied once, here. filter clears the caller's list and refills it only
		// from this copy, so contracts added to the caller's list after construction are dropped
		// once filter runs.
		this.allContracts = new ArrayList<ContractModel>();
		this.allContracts.addAll(listCustomModel);
		ContractType=contracttype;
	}

	
	
	@Override
	public int getCount()
	{
		return listCustomModel.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listCustomModel.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the row position, so it points to a different contract after filter
		// shrinks the list.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final ViewHolder holder;
		if(view==null)
		{
			view=mInflater.inflate(R.layout.contract_view, null);

			holder=new ViewHolder();
			
			holder.vehicleName=(TextView) view.findViewById(R.id.vehiclename);
			holder.customerName=(TextView) view.findViewById(R.id.customer_name);
			holder.loanNo=(TextView) view.findViewById(R.id.loan_number);
			holder.nexDueDate=(TextView) view.findViewById(R.id.nexduedate);
			holder.deviceType=(TextView) view.findViewById(R.id.device_type);
			holder.view_details=(TextView) view.findViewById(R.id.view_details);
			holder.locate=(TextView) view.findViewById(R.id.locate);
			holder.edit=(TextView) view.findViewById(R.id.edit);
			holder.upload=(TextView) view.findViewById(R.id.upload);
			holder.locate_layout=(LinearLayout) view.findViewById(R.id.locate_layout);
			// The holder is stored as the tag so that rebinding a recycled row skips the
			// findViewById lookups.
			view.setTag(holder);
		}
		else
		{
			holder=(ViewHolder) view.getTag();
		}
		
		final ContractModel modelObject = listCustomModel.get(position);

		holder.vehicleName.setText(modelObject.getVehicelName());
		holder.customerName.setText(modelObject.getCustomerName());
		holder.loanNo.setText(modelObject.getLoanNumber());
		holder.nexDueDate.setText(modelObject.getNexDueDate());
		holder.deviceType.setText(modelObject.getDeviceType());
		
		if(ContractType.equals("upload"))
		{
			holder.edit.setVisibility(View.GONE);
			holder.upload.setVisibility(View.VISIBLE);
		}
		
		// Listeners are set on every bind and replace those left from the row's previous contract.
		holder.view_details.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The id is assigned to the static field before the fragment is created. The
				// transaction replaces linearLayoutList and goes on the back stack, so Back
				// returns to the list.
				ViewContract.ContractId=""+modelObject.getContractId();
				ViewContract fragobjviewcontractdetail = new ViewContract();
				android.support.v4.app.FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.linearLayoutList,fragobjviewcontractdetail,"VIEWCONTRACT");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				((ContractHome)context).hideSearcEdittext();
			}
		});
		
		
		holder.edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ContractHome)context).EditContract(modelObject.getContractId());
			}
		});
		
		holder.upload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each click starts a new task. The contract id is the single parameter, read in
				// doInBackground as params[0].
				new UploadPendingContract().execute(""+modelObject.getContractId());
			}
		});
		
		// For the three listed device types the locate section is hidden and no locate listener is
		// attached. getDeviceType must not return null, or this call throws.
		if(modelObject.getDeviceType().equals("ElmeNia") || modelObject.getDeviceType().equals("ElmeNia Touch") || modelObject.getDeviceType().equals("ElmeNia Touch(BT)"))
		{
			holder.locate_layout.setVisibility(View.GONE);
		}
		else
		{
			// a recycled row may have had the locate section hidden
			holder.locate_layout.setVisibility(View.VISIBLE);
			holder.locate.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{			
					LocateMap.ContractId=""+modelObject.getContractId();
					LocateMap fragobjlocatemap = new LocateMap();
					android.support.v4.app.FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.linearLayoutList,fragobjlocatemap, "LOCATEMAP");
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					((ContractHome)context).hideSearcEdittext();
				}
			});
		}
		return view;
	}
	
	class ViewHolder
	{
		TextView vehicleName;
		TextView customerName;
		TextView loanNo;
		TextView nexDueDate;
		TextView deviceType;
		TextView view_details;
		TextView locate;
		TextView edit;
		TextView upload;
		LinearLayout locate_layout;
	}
	
	public void filter(String charText)
	{
		// The query and every field are lowercased with the default locale, so matching is a
		// case-insensitive substring test. charText must not be null.
		charText = charText.toLowerCase(Locale.getDefault());
		// The caller's list is cleared before it is refilled. An empty query restores the whole
		// snapshot; any other query keeps only matching contracts, in snapshot order.
		listCustomModel.clear();
		if (charText.length() == 0)
		{
			listCustomModel.addAll(allContracts);
		}
		else
		{
			for (ContractModel obj : allContracts)
			{
				// The else-if chain stops at the first field that matches, so a contract is added
				// at most once. With query "ab", a contract with vehicle "Cab" and customer "Abe"
				// is added by the vehicle test alone. Each of the five getters must be non-null.
				if (obj.getVehicelName().toLowerCase(Locale.getDefault()).contains(charText))
				{
					listCustomModel.add(obj);
				}
				else if (obj.getCustomerName().toLowerCase(Locale.getDefault()).contains(charText))
				{
					listCustomModel.add(obj);
				}
				else if (obj.getLoanNumber().toLowerCase(Locale.getDefault()).contains(charText))
				{
					listCustomModel.add(obj);
				}
				else if (obj.getNexDueDate().toLowerCase(Locale.getDefault()).contains(charText))
				{
					listCustomModel.add(obj);
				}
				else  if (obj.getDeviceType().toLowerCase(Locale.getDefault()).contains(charText))
				{
					listCustomModel.add(obj);
				}
			}
		}
		notifyDataSetChanged();

	}	
	
	class UploadPendingContract extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			// This runs on the UI thread before doInBackground, so the progress indicator shows
			// while the request is in flight.
			Message.startProgress(context);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			SharedPreferences sharedPref = context.getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
			// If no partnerID is stored, it falls back to an empty string and the request is still
			// sent with an empty partnerid.
			String userpartnerid = sharedPref.getString("partnerID", "");
			String url = Constant.BASE_URL + "UploadFlexContract.aspx?contractid="+params[0]+"&partnerid="+userpartnerid+"&appfrom=elmenia";
			return HttpManager.getData(url);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Progress is stopped first so that it closes on success and on every failure path
			// below.
			Message.stopProgress();
			try
			{
				// A null, empty or literal "error" response counts as failure. Otherwise the body
				// must be a JSON array whose first object holds all six keys; if not, the parse or
				// getString throws and the catch shows the same failure dialog.
				if(result!=null && !result.equals("") && !result.equals("error"))
				{
					JSONArray jArray = new JSONArray(result);
					JSONObject obj = jArray.getJSONObject(0);
					UploadContractShowData.SerialNo=""+obj.getString("SerialNumber");
					UploadContractShowData.TimeZone=""+obj.getString("timezone");
					UploadContractShowData.PaidUptodate=""+obj.getString("paiduptodate");
					UploadContractShowData.GraceDays=""+obj.getString("graceday");
					UploadContractShowData.vehicleDisableTime=""+obj.getString("shuttofftime");
					UploadContractShowData.DeviceCode=""+obj.getString("commd");
					
					UploadContractShowData uploadFragment = new UploadContractShowData();
					android.support.v4.app.FragmentTransaction fragmentTransaction=((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
					// This replaces linearlayoutlistFirst, not the linearLayoutList container used
					// by view details and locate.
					fragmentTransaction.replace(R.id.linearlayoutlistFirst,uploadFragment, "FRAGMENTCONTRACTUPDATE");
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();

				}
				else
				{
					Message.showDialog(context, "Failed to upload Contract!");
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				Message.showDialog(context, "Failed to upload Contract!");
			}
			super.onPostExecute(result);
		}
	}
}
