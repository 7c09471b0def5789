/*
 * Shows six live vehicle readings on round gauges that are sized to the screen and fed by local
 * broadcasts from a UART-over-GATT service. onCreateView finds the gauges, and service_init then
 * sizes them, draws them at zero and creates the service, so the gauges must exist before it runs.
 * The receiver is registered in onResume and removed in onPause and onDestroy. Data arrives in
 * chunks: prefix, rowdata and rowId carry state from one broadcast to the next, and every change
 * to them runs on the UI thread.
 */
package app.zenvevik.bt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.util.Date;

public class ObdDataGauge extends Fragment{
	
public static final String TAG = "";
String prefix ="";
String rowdata ="";
int rowId =0;
int size=0;
int COOLANT_TEMP = 0;
int ENGINE_SPEED = 0;
int VEHICLE_SPEED = 0;
int BATTERY_VOLTAGE = 0;
int ENGINE_LOAD = 0;
int FUEL_CONSUMPTION = 0;

SpeedometerGauge coolant_temperature ;
SpeedometerGauge engine_speed ;
SpeedometerGauge vehicle_speed ;
SpeedometerGauge battery_volt ;
SpeedometerGauge engine_load ;
SpeedometerGauge fuel_consumption ;

protected SekurItUartService mService;
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	
	
	// Gauge references are filled here, and setDimensions (via service_init) dereferences all six,
	// so this must stay before service_init.
	View view = inflater.inflate(R.layout.obd_data_gauge, null);
	coolant_temperature = (SpeedometerGauge) view.findViewById(R.id.coolant_temperature);
	engine_speed = (SpeedometerGauge) view.findViewById(R.id.engine_speed);
	vehicle_speed = (SpeedometerGauge) view.findViewById(R.id.vehicle_speed);
	battery_volt = (SpeedometerGauge) view.findViewById(R.id.battery_volt);
	engine_load = (SpeedometerGauge) view.findViewById(R.id.engine_load);
	fuel_consumption = (SpeedometerGauge) view.findViewById(R.id.fuel_consumptions);

	service_init();

