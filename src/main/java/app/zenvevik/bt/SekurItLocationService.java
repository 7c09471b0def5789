/*
 * Runs a repeating timer that, while Bluetooth is enabled and the UART service reports a
 * connection, reads the current location and uploads it to the server, with a reverse-geocoded
 * address when one is found. onStartCommand reads the interval in minutes from shared preferences
 * and calls UploadObdData, which replaces any earlier timer so that one schedule runs. Each tick
 * is posted to a Handler on the thread that started the schedule, and the upload itself runs in
 * UpdateLocationTask. The last latitude, longitude and speed, and the address string, are fields
 * shared between the tick and the task.
 */
package app.zenvevik.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import apps.elmenia.HttpManager;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SekurItLocationService extends Service{
	
	public static final String TAG="SekurMeBackgroungService";
	
	TimerTask timerTask ;
	static String prefix = "";
	/**
	 * Static, so every instance of the service shares the one timer that UploadObdData replaces
	 * and onDestroy cancels.
	 */
	static Timer timer = new Timer();
	int interval = 0;
	
	protected BluetoothAdapter mBtAdapter = null;
    protected SekurItUartService mService = null;
    
    /**
     * Kept between ticks. When no fix is returned, the previous values are uploaded again; until a
     * first fix, latitude stays 0.0 and nothing is sent.
     */
    Double latitude=0.0;  
	Double longitude=0.0;
	Float speed=0.0f;
	String rowdata = "";
	String Uploaddata = "";
	int flag=0;
	/**
	 * Built up by UpdateLocationTask and cleared in its onPostExecute, so each upload starts from
	 * an empty address.
	 */
	String address="";
    
	@Override
	public void onDestroy() {
		// stopped: no more uploads until it is started again
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		  		
		
		SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
		// Defaults to 5 when no value is stored, which gives a period of 5 × 60000 = 300000 ms.
		interval = sp.getInt("time_interval", 5);
		Log.d(" service interval ", interval + "");		
		
		UploadObdData();	
		
		return super.onStartCommand(intent, flags, startId);
	}



	
	
	public void UploadObdData() 
	{

		Log.d(" service interval1 ", interval + "");
		
		// Created on the thread that calls this method, so the timer thread posts each tick back
		// to that thread.
		final Handler handler = new Handler();
					
		// On the first call timerTask is still null. The timer is cancelled before that throws,
		// and the catch ignores the exception.
		try {
			timer.cancel();
			timerTask.cancel();
		} catch (Exception e) {}
		
		// A cancelled Timer cannot be scheduled again, so a new one is made each time.
		timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        
                    	mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    	
                    	// The adapter is fetched on every tick; while it is disabled, the tick
                    	// does nothing.
                    	if (mBtAdapter.isEnabled()) 
                        {
                        	// device connected
                        	if(SekurItUartService.mConnectionState == BluetoothProfile.STATE_CONNECTED)
                        	{
                        	
                        		try
								{
                        			
                        			MyLocationListener myLoc = new MyLocationListener(SekurItLocationService.this);
			                  	        Location location =myLoc.getLocation();
														    	  
								        if(location!=null)
								        {								        	
								        	
								        	latitude = location.getLatitude();
							                longitude = location.getLongitude();
							                speed=location.getSpeed();
							                
								        }
								        Log.d("latitude ",""+latitude);
								        Log.d("longitude ",""+longitude);
								        Log.d("speed ",""+speed);
								        
								        
								        if(latitude!=0.0)
								        {
								        	
								        	new UpdateLocationTask().execute();
								        		
								        }
								        
							} catch (Exception e)
							{                        			
                        			Log.e(TAG, e.toString());
                        		}
                        	}
                        }
                    }
                });
            }
        };

        // interval is in minutes
        timer.schedule(timerTask, 0, interval*60000);

	}
	
	/**
	 * Reverse-geocodes the shared latitude and longitude, then sends them with speed and address
	 * in one GET request.
	 */
	class UpdateLocationTask extends AsyncTask<Void, Void, String> {

		SharedPreferences pref;
		String customerid;
		
		public UpdateLocationTask() {
			super();
			
			pref=getSharedPreferences("ElveTecPref", MODE_PRIVATE);
			customerid=pref.getString("customerid", "");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			String result = null;			
			
			try{
				
				// with no address (none found, or offline) the position is sent without one
				try{
					Geocoder geo = new Geocoder(SekurItLocationService.this, Locale.getDefault());
					List<Address> addresses = geo.getFromLocation(latitude, longitude, 5);
														
					// The lines of the first of up to five results are joined with ", ", so lines
					// "A" and "B" become "A, B".
					for(int i=0;i<=addresses.get(0).getMaxAddressLineIndex();i++)
					{
						if(i==0)
						{
							address +=addresses.get(0).getAddressLine(i);
						}
						else
						{
							address +=", "+addresses.get(0).getAddressLine(i);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
								
				SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
				String partner_id=sp.getString("partnerID", "");
				String serial_no = sp.getString("serial_no", "");
								
				String url="http://apps.vehicle-portal.example/Multidomain/addtrackingdata.aspx?partnerid="+partner_id+"&Latitude="+latitude+"&Longitude="+longitude+"&speed="+speed+"&VehicleDirection=&unitid="+serial_no+"&location="+address;					
								
				Log.d("service tracking URL", url.replaceAll(" ", "%20"));
				// Only spaces are escaped, as %20; the rest of the URL is sent as built. If the
				// request throws, result stays null and onPostExecute logs "null".
				result = new HttpManager().makeHttpRequest(url.replaceAll(" ", "%20"));
			}
			catch (Exception e) 
			{                      
                e.printStackTrace();
            }
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			try{
	
				address="";
				Log.e("Tracking data response", result + "");
				
			} catch (Exception e) {	}

			super.onPostExecute(result);
		}
	};

}
