/*
 * Shows one contract's vehicle on a Google map. onCreateView keeps the inflated layout in a static
 * view, asks the child SupportMapFragment for the map and starts a chain of two background
 * requests. The first request sends the static ContractId with the stored user name and partner
 * id, and its raw response becomes the vehicleid of the second request. The second response is
 * parsed into the latitude, longitude and text fields, which setLocation and the info window built
 * in initMap then read to draw a marker and zoom to it. Both onClick and the later map calls rely
 * on onMapReady having stored mMap.
 */
package apps.elmenia.contract;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import apps.elmenia.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateMap extends Fragment implements View.OnClickListener,OnMapReadyCallback {
	
	/**
	 * Static so a later onCreateView can hand back the layout made earlier; when inflating again
	 * throws InflateException, this older view is the one returned.
	 */
	private static View view;
	/**
	 * Request code handed to the Play services error dialog in servicesOk.
	 */
	private static final int GPS_ERRORDIALOG_REQUEST=9001;
	ActionBar actionBar;
	/**
	 * Only its initial empty value is set in this class; it is sent as the contractid parameter of
	 * the first request.
	 */
	public static String ContractId="";
	GoogleMap mMap;
	/**
	 * Written by updateRequestStatusSecond, then read by setLocation and by the info window text.
	 */
	double longitude,latitude;
	TextView tv_add;
	TextView textview_map,textview_settellite;
	String ignition,speed,time,location,vehicleName,customerName;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A view from an earlier creation must be detached from its old parent before it can be
		// returned and attached again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}

		try {
			view = inflater.inflate(R.layout.locate_map_elmenia, container, false);
		} catch (InflateException e) {
			/* map is already there, just return view as it is */
		}
		
		// The map arrives asynchronously through onMapReady, so mMap stays null until that
		// callback runs.
		SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_elmenia);
		mapFrag.getMapAsync(this);
		
		findResourById();
		setListenerOnView();
		// Its results come back on the main thread in onPostExecute, which then starts the second
		// request.
		LocateVehicleByContractIdTask LocateVehicleByContractIdTask=new LocateVehicleByContractIdTask();
		LocateVehicleByContractIdTask.execute();
		
		return view;
		   		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	
	private void setListenerOnView() {
		   	  textview_map.setOnClickListener(this);
			  textview_settellite.setOnClickListener(this);
			
		}


	private void findResourById() {
			textview_map=(TextView)view.findViewById(R.id.elmenia_layout_map);
			textview_settellite=(TextView)view.findViewById(R.id.elmenia_layout_settellite);
		   		  
	}	
	/**
	 * Returns true only for SUCCESS. A user-recoverable code shows the platform error dialog and
	 * any other code shows a custom alert; both of these cases return false.
	 */
	public boolean servicesOk() {
		int isAvailable=GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if(isAvailable==ConnectionResult.SUCCESS) {
			return true;
		}
		else if(GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
			Dialog dialog=GooglePlayServicesUtil.getErrorDialog(isAvailable, getActivity(), GPS_ERRORDIALOG_REQUEST);
			dialog.show();
		}
		else{
			Message.customiseAlert(getActivity(), "Message", "Cant connect to google play serices");
		}
		return false;
	}
	/**
	 * Clears earlier markers, turns on the zoom buttons and installs the info window adapter, then
	 * reports whether mMap is set.
	 */
	public boolean initMap() {
		mMap.clear();
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker arg0) {
				return null;
			}
			
			@Override
			public View getInfoContents(Marker arg0) {
				View v=getActivity().getLayoutInflater().inflate(R.layout.marker_track_part, null);
			
			TextView name=(TextView)v.findViewById(R.id.vehcile_name);
			TextView time=(TextView)v.findViewById(R.id.time);
			TextView speed=(TextView)v.findViewById(R.id.speed);
			TextView ignition=(TextView)v.findViewById(R.id.ignition);
			TextView location=(TextView)v.findViewById(R.id.location);
			TextView latlong=(TextView)v.findViewById(R.id.latitude);
			
			name.setText(vehicleName);
			ignition.setText(""+LocateMap.this.ignition);
			speed.setText(""+LocateMap.this.speed);
			time.setText(""+LocateMap.this.time);
			location.setText(""+LocateMap.this.location);
			
			latlong.setText(String.format("%.6f",latitude)+"/"+String.format("%.6f",longitude));	
			return v;
			}
		});	
		return (mMap!=null);
	}	
	
	/**
	* Method to initialise current position of vehicle in map
	*/
	public void setLocation() {
		// showInfoWindow opens the window at once, so initMap must already have installed the
		// adapter.
		mMap.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_enable))).showInfoWindow();
		// Centres on the same point at zoom level 15.
		CameraUpdate center=CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
		mMap.animateCamera(center);
	}
	@Override
	public void onClick(View v) {
		// Before onMapReady has set mMap there is no map to change.
		if (mMap == null)
			return;
		// Each label switches the map type and bolds itself through setClickText; the satellite
		// label uses the hybrid type, which lays roads and labels over the imagery.
		switch (v.getId()) {
		case R.id.elmenia_layout_map:
			setClickText(0);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
			
		case R.id.elmenia_layout_settellite:
			setClickText(1); 
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		}
	}
	
	/**
	 * An id of 0 bolds the map label and 1 bolds the satellite label, and the other label goes
	 * back to normal. Any other value leaves both labels unchanged.
	 */
	public void setClickText(int id) {
		if(id==0) {
			textview_map.setTypeface(null,Typeface.BOLD); 
			textview_settellite.setTypeface(null,Typeface.NORMAL);
		}
		else if(id==1) {
			textview_settellite.setTypeface(null,Typeface.BOLD);
			textview_map.setTypeface(null,Typeface.NORMAL); 
			}
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap=googleMap;
		
	}
