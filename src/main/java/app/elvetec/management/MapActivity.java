/*
 * Loads one vehicle's history records from the server as JSON and shows them in a two-tab pager
 * (map and data), with a spinner dialog while loading. RequestTask fetches in the background using
 * the stored username, the stored partner id and the static vehicleId, then routes the reply: an
 * empty reply or "Data Not Found" becomes a toast, and anything else goes to ParseData. ParseData
 * fills the static DataViewFragment.historyList and geocodes records whose location is empty. It
 * sends the new addresses in one SOAP call through UpdateLocationTask, which closes the dialog
 * when that call finishes. restartRefresh can rerun the request on a one-minute timer.
 */
package app.elvetec.management;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import app.elvetec.management.Model.HistoryModel;
import apps.elmenia.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MapActivity extends FragmentActivity implements View.OnClickListener{

	 Spinner spinner;
	 
	 FragmentManager fragmentManager;
	 DataViewFragment dataViewFragment;
	 MapViewFragment mapViewFragment;
	 ViewPager viewPager;
	 TabLayout tabLayout;
	 ArrayList<String> titleArrayList;
	 ArrayList<Fragment> fragmentArrayList;
	 String[] showMapType;
	 /**
	  * Index into historyList of the record shown on the map, taken from the "position" intent
	  * extra, 0 when absent.
	  */
	 int position=0;
     SharedPreferences sp;
     String PartnerId,Username;
	 
	 /**
	  * One dialog field shared by RequestTask and UpdateLocationTask; each new RequestTask
	  * replaces it, so later cancel calls close the most recent dialog.
	  */
	 ProgressDialog pdlg;
	 
		/**
		 * Both values are milliseconds for Timer.schedule: the first refresh comes 60000 ms (one
		 * minute) after restartRefresh, then one every minute.
		 */
		int REFRESH_INTERVAL = 60000;
	    int DELAY=60000;
	    Timer timer;
	    TimerTask timertask;
	    /**
	     * Static, so every instance shares it; RequestTask reads it when the background work runs,
	     * not when the task is created.
	     */
	    public static String vehicleId="";
	    String dataViewUrl;
	    String command="";
	    private static final int GPS_ERROR_CODE = 9001;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		

		// Missing preferences come back as empty strings and go into the request query unchanged.
		sp=getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		PartnerId=sp.getString(Constants.PARTNERID, "");
		Username=sp.getString(Constants.USERNAME, "");
		
		dataViewFragment=new DataViewFragment();
		mapViewFragment=new MapViewFragment();
		viewPager=(ViewPager) findViewById(R.id.pagerMapView);
		tabLayout = (TabLayout)findViewById(R.id.tab_layoutMapView);
		fragmentManager = getSupportFragmentManager();
        position=getIntent().getIntExtra("position", 0);
        
		titleArrayList=new ArrayList<String>();
		fragmentArrayList=new ArrayList<Fragment>();
		
			titleArrayList.add("Map View");
			titleArrayList.add("Data View");
		
		
		// ParseData only appends to this static list, so this is where it starts empty for the
		// screen.
		DataViewFragment.historyList=new ArrayList<HistoryModel>();

		command=getIntent().getStringExtra("command");

	   showMapType=getResources().getStringArray(R.array.MapOrData);

	   // First load; onPreExecute shows the dialog on the UI thread before the network call
	   // begins.
	   new RequestTask().execute();
	    		
	}
	
	public ViewPager getViewPager(){
		return viewPager;
	} 
	
	/**
	 * Cancels any running timer before starting a new one; on the first call both fields are null
	 * and the catch absorbs that. The no-argument Handler binds to the calling thread's Looper, so
	 * this must be called from a thread that has one.
	 */
	public void restartRefresh(){
		
		final Handler handler = new Handler();
		
		try{

			timer.cancel();
			timertask.cancel();
		}catch (Exception e) {
			
		}
		
		
	     timer = new Timer();
		
		
	    timertask = new TimerTask() {
	        public void run() {
	            // Timer fires on its own background thread. The Handler was created on the thread
	            // that called restartRefresh(), so the post moves execute() onto that thread.
	            handler.post(new Runnable() {
	                public void run() {
	                  new RequestTask().execute();
	                }
	            });
	        }
	    };
	    timer.schedule(timertask,DELAY , REFRESH_INTERVAL);

	}



	@Override
	public void onClick(View v) {
		v.getId();
	}

	class RequestTask extends
			AsyncTask<String, String, String> {
		
		// Before starting background thread
		// Show Progress Bar Dialog
		@Override
		protected void onPreExecute() {
			pdlg=new ProgressDialog(MapActivity.this);
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading...");

			pdlg.show();
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... uri) {

			return HttpManager.getData(Constants.BASEIP+"gethistorydatajson.aspx?username="+Username+"&partnerid="+PartnerId+"&vehicleid="+MapActivity.vehicleId+"&app=sekurit&appfrom=sekurit");

		}

		// After completing background task
		// Dismiss the progress dialog
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null result is not equal to "" and fails at result.trim(), which lands in the
				// catch below and shows "Something went wrong".
				if("".equals(result)) {
					Toast.makeText(getApplicationContext(), "Server not responding",
							Toast.LENGTH_SHORT).show();
					pdlg.cancel();
				}
				else{
					// In this branch the screen closes instead of showing an empty pager.
					if(result.trim().equals("Data Not Found")){
						pdlg.cancel();
						Toast.makeText(getApplicationContext(),"Data Not Found", Toast.LENGTH_SHORT).show();
						MapActivity.this.finish();
					}else
						ParseData(result);

				}
			} catch (Exception e) {

			    pdlg.cancel();
				Toast.makeText(getApplicationContext(), "Something went wrong",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	
	/**
	 * Parses the reply as a JSON array, turns each object into a HistoryModel appended to the
	 * static list, and collects the geocoded addresses to send back. The dialog is closed here
	 * when nothing is uploaded; otherwise UpdateLocationTask closes it.
	 */
	public void ParseData(String response){
		try{
			JSONArray jsonArray = new JSONArray(response);              
			
            
            HistoryModel pojo =null;
            
             // locationsJson ends up as an object with one key, "locations", that holds the array
             // of uploaded entries.
             JSONObject json=null,locationsJson=new JSONObject();
            JSONArray locationJsonArray=new JSONArray();

     String location;

             // getString throws JSONException for a missing key, which ends the loop; records
             // added before that stay in the list.
             for(int i = 0 ; i < jsonArray.length();i++){

	                	 pojo= new HistoryModel();
	                	 json = jsonArray.getJSONObject(i);
	                	 
	 							pojo.setId(json.getString("Id"));
	                		    pojo.setVehicleName(json.getString("vehiclename"));
	        		        	pojo.setLatitude(json.getString("Latitude"));
	        		        	pojo.setLongitude(json.getString("Longitude"));
	        		        	pojo.setVehicledirection(json.getString("VehicleDirection"));
	        		        	pojo.setIgnition(json.getString("Ignition"));
	        		        	pojo.setSpeed(json.getString("GroundSpeed"));
	        		        	pojo.setImage(json.getString("imageUrl"));
	        		        	pojo.setTime(json.getString("LocalTime"));
	        				
	        				
	        				if(json.getString("location").equals("")) {

                                // Resolve the address locally and queue it for upload to the server
                                try {
                                    Geocoder geo = new Geocoder(MapActivity.this,
                                            Locale.getDefault());
                                    // Asks for at most one address. A coordinate that
                                    // Double.parseDouble cannot read throws NumberFormatException,
                                    // which neither catch here handles, so it reaches
                                    // RequestTask.onPostExecute's catch.
                                    List<Address> addresses = geo.getFromLocation(
                                            Double.parseDouble(""+json.getString("Latitude")),
                                            Double.parseDouble(""+json.getString("Longitude")), 1);
                                    // With an empty address list, get(0) throws an
                                    // IndexOutOfBoundsException; like an IOException, it leaves
                                    // the record without a location and out of the upload.
                                    location=addresses.get(0).getAddressLine(0);
                                    pojo.setLocation(location);
                                    JSONObject obj = new JSONObject();
                                    obj.put("id", "" + json.getString("Id"));
                                    obj.put("location", "" + location);
                                    obj.put("partnerid",""+PartnerId);
                                    // Each upload entry holds id, location and partnerid, all as
                                    // strings.
                                    locationJsonArray.put(obj);

                                } catch (IOException | IndexOutOfBoundsException e) {
                                    e.printStackTrace(); }

                            }
	        				else pojo.setLocation(json.getString("location"));

	        				
	        				DataViewFragment.historyList.add(pojo);

            }
            // With addresses to upload, the dialog stays open until
            // UpdateLocationTask.onPostExecute cancels it.
            if(locationJsonArray.length()>0){
                locationsJson.put("locations", locationJsonArray);
                Log.d("location", locationsJson.toString());
                 new UpdateLocationTask().execute(locationsJson.toString());

            }
            else pdlg.cancel();

		}catch(JSONException e1)
        {
        	e1.printStackTrace();
		pdlg.cancel();
        }

        // This also runs after a JSONException. With no record at position (an empty or
        // unreadable reply), the no-data text stays and no pager is set up.
        if(DataViewFragment.historyList.size()<=position) return;
        findViewById(R.id.no_data_found).setVisibility(View.GONE);
        // For example, position 2 with three parsed records selects the third record for the map
        // tab.
        MapViewFragment.vehicle=DataViewFragment.historyList.get(position);
	    fragmentArrayList.add(mapViewFragment);
		fragmentArrayList.add(dataViewFragment);
		
		viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
		tabLayout.setupWithViewPager(viewPager);
		
	}



	/**
	 * Pages and titles pair up by index: page 0 is the map fragment titled "Map View", and page 1
	 * is the data fragment titled "Data View".
	 */
	class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentArrayList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentArrayList.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titleArrayList.get(position);

		} 
		
		
	}

	/**
	 * Sends the collected addresses to a SOAP 1.1 service as a single "locationjson" string
	 * property. Any exception leaves the response null, which onPostExecute logs as ">>null"
	 * before closing the dialog.
	 */
	class UpdateLocationTask extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... uri) {

            String SOAP_URL = "http://apps.tracking-service.example/SampleService.asmx";
            String METHOD_NAME = "UpdateHistorylocation";
            String NAMESPACE = "http://tempuri.org/";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            String response=null;

            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                request.addProperty("locationjson", uri[0]);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // dotNet makes ksoap2 format the envelope the way .NET ASMX services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransport = new HttpTransportSE(
                        SOAP_URL, Constants.TIMEOUT);
                httpTransport.call(SOAP_ACTION, envelope);
                response = envelope.getResponse().toString();

            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", ">>" + result);
            pdlg.cancel();
            super.onPostExecute(result);

        }
    }

}
