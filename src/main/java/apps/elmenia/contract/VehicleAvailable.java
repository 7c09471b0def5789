/*
 * Loads the vehicles for the company and partner IDs kept in the "ElveTecPref" preferences, shows
 * them in a VehicleAvailableList fragment, and opens a VehicleEditUpdate fragment for the row the
 * user picks. The first AsyncTask fetches the list, parses it into the static
 * contractModelArrayList and only then adds the list fragment, because that fragment's adapter
 * reads the static list when its view is created. When the fragment calls sendData through
 * CommunicatorVehicle, the selected row becomes modelObjectFirst. A second AsyncTask fetches that
 * vehicle's details into modelObjectSecond, hides the search box and swaps in the edit fragment.
 * Each request's progress dialog is closed either by the failure paths or by a later step.
 */
package apps.elmenia.contract;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;
import apps.elmenia.ElmeNiaManagementHome;
import apps.elmenia.contract.VehicleAvailableList.CommunicatorVehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts both fragments in R.id.linearLayoutList and implements CommunicatorVehicle so the list
 * fragment can call back into it.
 */
public class VehicleAvailable extends FragmentActivity implements OnItemClickListener,CommunicatorVehicle, android.view.View.OnClickListener {

	ListView listView;
	Fragment fragment;
	/**
	 * The list fragment's adapter is given this same list object, so its filter rewrites it in
	 * place. Positions in the shown list therefore match the indexes sendData uses.
	 */
	public static List<ContractModel> contractModelArrayList;
	/**
	 * modelObjectFirst holds the row chosen from the list and modelObjectSecond the detail record
	 * fetched for it. addFragmentSecond appends both, in that order, to arrayListToSend.
	 */
	public static ContractModel modelObjectFirst,modelObjectSecond;
	/**
	 * initialization replaces this with an empty list; addFragmentSecond appends to it.
	 */
	ArrayList<ContractModel> arrayListToSend;
	private static final String MODEL_KEY = "model_key";
	ImageView imageview_home;
	Intent intent;
	/**
	 * mProgressDlg1 covers the list request and mProgressDialog2 the detail request;
	 * stopProgressBar and stopProgressBar2 close them.
	 */
	private static ProgressDialog mProgressDlg1,mProgressDialog2;
	public static final String KEY_ARRAYLIST_SEND="KEYARRAY";
	