/**
 * First request of the chain. Its response is handed on unparsed to GetMultiVehicleDataTask.
 */
class LocateVehicleByContractIdTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			Message.startProgress(getContext());
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			SharedPreferences sharedPreferences=getActivity().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
			String userName=sharedPreferences.getString("userName",null);
			String partnerId=sharedPreferences.getString("partnerID", null);
			
			return HttpManager.getData(Constant.BASE_URL+"locatevehiclebycontractid.aspx?contractid="+ContractId+"&commandname=enable&username="+userName+"&partnerid="+partnerId+"&appfrom="+"elmenia");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress from onPreExecute is stopped here, before the second task starts its
			// own.
			Message.stopProgress();
			GetMultiVehicleDataTask getMultiVehicleDataTask=new GetMultiVehicleDataTask();
			// The whole response string becomes params[0], which the second request sends as
			// vehicleid.
			getMultiVehicleDataTask.execute(new String[]{result});
			
			
		}
	}
	class GetMultiVehicleDataTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			Message.startProgress(getContext());
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			SharedPreferences sharedPreferences=getActivity().getSharedPreferences("ElveTecPref",Context.MODE_PRIVATE);
			String partnerId=sharedPreferences.getString("partnerID", "");
				return HttpManager.getData(Constant.BASE_URL+"getmultivehicledata.aspx?vehicleid="+params[0]+"&partnerid="+partnerId+"&appfrom="+"elmenia");
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				// The two literal failure replies only stop the progress. Any exception, including
				// the one a null result raises here, shows the map-unavailable dialog.
				if(result.equalsIgnoreCase("Please try again") || result.equalsIgnoreCase("error")){
					Message.stopProgress();
				}
				else{
					updateRequestStatusSecond(result);
					Message.stopProgress();
				}
			}catch (Exception e) {
				Message.stopProgress();
				Message.showDialog(getActivity(), "Map Data Not Available");
			}
		}
		
		/**
		 * Only the first array element is read; an empty array or a missing key leads to the
		 * parsing alert. A marker is drawn only when Play services are usable and initMap returns
		 * true.
		 */
		private void updateRequestStatusSecond(String result){
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				latitude=jsonObject.getDouble("LatestLatitude");
				longitude=jsonObject.getDouble("LatestLongitude");
				speed=jsonObject.getString("LatestSpeed");
				location=jsonObject.getString("LastLocation");
				vehicleName=jsonObject.getString("UserNick");
				ignition=jsonObject.getString("LastIgnition");
				time=jsonObject.getString("LastUtctime");
				if(servicesOk() && initMap()) {
					setLocation();
				}
				else{
					Message.message(getActivity(),"Map isn available");
				}
			} catch (JSONException e) {
				Message.parsingAlert(getActivity());
			}
			
		}
	}//live map getMulivehicle Data
}
