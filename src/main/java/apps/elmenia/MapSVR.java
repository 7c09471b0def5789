/*
 * Shows a vehicle's position history on a satellite-style map or as a list, and sends SVR activate
 * or deactivate commands, with the "command" extra choosing the path. For "view", RequestTask
 * fetches the history, checkStatus parses it into parallel lists, and showMap draws the marker and
 * starts a 30-second refresh that reruns RequestTask. For "activate", SendCommandTask runs first
 * and loads the history on success. For "deactivate", no layout is set and only the command is
 * sent. The lists, googleMap (set in onMapReady) and the progress dialog field are shared by the
 * tasks, the adapter and the info window.
 */
package apps.elmenia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import apps.elmenia.contract.BottomBarContract;
import apps.elmenia.contract.ContractHome;
import apps.elmenia.tracking.BottomBarTrack;
import apps.elmenia.tracking.TrackHome;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MapSVR extends FragmentActivity implements View.OnClickListener,OnMapReadyCallback {

	/**
	 * Static and never assigned in this class; whatever value it holds goes unencoded into both
	 * the history URL and the command URL.
	 */
	public static String vehicleId = "";

	ListView list;
	Spinner spinner;
	ProgressDialog pdlg;
	ArrayList<String> vehiclename = null;
	/**
	 * Parallel lists: index i in every list belongs to the same record. They stay null until
	 * checkStatus first runs, and each reply replaces them.
	 */
	ArrayList<String> Latitude = null;
	ArrayList<String> Longitude = null;
	ArrayList<String> vehicledirection = null;
	ArrayList<String> Ignition = null;
	ArrayList<String> Speed = null;
	ArrayList<String> image = null;
	ArrayList<String> Time = null;
	ArrayList<String> Location = null;
	ImageView homeImage;
	GoogleMap googleMap;
	Timer timer;
	TimerTask timertask;
	String[] showMapType;
	LinearLayout map_view;
	LinearLayout data_view;


	/**
	 * Both values are in milliseconds: the first refresh comes 30 s after showMap, then one every
	 * 30 s.
	 */
	int REFRESH_INTERVAL = 30000;
	int DELAY = 30000;

	String command="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must pass a "command" extra; if it is missing, getStringExtra returns null and
		// the equals call below throws.
		command=getIntent().getStringExtra("command");
		// A deactivate launch sets no layout, so list, spinner and the views stay null and only
		// SendCommandTask runs.
		if(!command.equals("deactivate")){
			setContentView(R.layout.map_view_elmenia);

			SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
			mapFragment.getMapAsync(this);
			list = (ListView)findViewById(R.id.listView1);
			map_view = (LinearLayout)findViewById(R.id.map_view);
			data_view = (LinearLayout)findViewById(R.id.data_view);
			showMapType = getResources().getStringArray(R.array.array_list_of_map);
			homeImage = (ImageView)findViewById(R.id.home);
			homeImage.setOnClickListener(this);
			spinner = (Spinner)findViewById(R.id.spinner);





			// The "from" extra must be present: "contract" gets the contract bottom bar and any
			// other value gets the tracking one.
			String from = getIntent().getStringExtra("from");
			if(from.equals("contract")){
				new BottomBarContract(MapSVR.this);
			}else{
				new BottomBarTrack(MapSVR.this);
			}



			ArrayAdapter adapter = new ArrayAdapter(MapSVR.this,android.R.layout.simple_spinner_item,showMapType);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Entry 0 of the map-type array shows the map. Any other entry shows the list
					// with a freshly built adapter over the current records.
					if (position==0) {
						data_view.setVisibility(View.GONE);
						map_view.setVisibility(View.VISIBLE);

					}else {
						data_view.setVisibility(View.VISIBLE);
						map_view.setVisibility(View.GONE);
						list.setAdapter(new MyAdapter());
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		}

		// A command other than these three values starts no request.
		if(command.equals("view")){
			new RequestTask().execute();
		}else if(command.equals("activate")){
			new SendCommandTask().execute("sendSVRActivatecommand");
		}else if(command.equals("deactivate")){
			new SendCommandTask().execute("sendSVRDeActivatecommand");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// On the first pause the timer may never have been created; the empty catch swallows the
		// resulting exception.
		try{
			timer.cancel();
			timertask.cancel();
		}catch (Exception e) {
		}

	}




	public void restartRefresh(){
		// The Handler binds to the calling (main) thread. Timer callbacks run on the timer's own
		// thread, so they post back here, because AsyncTask.execute must be called on the main
		// thread.
		final Handler handler = new Handler();
		try{
			// Any earlier schedule is cancelled first, so only one refresh cycle runs at a time.
			timer.cancel();
			timertask.cancel();
		}catch (Exception e) {
		}
		timer = new Timer();
		timertask=new TimerTask() {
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
		timer.schedule(timertask, DELAY, REFRESH_INTERVAL);

	}

	class RequestTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			// Every run shows a new blocking dialog, including runs started by the timer.
			pdlg = new ProgressDialog(MapSVR.this); pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading..."); pdlg.show();


			super.onPreExecute();
		}


		@Override
		protected String doInBackground(String... uri) {
			SharedPreferences sharedpreferences=getSharedPreferences("ElveTecPref",Context.MODE_PRIVATE);  
			String userName=sharedpreferences.getString("userName","");
			String partnerId=sharedpreferences.getString("partnerID","");
			// Only userName is URL-encoded; partnerId and vehicleId are appended as stored.
			return HttpManager.getData(Constant.BASE_URL+"gethistorydata.aspx?username="+Uri.encode(userName)+
					"&partnerid="+partnerId+"&vehicleid="+vehicleId);

		}

		// Parsing the feed results and get the list
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				pdlg.cancel();
				// An empty reply keeps the screen open, while "No Data Found" closes it. A null
				// reply fails on trim and lands in the catch with "Something went wrong".
				if("".equals(result)){
					Toast.makeText(MapSVR.this.getApplicationContext(), "Server not responding", Toast.LENGTH_SHORT).show();
				}
				else if(result.trim().equals("No Data Found")){
					Toast.makeText(MapSVR.this.getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					// Parse and map errors from checkStatus are also caught by this try.
					checkStatus(result);
				}
			}catch (Exception e) {
				Toast.makeText(MapSVR.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// The same "from" extra as in onCreate decides which home screen to return to before
			// this one closes.
			String from = getIntent().getStringExtra("from");
			if(from.equals("contract")){
				startActivity(new Intent(MapSVR.this, ContractHome.class));
			}else{
				startActivity(new Intent(MapSVR.this, TrackHome.class));
			}
			finish();
			break;

		}
	}


	// Records are separated by "@@", fields within a record by "|"
	public void checkStatus(String result){
		// Fresh lists are built on each reply, so the adapter and the info window read only the
		// latest records.
		vehiclename = new ArrayList<String>();
		Latitude = new ArrayList<String>();
		Longitude = new ArrayList<String>();
		vehicledirection = new ArrayList<String>();
		Ignition = new ArrayList<String>();
		Speed = new ArrayList<String>();
		image = new ArrayList<String>();
		Time= new ArrayList<String>();
		Location = new ArrayList<String>();


		String[] records=result.split("@@");
		// Every piece that split returns except the last one is parsed as a record.
		for(int i=0;i<records.length-1;i++){
			// The pipe is escaped because split takes a regular expression, in which a bare "|"
			// means alternation.
			String[] fields = records[i].split("\\|");
			vehiclename.add(fields[0]);
			Latitude.add(fields[1]);
			Longitude.add(fields[2]);
			vehicledirection.add(fields[3]);
			Ignition.add(fields[4]);
			Speed.add(fields[5]);
			image.add(fields[6]);
			// Field 7 is never stored. Field 9 is optional and falls back to "-", so every list
			// keeps the same length.
			Time.add(fields[8]);
			if(fields.length>9){
				Location.add(fields[9]);
			}else{
				Location.add("-");
			}
		}
		// The list shown may read these records
		if (list.getAdapter() != null) {
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		}
		// The first record is shown. With no records, get(0) throws and the caller's catch shows
		// "Something went wrong"; a non-numeric coordinate fails the same way.
		showMap(0,Double.parseDouble(Latitude.get(0)), Double.parseDouble(Longitude.get(0)), image.get(0).trim());
	}



	public void showMap(final int pos,Double latitude ,Double longitude ,String im){
		try{

			// Zoom level 12 is centred on the record's coordinates. If onMapReady has not run yet,
			// googleMap is null and the catch below shows the compatibility alert.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 12));

			GoogleMapOptions options = new GoogleMapOptions();
			options.mapType(GoogleMap.MAP_TYPE_SATELLITE)
			.compassEnabled(false)
			.rotateGesturesEnabled(true)
			.tiltGesturesEnabled(true);


			MarkerOptions marker = new MarkerOptions().position(
					new LatLng(latitude,longitude));
			marker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_thief));
			// One marker: the one of an earlier refresh or list tap is removed first
			googleMap.clear();
			googleMap.addMarker(marker);

			// The adapter is replaced on each call and reads the record at pos captured by this
			// call.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				// Use default InfoWindow frame
				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}

				// Defines the contents of the InfoWindow
				@Override
				public View getInfoContents(Marker marker) {

					// Getting view from the layout file info_window_layout
					View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);

					TextView vehicle_name = (TextView)v.findViewById(R.id.vehcile_name);
					TextView time = (TextView)v.findViewById(R.id.time);
					TextView speed = (TextView)v.findViewById(R.id.speed);
					TextView ignition = (TextView)v.findViewById(R.id.ignition);
					TextView location = (TextView)v.findViewById(R.id.location);
					TextView lat_lng = (TextView)v.findViewById(R.id.lat_lng);

					// The click listener is reinstalled each time the contents are built, again
					// bound to this call's pos.
					googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker m) {
							// The record's location text is put unencoded into the saddr
							// parameter; Locale.ENGLISH keeps the formatting independent of the
							// device locale.
							String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&saddr=(%s)",Location.get(pos));
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
							// The Google Maps app is tried first by explicit class. If it is
							// missing, any app that handles the URI is tried, and only then does
							// the toast appear.
							intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

							try
							{
								startActivity(intent);

							}
							catch(ActivityNotFoundException ex)
							{
								try
								{
									Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
									startActivity(unrestrictedIntent);
								}
								catch(ActivityNotFoundException innerEx)
								{
									Toast.makeText(MapSVR.this, "Please install a maps application", Toast.LENGTH_LONG).show();
								}
							}

						}
					});


					String speedText=Speed.get(pos);
					// Speed must be an integer string in km/h. For example, "60" gives 60 ×
					// 0.621371 = 37.28, truncated by the cast to "60 KMh/37MPH". A non-integer
					// value throws NumberFormatException.
					double mph=Integer.parseInt(speedText)*0.621371;
					speedText=speedText+" KMh/"+(int)mph+"MPH";
					vehicle_name.setText(""+vehiclename.get(pos));
					time.setText(""+Time.get(pos));
					speed.setText(""+speedText);
					ignition.setText(""+Ignition.get(pos));
					SpannableString spanString = new SpannableString(""+Location.get(pos));
					spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
					location.setText(spanString);
					// Each coordinate is cut to its first 9 characters. For example,
					// "12.345678901" shows as "12.345678". Shorter strings are shown whole.
					lat_lng.setText(Latitude.get(pos).substring(0, Math.min(9, Latitude.get(pos).length()))+" , "+Longitude.get(pos).substring(0, Math.min(9, Longitude.get(pos).length())));
					return v;


				}
			});





		
			// The countdown restarts after every successful draw, so tapping a list row also
			// postpones the next refresh by 30 s.
			restartRefresh();
			
		}catch (Exception e) {
			// Any exception in showMap, not only a device problem, shows this alert, and Ok closes
			// the screen.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle("Alert")
			.setMessage("Sorry!\nYour device is not compatible for Map feature.")
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
		}	
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// No records yet while the history is loading or after a failed reply
			return vehiclename == null ? 0 : vehiclename.size();
		}

		@Override
		public Object getItem(int position) {
			// The position itself stands in for the item; rows read the parallel lists directly by
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_track_vehicle_single, null);
			TextView time = (TextView)convertView.findViewById(R.id.textview_layout_time);
			TextView speed = (TextView)convertView.findViewById(R.id.textview_layout_speed);
			TextView location = (TextView)convertView.findViewById(R.id.textview_layout_location);
			TextView ignition = (TextView)convertView.findViewById(R.id.textview_layout_ignition);
			TableRow row = (TableRow)convertView.findViewById(R.id.tableRow1);

			// Only even rows are set to white; odd rows keep the layout's background.
			if (pos%2==0) {

				row.setBackgroundColor(Color.WHITE);
			}

			SpannableString spanString = new SpannableString(""+Time.get(pos));
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
			time.setText(spanString);
			ignition.setText((Ignition.get(pos)));
			speed.setText(""+Speed.get(pos)+" kmh");
			location.setText(Location.get(pos));



			// Tapping the underlined time shows that record on the map and sets the spinner back
			// to its map entry.
			time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					data_view.setVisibility(View.GONE);
					map_view.setVisibility(View.VISIBLE);
					spinner.setSelection(0);
					showMap(pos,Double.parseDouble(Latitude.get(pos)), Double.parseDouble(Longitude.get(pos)), image.get(pos).trim());
				}
			});

			return convertView;
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Until this runs, googleMap is null and showMap falls into its alert path.
		googleMap=map;
		googleMap.setBuildingsEnabled(true);
		
	}
	
	
	class SendCommandTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			pdlg = new ProgressDialog(MapSVR.this); pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Sending Command..."); 
			pdlg.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {
			SharedPreferences sharedpreferences=getSharedPreferences("ElveTecPref",Context.MODE_PRIVATE);  
			String userName=sharedpreferences.getString("userName","");
			String partnerId=sharedpreferences.getString("partnerID","");
			// ANDROID_ID is sent as the unique_key parameter.
			String android_id = Settings.Secure.getString(MapSVR.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			double latitude = 0.0,longitude = 0.0;
			// The location lookup runs on the background thread; with no fix, 0.0 is sent for both
			// coordinates.
			MyLocationListener mLocation = new MyLocationListener(MapSVR.this);
			Location location = mLocation.getLocation();
			if(location != null){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			String model=Build.MANUFACTURER+" "+Build.MODEL+", SDK "+Build.VERSION.SDK_INT;
			SharedPreferences sharedpref=getSharedPreferences("ElveTecPref",Context.MODE_PRIVATE); 
			String partnerID=sharedpref.getString("partnerID","");
			// uri[0] names the endpoint page. partnerid is appended twice, both times from the
			// same preference key, and model is uppercased and appended unencoded.
			String url=Constant.BASE_URL+uri[0]+".aspx?vehicleid="+vehicleId+"&commandname=SVR"+
					"&partnerid="+partnerId+
					"&ID="+Uri.encode(userName)+
					"&app=sekurpaymanagement"+
					"&devicetype=androidsekurpaymanagement"+
					"&unique_key="+android_id+
					"&model="+model.toUpperCase()+
					"&latitude="+latitude+
					"&longitude="+longitude+
					"&partnerid="+partnerID+
					"&appfrom="+"elmenia";
			Log.d("Send Command URL", url);	
			return HttpManager.getData(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				pdlg.cancel();
				// A null or empty reply only closes the dialog and leaves the screen as it was.
				if(result != null && !result.equals("")){
					Log.d("result", ">"+result);
					// A failed deactivate closes the screen. Any other non-empty reply is treated as
					// a successful activation, and the history is then loaded.
					if(result.contains("SVR Deactivated")){
						Toast.makeText(MapSVR.this.getApplicationContext(), "Now SVR is Deactivated !", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MapSVR.this, ContractHome.class));
						finish();
					}else if(command.equals("deactivate")){
						Toast.makeText(MapSVR.this.getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(MapSVR.this.getApplicationContext(), "SVR is Activated successfully!", Toast.LENGTH_SHORT).show();
						new RequestTask().execute();
					}
				}
				}catch (Exception e) {
				Toast.makeText(MapSVR.this.getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
			}
		}	
	}
}
