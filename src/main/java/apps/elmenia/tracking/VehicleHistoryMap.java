/*
 * Loads the recorded position history of one vehicle and shows it in two tabs, a map and a data
 * list. onCreate reads partner and user ids from preferences and the selected index from the
 * "position" extra, resets the static HistoryDataView.vehicleList and runs RequestTask. The task
 * fetches history for the "vehicle_id" extra; ParseData then fills that static list,
 * reverse-geocodes entries without location text, hands the entry at position to
 * HistoryMapView.vehicle, and only then adds both fragments to the pager and links the tabs.
 * restartRefresh can re-run the task on a timer.
 */
package apps.elmenia.tracking;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import apps.elmenia.Constant;
import apps.elmenia.HttpManager;
import apps.elmenia.Model.HistoryDataModel;
import apps.elmenia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleHistoryMap extends FragmentActivity implements View.OnClickListener
 {
  private static final int GPS_ERROR_CODE = 9001;
  ViewPager viewPager;
	/**
	 * Index into the parsed history list of the entry shown on the map; taken from the "position"
	 * extra, default 0.
	 */
	int position=0;
  
  ProgressDialog pdlg;
  
  TabLayout tabLayout;

  HistoryDataView dataViewFragment;
  HistoryMapView mapViewFragment;
  
  FragmentManager fragmentManager;
  
  /**
   * Kept parallel with titleArrayList: fragment i gets title i. Titles are added in onCreate,
   * fragments only after a parse reaches the end of ParseData.
   */
  ArrayList<Fragment> fragmentArrayList;
  ArrayList<String> titleArrayList;
  SharedPreferences sp;
  String PartnerId;
  String Username;
  Spinner spinner;
  Timer timer;
  TimerTask timertask;
  String dataViewUrl;
  
  /**
   * Both in milliseconds: the first timed refresh comes one minute after restartRefresh, then one
   * every minute.
   */
  int REFRESH_INTERVAL = 60000;
  int DELAY = 60000;

	  
@Override
protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_map_view);
		
		sp= getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
		PartnerId =  sp.getString("partnerID", "");
		Username=  sp.getString("userName", "");
		
		dataViewFragment = new HistoryDataView();
		mapViewFragment = new HistoryMapView();
		
		viewPager = (ViewPager)findViewById(R.id.pagerMapView);
		tabLayout = (TabLayout) findViewById(R.id.tab_layoutMapView);
		fragmentManager = getSupportFragmentManager();
		
		position = getIntent().getIntExtra("position", 0);
		
		titleArrayList = new ArrayList<String>();
		fragmentArrayList = new ArrayList<Fragment>();
		
		titleArrayList.add("Map View");
		titleArrayList.add("Data View");
		
		// Cleared here so entries left by an earlier history screen do not mix with this vehicle's
		// history.
		HistoryDataView.vehicleList = new ArrayList<>();
		// Field initializers run before onCreate, so this replaces the "" default; it becomes null
		// when the extra is absent.
		command=getIntent().getStringExtra("command");
	      new RequestTask().execute();
}
	
	  
	  /** A load still running when the screen closes would leave its progress dialog behind. */
	  @Override
	  protected void onDestroy() {
		  if (pdlg != null) {
			  pdlg.dismiss();
		  }
		  super.onDestroy();
	  }

	  public ViewPager getViewPager(){
		  
		  return viewPager;
		  
	  }
  
	  /**
	   * Serves fragments and titles by index from the two parallel lists; the page count follows
	   * the fragment list.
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
			public CharSequence getPageTitle(int position){
				
				return titleArrayList.get(position);
				
			}
		   
	   }
	
	  /**
	   * The try swallows the NullPointerException of the first call, when timer and timertask are
	   * still null. The Handler binds to the calling thread's looper, so calling this from the
	   * main thread keeps each timed execute on the main thread.
	   */
	  public void restartRefresh(){
    	
    	Handler handler = new Handler();
    	try{
    		
    		timer.cancel();
    		timertask.cancel();
    		
    	}catch(Exception e){
    		
        }
    	
    	timer = new Timer();
    	  
    	timertask = new TimerTask() {
    	          
			@Override
			public void run() {
					
					 handler.post(new Runnable() {
					
					 @Override
					 public void run() {
						 new RequestTask().execute();
					 }
					
					});
					
			}
    	};
    	// Waits DELAY once, then repeats every REFRESH_INTERVAL on the timer's own thread until
    	// cancelled.
    	timer.schedule(timertask,DELAY,REFRESH_INTERVAL);
      }
	
	 class RequestTask extends AsyncTask<String,String,String>{
		 
		 @Override
		    protected void onPreExecute() {
			 	
					// Each run creates a new dialog; the field keeps only the latest, which is the
					// one onDestroy dismisses.
					pdlg = new ProgressDialog(VehicleHistoryMap.this);
					pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pdlg.setMessage("Loading...");
					pdlg.show();
					super.onPreExecute();
				    
		    }

			@Override
			protected String doInBackground(String... params) {
				
				// Example: vehicle_id "12" and partnerID "3" give BASE_URL +
				// "gethistorydata2.aspx?vehicleid=12&partnerid=3&appfrom=elmenia".
				String url= Constant.BASE_URL+"gethistorydata2.aspx?vehicleid="+
						getIntent().getStringExtra("vehicle_id")+"" +
						"&partnerid="+PartnerId+""+"&appfrom=elmenia";
				
				return HttpManager.getData(url);
			}
			
			protected void onPostExecute(String result) {
              super.onPostExecute(result);
              try {
					// An empty response leaves the screen open with no tabs, since the fragments
					// are added only in ParseData.
					if("".equals(result)){
						Toast.makeText(getApplicationContext(), "Server not responding", Toast.LENGTH_SHORT).show();
						pdlg.cancel();
					}else if(result.trim().equals("Data Not Found")){
						pdlg.cancel();
						Toast.makeText(getApplicationContext(), "Data Not Found", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						// ParseData cancels the dialog itself on both of its paths.
						ParseData(result);
					}
               } catch (Exception e) {
            	// Also reached when ParseData throws, for example when position is not a valid
            	// index into the parsed list.
            	pdlg.cancel();
            	Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			   	}
            }
        }
		 

	@Override
	public void onClick(View view) {
		view.getId();
	}
	
	
	public void ParseData(String result){
		
		try {
			JSONArray jsonarray = new JSONArray(result);
			JSONObject object = new JSONObject();
			JSONArray jsonarray2 = new JSONArray();
			
			for (int i = 0; i < jsonarray.length(); i++) {
				HistoryDataModel vehicleObject = new HistoryDataModel();
				// A missing or unconvertible key throws JSONException, which ends the loop;
				// entries already added stay in the list.
				object = jsonarray.getJSONObject(i);
				
				vehicleObject.setLatitude(object.getDouble("Latitude"));
				vehicleObject.setLongitude(object.getDouble("Longitude"));
				vehicleObject.setSpeed(object.getString("GroundSpeed"));
				vehicleObject.setLocation(object.getString("Location"));
				vehicleObject.setTime(object.getString("UTCTime"));
				vehicleObject.setVehicleName(object.getString("vehiclename"));
				vehicleObject.setIgnition(object.getString("Ignition"));
				
				// fall back to reverse geocoding when the server sent no location text
				if(object.getString("Location").equals("")){
					Geocoder geocoder = new Geocoder(VehicleHistoryMap.this, Locale.getDefault());
					List<Address> listAddress  = null;
					try {
						listAddress  = geocoder.getFromLocation(object.getDouble("Latitude"), object.getDouble("Longitude"), 1);
						if (listAddress != null && !listAddress.isEmpty()) {
							Address obj = listAddress.get(0);
							vehicleObject.setLocation(obj.getAddressLine(0));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}else{
					vehicleObject.setLocation(object.getString("Location"));
				}
					
				HistoryDataView.vehicleList.add(vehicleObject);
				
			}
			
			pdlg.cancel();
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			pdlg.cancel();
			
		}

		
		// This also runs after a JSONException, so a partly filled list is still shown. Example:
		// three entries and position 2 pick the third; position 3 throws and onPostExecute reports
		// it.
		findViewById(R.id.no_data_found).setVisibility(View.GONE);
		// position must be a valid index into the list just filled.
		HistoryMapView.vehicle = HistoryDataView.vehicleList.get(position);
		
        // Order matches titleArrayList: map first, data second.
        fragmentArrayList.add(mapViewFragment);
        fragmentArrayList.add(dataViewFragment);
        
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
		// Tabs take their labels from MyPagerAdapter.getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		
	}
	  
	/**
	 * Default only; onCreate overwrites it from the intent.
	 */
	String command="";
	 
  }