  return  view;
}


 /**
  * Reconfigures a gauge completely on every call: scale, integer tick labels, and three colour
  * bands covering 0 to maxValue. For example, coolant (250, 50, 100, 175) gives labels 0, 50 up to
  * 250, green up to 100, yellow 100–175 and red 175–250.
  */
 private void speedometer(double speedData, SpeedometerGauge gauge,
		int maxValue, int majorUnit,int tickPerMajor, int greenEnd, int yellowEnd, String lUnit, int uSize)
		{		
	 gauge.setUnitsTextSize(uSize);
	 gauge.setUnitsText(lUnit);
	 gauge.setMaxSpeed(maxValue);
	 gauge.setLabelConverter(new SpeedometerGauge.LabelConverter() {
		 public String getLabelFor(double progress, double maxProgress) {
			 return String.valueOf((int) Math.round(progress));
		 }
	 });
	 gauge.setMajorTickStep(majorUnit);
	 gauge.setMinorTicks(tickPerMajor);
	 gauge.addColoredRange(0, greenEnd, Color.GREEN);
	 gauge.addColoredRange(greenEnd, yellowEnd, Color.YELLOW);
	 gauge.addColoredRange(yellowEnd, maxValue, Color.RED);
	 gauge.setSpeed(speedData, 1000L, 0L);
	}
 

	@Override
	public void onResume() {
		// Registration is tied to the visible lifecycle, so gauges update only while the fragment
		// is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
		super.onResume();
	}

	
	@Override
	public void onPause() {
		try {
			// Any failure while unregistering is only logged, so pausing always reaches
			// super.onPause.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(UARTStatusChangeReceiver);
		} catch (Exception ignore) {
			Log.e(TAG, ignore.toString());
		} 
		super.onPause();
		
	}
	
    
    
	private void service_init() {
		setDimensions();
		// The service is created after the gauges are drawn, and the receiver uses it for
		// reconnects and notifications.
		mService = new SekurItUartService(getActivity());
	}
	
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Connect only logs; the formatted time is not used.
			if (action.equals("app.sekur.it.ACTION_GATT_CONNECTED")) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DateFormat df = DateFormat.getTimeInstance();
						String currentDateTimeString = df.format(new Date());	
						Log.d(TAG, "UART_CONNECT_MSG");
					}
				});
			}
		
			if (action.equals("app.sekur.it.ACTION_GATT_DISCONNECTED")) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
					    DateFormat df = DateFormat.getTimeInstance();
					    String currentDateTimeString = df.format(new Date());
					    Log.d(TAG, "UART_DISCONNECT_MSG");
					    
					    // On disconnect, reconnects to the address saved under "deviceAddress". If
					    // initialization fails, the activity is finished and the service closed.
					    SharedPreferences sharedPreferences =
					    		getActivity().getSharedPreferences("DeviceData", Context.MODE_PRIVATE);
					    
					    Log.d("deviceAddress", sharedPreferences.getString("deviceAddress", ""));
					    
						if (mService.initialize(getActivity())){
							mService.connect(sharedPreferences.getString("deviceAddress", ""));		
						}
						
						else {
							Log.e(TAG, "Unable to initialize Bluetooth");
							getActivity().finish();
							mService.close();
						}
					}
				});
			}
			
			
			if (action.equals("app.sekur.it.ACTION_GATT_SERVICES_DISCOVERED")) {
				// TX notifications must be enabled before the dongle's data broadcasts start
				// arriving.
				mService.enableTXNotification();
			}
			
		
			if (action.equals("app.sekur.it.ACTION_DATA_AVAILABLE")) {
				final byte[] txValue = intent.getByteArrayExtra("app.sekur.it.EXTRA_DATA");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String text = new String(txValue, "UTF-8");
							Log.i("Gauge OBD DATA", ""+text);
							// A chunk holding either marker sets prefix, and the value persists
							// for later chunks that hold neither.
							if (text.contains("111111")){
								prefix ="111111";
							}
							else if (text.contains("000000")){
								prefix ="000000";
							}
							
							// A new record header discards any partial record already buffered.
							if (text.contains(prefix+"$OBD-RT")){
								rowdata ="";
							}
							rowdata =rowdata+text;
							rowId++;
							
							// "*" ends a record. The record is parsed only if the buffer holds a
							// header; the text after "*" is dropped.
							if (text.contains("*")){
								if (rowdata.contains(prefix+"$OBD-RT")){
									
									rowdata = rowdata.split("\\*")[0];
									// Fields are taken by comma position: 1 is battery volts, 2
									// engine speed, 3 vehicle speed, 5 load, 6 coolant and 12
									// fuel. A record with fewer than 13 fields throws, which the
									// catch below logs, so no gauge moves.
									String[] row  =rowdata.split(",");
									rowdata="";
									rowId=0;
									
									try {
									
									// km/h as the dongle sends it with the Metric unit setting, else km/h to mph
									VEHICLE_SPEED = (int)(Double.parseDouble(row[3])*(metric() ? 1 : 0.621371));
									COOLANT_TEMP = (int)Double.parseDouble(row[6]);
									ENGINE_SPEED = (int)Double.parseDouble(row[2]);
									ENGINE_LOAD = (int)Double.parseDouble(row[5]);
									// The int cast truncates fractions, so a reading of 12.6 V
									// shows as 12.
									BATTERY_VOLTAGE = (int)Double.parseDouble(row[1]);
									FUEL_CONSUMPTION = (int)Double.parseDouble(row[12]);
									
									speedometer(COOLANT_TEMP,coolant_temperature, 250, 50, 4, 100,175, "\u00b0C",30);
									speedometer(ENGINE_SPEED,engine_speed, 10000, 2000, 4, 4000,7000, "RPM",30);
									speedometer(VEHICLE_SPEED, vehicle_speed, 150, 30, 4, 60,120, metric() ? "km/h" : "MPH",30);
									speedometer(BATTERY_VOLTAGE, battery_volt, 40, 10, 4, 15,30, "V",30);
									speedometer(ENGINE_LOAD, engine_load, 100, 20, 4, 40,70, "%",30);
									speedometer(FUEL_CONSUMPTION, fuel_consumption, 100, 20, 4, 40,70, "L",30);
									
								} catch(Exception e) {
									Log.e("DataParseException",""+e.toString());
								} 
								}
							}
						
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					}
				});
			}
			
	
			if (action.equals("app.sekur.it.DEVICE_DOES_NOT_SUPPORT_UART")){
				mService.disconnect();
			}
		}
	};
	
	/**
	 * Lists the same five actions that the receiver tests for.
	 */
	protected static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("app.sekur.it.ACTION_GATT_CONNECTED");
		intentFilter.addAction("app.sekur.it.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("app.sekur.it.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("app.sekur.it.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("app.sekur.it.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}
	
	/** The unit setting of the OBD and hub settings screens: Metric, or Imperial (also when none is set). */
	private boolean metric() {
		// Anything other than an exact "Metric" string, including a missing key, counts as
		// Imperial.
		return "Metric".equals(getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE).getString("Unit", ""));
	}
	
	public void setDimensions(){
		//Get current screen height and width
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts pixels to dp so the layout maths is density-independent.
        int dHeight = (int) (metrics.heightPixels / metrics.density);
        int dWidth = (int) (metrics.widthPixels / metrics.density);
        Log.d("Height", ""+dHeight);
        Log.d("Width  ",""+dWidth);
        Log.d("Width/2 ",""+dWidth/2);
        
        // Each gauge is a square half the screen wide minus 10 dp, converted back to pixels. For
        // example, 360 dp at density 2 gives 170 dp, which is 340 px.
        size = dWidth/2 - 10;
        size = (int)(size * metrics.density);
        Log.d("size ",""+size);
        Log.d("density",""+metrics.density);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
	    	    (size,size);
	    	int sideMargin = (int) (metrics.density *0);
	    	lp.setMargins(sideMargin, 0, sideMargin, 0);
		
		// All six gauges share one LayoutParams instance, so they are always the same size.
		coolant_temperature.setLayoutParams(lp);
		engine_speed.setLayoutParams(lp);
		vehicle_speed.setLayoutParams(lp);
		battery_volt.setLayoutParams(lp);
		engine_load.setLayoutParams(lp);
		fuel_consumption.setLayoutParams(lp);
		
		// Draws every gauge at zero with the same scales as live updates, so the dials appear
		// before any data arrives.
		speedometer(0,coolant_temperature, 250, 50, 4, 100,175, "\u00b0C",30);
		speedometer(0,engine_speed, 10000, 2000, 4, 4000,7000, "RPM",30);
		speedometer(0, vehicle_speed, 150, 30, 4, 60,120, metric() ? "km/h" : "MPH",30);
		speedometer(0, battery_volt, 40, 10, 4, 15,30, "V",30);
		speedometer(0, engine_load, 100, 20, 4, 40,70, "%",30);
		speedometer(0, fuel_consumption, 100, 20, 4, 40,70, "L",30);

	}
	
	@Override
	public void onDestroy() {
		try {
			// This repeats the unregister from onPause, and any exception is logged so destruction
			// still completes.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(UARTStatusChangeReceiver);
		} catch (Exception ignore) {
			Log.e(TAG, ignore.toString());
		} 
		super.onDestroy();
	}

}