	public static boolean statusOfCheck;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicle_available);
		// Keeps the keyboard closed on entry even though the layout holds the search EditText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initialization();
	}

	/**
	 * initialization method
	 */
	public void initialization() 
	{
		// Each call starts from fresh models and an empty send list, then refetches, which is what
		// requestForRefreshList relies on.
		modelObjectFirst=new ContractModel();
		modelObjectSecond=new ContractModel();
		arrayListToSend=new ArrayList<>();
		requestForAvailableVehicle();

	}

	/**
	 * INVISIBLE rather than GONE, so the search row keeps its space while the edit form is shown.
	 */
	private void hideSearcEdittext() {
		((EditText) findViewById(R.id.editextsearch)).setVisibility(View.INVISIBLE);
		findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);

	}

	private void showSearcEdittext() {
		((EditText) findViewById(R.id.editextsearch)).setVisibility(View.VISIBLE);
		findViewById(R.id.search_layout).setVisibility(View.VISIBLE);

	}

	/**
	 * Offline, nothing is sent and no dialog or message appears.
	 */
	private void requestForAvailableVehicle() {
		if(InternetConnectionCheck.isOnLine(this)){
			
			int companyId = getCompanyIdShared();
			
			String partnerId = getSharedPreferences(
					"ElveTecPref", Context.MODE_PRIVATE)
					.getString("partnerID", "");

			// This URL and the one in sendData both read partnerID from the same "ElveTecPref"
			// store, with an empty default.
			String url = Constant.BASE_URL
					+ "Get_Atteched_Free_Vehicle.aspx?companyid="+companyId+"&mode=0&partnerid="
					+ partnerId + "&appfrom=elmenia";

			AsynTaskAvailableVehicle availableVehicleTask = new AsynTaskAvailableVehicle();
			availableVehicleTask.execute(url);
			
			
		}
		
		
	}
	
	
	/**
	 * Integer.parseInt throws NumberFormatException when the stored companyID is not a decimal
	 * integer, and that exception leaves requestForAvailableVehicle uncaught.
	 */
	public int getCompanyIdShared()
	{
		return Integer.parseInt(getSharedPreferences(
				"ElveTecPref", Context.MODE_PRIVATE)
				.getString("companyID", ""));
	}
	
	/**
	 * Turns a JSON array of vehicle objects into ContractModels in array order. Every listed key
	 * must be present; a missing key or malformed JSON makes it print the stack trace and return
	 * null, discarding rows already parsed.
	 */
	public List<ContractModel> jsonParsing(String JSON)
	{
		List<ContractModel> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(JSON);

			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String vehicleId = jsonObject.getString("VehicleID");
				String name = jsonObject.getString("UserNick");
				String deviceType=jsonObject.getString("Devicetype");
				
				// A JSON null read with getString arrives as the text "null"; for example "NULL"
				// also matches and is shown as "No Device Type".
				if(deviceType.equalsIgnoreCase("null"))
				{
					deviceType="No Device Type";
				}
				
				String plateNumber = jsonObject.getString("PlateNumber")
						.toString();
				String make = jsonObject.getString("Make");
				String model = jsonObject.getString("ModelName");
				String year = jsonObject.getString("ModelYear");
				String color = jsonObject.getString("Color");
				String style = jsonObject.getString("Style");

				ContractModel contractModel = new ContractModel();
				contractModel.setVehicelId(vehicleId);
				contractModel.setVehicelName(name);
				contractModel.setDeviceType(deviceType);
				contractModel.setPlateNumber(plateNumber);
				contractModel.setMake(make);
				contractModel.setModel(model);
				contractModel.setYear(year);
				contractModel.setColor(color);
				contractModel.setStyle(style);

				// add the contractModel into the list
				list.add(contractModel);

				buffer.append(contractModel.getVehicelId()
						+ "\n"
						+ contractModel.getVehicelName()
						+ "\n"+contractModel.getDeviceType()+"\n"
						+ contractModel.getPlateNumber());

			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
		
		

	}

	private void updateRequestStatus(String JSON) 
	{	
		
			contractModelArrayList=parseFeedCategory(JSON);
			
	}
	
	/**
	 * The tag "FRAGMENTLIST" is the one onBackPressed looks up.
	 */
	private void addFragment()
	{
		fragmentNavigation(new VehicleAvailableList(), "FRAGMENTLIST");	
	}
	
	
	/**
	 * Same parsing and field mapping as jsonParsing, except that a JSONException shows
	 * Message.parsingAlert before returning null.
	 */
	public List<ContractModel> parseFeedCategory(String jSONData) {

		ArrayList<ContractModel> contractModel = new ArrayList<>();
		try {

			JSONArray jsonArray = new JSONArray(jSONData);
			
			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String vehicleId = jsonObject.getString("VehicleID");
				String name = jsonObject.getString("UserNick");
				String deviceType=jsonObject.getString("Devicetype");
				
				if(deviceType.equalsIgnoreCase("null"))
				{
					deviceType="No Device Type";
				}
				
				String plateNumber = jsonObject.getString("PlateNumber");
				String make = jsonObject.getString("Make");
				String model = jsonObject.getString("ModelName");
				String year = jsonObject.getString("ModelYear");
				String color = jsonObject.getString("Color");
				String style = jsonObject.getString("Style");
				

				ContractModel contractModel1 = new ContractModel();
				contractModel1.setVehicelId(vehicleId);
				contractModel1.setVehicelName(name);
				contractModel1.setDeviceType(deviceType);
				contractModel1.setPlateNumber(plateNumber);
				contractModel1.setMake(make);
				contractModel1.setModel(model);
				contractModel1.setYear(year);
				contractModel1.setColor(color);
				contractModel1.setStyle(style);

				// add the contractModel into the list
				contractModel.add(contractModel1);

				buffer.append(contractModel1.getVehicelId()
						+ "\n"
						+ contractModel1.getVehicelName()
						+ "\n"+contractModel1.getDeviceType()+"\n"
						+ contractModel1.getPlateNumber());

			}

		} catch (JSONException e) {
			Message.parsingAlert(this);
			return null;
		}

		return contractModel;

	}
	
	public void editVehicle(View v)
	{
		
		Message.message(this, "Editext");
	}


	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		
	}
	
	
	
	/**
	 * Only the home view reacts; finishing after starting the home screen keeps Back from
	 * returning here.
	 */
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
		case R.id.home:
			intent=new Intent(this,ElmeNiaManagementHome.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Fetches the vehicle list off the UI thread and hands the parsed result to the list fragment.
	 */
	class AsynTaskAvailableVehicle extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// ********* Progress Dialog inside AsyncTask
			// ***********************
			mProgressDlg1 = new ProgressDialog(VehicleAvailable.this);
			mProgressDlg1.setMessage("Please wait...");
			// Not cancelable, so the user cannot dismiss it mid-request; it closes on the failure
			// paths below or when the list fragment calls stopProgressBar.
			mProgressDlg1.setCancelable(false);

			mProgressDlg1.show();

		}
		
		
		@Override
		protected String doInBackground(String... params) 
		{
			return HttpManager.getData(params[0]);

		}
		
		@Override
		protected void onPostExecute(String jsonData)
		{
			super.onPostExecute(jsonData);

			try {

				// Only a non-empty response containing "[{", meaning an array with at least one
				// object, is parsed. For example, "[]" goes to the else branch and the raw text
				// "[]" is shown in the dialog.
				if (!jsonData.equalsIgnoreCase("")&&jsonData.contains("[{"))
				{
					contractModelArrayList = jsonParsing(jsonData);
					// The dialog stays open here; VehicleAvailableList.onActivityCreated closes it
					// once the fragment exists.
					addFragment();

				} 
				else
				{
					mProgressDlg1.cancel();
					Message.showDialog(VehicleAvailable.this, jsonData);
					
				} 
					
					

			} catch (Exception e) {
				// A null response lands here, since equalsIgnoreCase on null throws
				// NullPointerException, as does any failure while parsing or adding the fragment.
				mProgressDlg1.cancel();
				Message.dataNotFoundAlert(VehicleAvailable.this);

			}

		}

		}

	/**
	 * Hiding the search first keeps the box from filtering the list while the edit form covers it.
	 */
	private void showEditForm() 
	{
		hideSearcEdittext();
		addFragmentSecond();
		
		
		
	}

	private void addFragmentSecond()
	{
		arrayListToSend.add(modelObjectFirst);
		arrayListToSend.add(modelObjectSecond);

		// The tag "FRGAMENTUPDATE" must keep this spelling to match the lookup in onBackPressed.
		fragmentNavigation(new VehicleEditUpdate(), "FRGAMENTUPDATE");	
	}

	
	/**
	 * Called by the list fragment after it writes VehicleAvailableList.positionOfCheckbox; that
	 * index selects the row in contractModelArrayList.
	 */
	@Override
	public void sendData()
	{
		
		// This runs before the online check, so modelObjectFirst changes even when no request
		// follows.
		modelObjectFirst=contractModelArrayList.get(VehicleAvailableList.positionOfCheckbox);
		
		String vehicelId = modelObjectFirst.getVehicelId();
		
		if(InternetConnectionCheck.isOnLine(this))
		{
			String partnerID = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE).getString("partnerID", "");
			
			String url=Constant.BASE_URL+"GetVehicleByVehicleid.aspx?vehicleid="+vehicelId+"&isassign=false&partnerid="+partnerID+"&appfrom=elmenia";
			
			AsynTaskAvailableVehicleSecond vehicleDetailTask = new AsynTaskAvailableVehicleSecond();
			vehicleDetailTask.execute(url);
			
		}
		
	}

	/* Implementing class for Async Task */

	class AsynTaskAvailableVehicleSecond extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// ********* Progress Dialog inside AsyncTask
			// ***********************
			mProgressDialog2 = new ProgressDialog(VehicleAvailable.this);
			mProgressDialog2.setMessage("Please wait...");
			mProgressDialog2.setCancelable(false);

			mProgressDialog2.show();

		}

		@Override
		protected String doInBackground(String... params) {

			return HttpManager.getData(params[0]);

		}

		@Override
		protected void onPostExecute(String jsonData) {
			super.onPostExecute(jsonData);

			try {

				// Unlike the list request, any non-empty text goes to parsing; text that is not a
				// JSON array makes parseFeedCategorySecond show the parsing alert and return null,
				// and then only the dialog is closed.
				if (!jsonData.equalsIgnoreCase("")) {

					updateRequestStatusSecond(jsonData);

				} else {
					mProgressDialog2.cancel();
					Message.showDialog(VehicleAvailable.this, "Data Not Found");
				}

			} catch (Exception e) {
				mProgressDialog2.cancel();
				Message.dataNotFoundAlert(VehicleAvailable.this);

			}

		}

		/**
		 * Plate number and vehicle name come from the chosen list row, because the detail parse
		 * does not read those fields; the merged model then drives showEditForm.
		 */
		private void updateRequestStatusSecond(String jsonData) 
		{	
			
				modelObjectSecond=parseFeedCategorySecond(jsonData);
				
				if(modelObjectSecond!=null)
				{
					modelObjectSecond.setPlateNumber(modelObjectFirst.getPlateNumber());
					// setting vehicle name
					modelObjectSecond.setVehicelName(modelObjectFirst.getVehicelName());
					
					showEditForm();
					
					
				}
					else
					{
						
						stopProgressBar2();
					}
					
					
					
		
		}
		
		
		
		/**
		 * Each array element overwrites contractModelNew, so only the last element is kept; for
		 * example, with two objects the second wins. An empty array returns null. The "License"
		 * value is stored as the chassis number.
		 */
		public ContractModel parseFeedCategorySecond(String jSONData)
		{

			ContractModel contractModelNew = null;

			try {

				JSONArray jsonArray = new JSONArray(jSONData);

				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) 
				{

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					String make = jsonObject.getString("Make");
					String model = jsonObject.getString("ModelName");
					String year = jsonObject.getString("ModelYear");
					String color = jsonObject.getString("Color");
					String style = jsonObject.getString("Style");
					String time_zone = jsonObject.getString("TimeZone");
					String deviceType= jsonObject.getString("Devicetype");
					String chassis_number=jsonObject.getString("License");

					contractModelNew = new ContractModel();
					contractModelNew.setMake(make);
					contractModelNew.setModel(model);
					contractModelNew.setYear(year);
					contractModelNew.setColor(color);
					contractModelNew.setStyle(style);
					contractModelNew.setChassis_number(chassis_number);
					contractModelNew.setTime_zone(time_zone);
					contractModelNew.setDeviceType(deviceType);

					buffer.append(contractModelNew.getMake()
							+ "\n" + contractModelNew.getModel() + "\n"
							+ contractModelNew.getYear()
							+ "\n" + contractModelNew.getColor() + "\n" + contractModelNew.getStyle()
							+ "\n"+contractModelNew.getTime_zone()+"\n"+contractModelNew.getDeviceType());

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Message.parsingAlert(VehicleAvailable.this);

				return null;
			}

			return contractModelNew;

		}

	
		
		
	}
	
	
	@Override
	public void notifyForprogressBar()
	{
		Message.stopProgress();
	}
	
	public void startProgressBar()
	{
		Message.startProgress(this);
	}
	
	
	/**
	 * Called from VehicleAvailableList.onActivityCreated to close the list request's dialog.
	 */
	public void stopProgressBar()
	{
			
			mProgressDlg1.cancel();
		
		
	}
	
	
	/**
	 * Closes the detail request's dialog when its response parses to nothing.
	 */
	public void stopProgressBar2()
	{
		
		mProgressDialog2.cancel();
	
	
}
	
	
	/**
	 * Reruns initialization, which resets both models and the send list and fetches the list
	 * again.
	 */
	public void requestForRefreshList()
	{
		initialization();
	}

	@Override
	public void finish()
	{
		super.finish();
	}
	
	/**
	 * A null fragment is ignored. Adding each replacement to the back stack lets Back pop the edit
	 * form and return to the list.
	 */
	public void fragmentNavigation(Fragment fragment,String TAG) 
	{
		if(fragment!=null) {
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.linearLayoutList, fragment,TAG);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	
	/**
	 * If the list is showing, Back opens VehicleScreen with CLEAR_TOP, NEW_TASK and NO_HISTORY and
	 * finishes this activity. If the edit form is showing, it restores the search box and pops
	 * back to the list. If neither fragment is visible, Back does nothing.
	 */
	@Override
	public void onBackPressed() 
	{
		VehicleAvailableList fragmentVehicleList =(VehicleAvailableList) getSupportFragmentManager().
				findFragmentByTag("FRAGMENTLIST");
		
		
		VehicleEditUpdate fragmentUpdate=(VehicleEditUpdate)getSupportFragmentManager().findFragmentByTag("FRGAMENTUPDATE");
		
		if(fragmentVehicleList!=null && fragmentVehicleList.isVisible())
		{

			Intent i=new Intent(this,VehicleScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(i);
			finish();
		}
		
		if(fragmentUpdate!=null && fragmentUpdate.isVisible())
		{
			showSearcEdittext();
		super.onBackPressed();
		}
	
	}
	
}
