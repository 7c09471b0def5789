/*
 * Lists a user's vehicles for SVR activation, deactivation or viewing, and the `command` extra
 * picks the server endpoint. `onCreate` builds the request URL from the stored username and
 * partner id, and `RequestTask` fetches it behind a spinner. The task's `onPostExecute` shows
 * `noData` for `No Vehicle Found` and otherwise hands the reply to `checkStatus`. `checkStatus`
 * parses the JSON array into `VehicleBean` objects, installs a `VehicleListAdapter` and connects
 * the search box to its filter. An exception while handling the reply shows a "Server not
 * responding" toast.
 */
package app.elvetec.management;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.elvetec.management.Adapter.VehicleListAdapter;
import app.elvetec.management.Model.VehicleBean;
import apps.elmenia.HttpManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListSVR extends Activity implements View.OnClickListener{
	ListView listView;
	EditText searchVehicle;
	ArrayList<VehicleBean> list = new ArrayList<VehicleBean>();
	VehicleListAdapter adapter;
	String command="";
	ProgressDialog pdlg;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_list);
		
		listView = (ListView)findViewById(R.id.vehicleList);
		searchVehicle = (EditText)findViewById(R.id.search);
		command = getIntent().getStringExtra("command");
		
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
				finish();
			}
		});
		
		// Keeps the soft keyboard closed when the screen opens, even though the search box is on
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		SharedPreferences pref = getSharedPreferences(Constants.PREF,MODE_PRIVATE);
		String partnerId = pref.getString(Constants.PARTNERID, "");
		String userName = pref.getString(Constants.USERNAME, "");
		String url="";
		// `deactivate` and `view` share one endpoint and `activate` uses another. Any other
		// command leaves `url` empty, and that empty string is still passed to the task.
		if (command.equals("deactivate") || command.equals("view")) {
			url = Constants.BASEIP+("getvehiclebyusernameforSVRDeActivatejson.aspx?username="+userName+"&partnerid="+partnerId+"&app=sekurit"+"&appfrom=sekurit");
		}
		else if (command.equals("activate")) {
			url = Constants.BASEIP+("getvehiclebyusernameforSVRActivatejson.aspx?username="+userName+"&partnerid="+partnerId+"&app=sekurit"+"&appfrom=sekurit");
		}
		
		new RequestTask().execute(url);
	}
	
	class RequestTask extends AsyncTask<String, String, String>{
	    @Override
	    protected void onPreExecute(){
	    	pdlg = new ProgressDialog(VehicleListSVR.this);
	    	pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	pdlg.setMessage("Loading...");
	        pdlg.show();
	        super.onPreExecute();
	        
	    }
	    @Override
	    protected String doInBackground(String... uri) {
	            // If `getData` returns null, `result.trim()` in `onPostExecute` throws
	            // `NullPointerException`, and the catch there turns it into the toast.
	            return  HttpManager.getData(uri[0]);
	    }
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // The spinner is cancelled before the reply is examined, so it closes whatever the
	        // outcome.
	        pdlg.cancel();
	        try {
	        	// Only the exact trimmed text counts as "no vehicles"; any other reply is treated
	        	// as JSON.
	        	if(result.trim().equals("No Vehicle Found")){
	        		findViewById(R.id.noData).setVisibility(View.VISIBLE);
	        	}
	        	else{
	        		listView.setVisibility(View.VISIBLE);
	        		findViewById(R.id.search).setVisibility(View.VISIBLE);
	        		checkStatus(result);
	        	}
	        	
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Server not responding\n Pleas try again", Toast.LENGTH_SHORT).show();
			}
	    }
	    
	}
		   
		/**
		 * Clears `list` and refills it from the JSON array. On a `JSONException` the vehicles
		 * parsed before the failure are kept and still shown through the adapter, alongside
		 * `noData`.
		 */
		public void checkStatus(String result)
		  {
		    try 
		    {
		    	JSONArray array =new JSONArray(result);
		    	list.clear();
		    	for(int i=0;i<array.length();i++){
		    		JSONObject vehicleJson=array.getJSONObject(i);
		    		VehicleBean model = new VehicleBean();
		    		
		    		model.setVehicleid(vehicleJson.getString("VehicleID"));
		    		model.setVehiclename(vehicleJson.getString("vehicleName"));
		    		model.setPlateNumber(vehicleJson.getString("PlateNumber"));
		    		model.setModel(vehicleJson.getString("ModelName"));
		    		model.setYear(vehicleJson.getString("ModelYear"));
		    		model.setMake(vehicleJson.getString("Make"));
		    		model.setColor(vehicleJson.getString("Color"));
		    		model.setVin(vehicleJson.getString("VIN"));
		    		model.setSerial_no(vehicleJson.getString("serialnumber"));
		    		model.setImage(vehicleJson.getString("images"));
		    		// Only activation reads `svrpermission`. A record without that key throws and
		    		// stops the parse at that record.
		    		if (command.equals("activate")) {
		    			model.setSvrpermission(vehicleJson.getString("svrpermission"));
					}
		    		
		    		list.add(model);
		    	}
		    } catch (JSONException e) {
		      e.printStackTrace();
		      findViewById(R.id.noData).setVisibility(View.VISIBLE);
		    }
		    adapter = new VehicleListAdapter(this,list,command);
		    listView.setAdapter(adapter);
		    
		    listView.setTextFilterEnabled(true);
		    // The watcher is attached after `adapter` has been assigned, so `onTextChanged` always
		    // has an adapter to filter.
		    searchVehicle.addTextChangedListener(new TextWatcher() {

		        @Override
		        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		            // When user changed the Text
		        	adapter.getFilter().filter(cs);
		            
		        }

		        @Override
		        public void beforeTextChanged(CharSequence arg0, int arg1,
		                int arg2, int arg3) {
		             
		        }

		        @Override
		        public void afterTextChanged(Editable arg0) {                
		        }
		    });
		    
		  }


	/**
	 * Starts `MainActivity` and finishes this screen when the view with the `home` id is the
	 * clicked view.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.home){
			startActivity(new Intent(getApplicationContext(),MainActivity.class));
			finish();
			
		}
		
	}

	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
		}
}
