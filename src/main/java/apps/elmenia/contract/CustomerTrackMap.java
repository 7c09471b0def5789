/*
 * Shows one tracked point of a customer on a Google map, with a marker whose info window lists the
 * customer's name, speed, time, location and coordinates. onCreateView inflates the layout and
 * checks Play services. It then copies the point's fields from TrackCustomer.arrayList and
 * requests the map asynchronously; the point is index 0 unless
 * FragmentDataHistory.statusOfDataHistyory is true, in which case it is the saved history
 * position. onMapReady stores the map, clears it, installs the info-window adapter, places the
 * marker and centres the camera. Two text views switch between normal and hybrid map types and
 * bold the chosen one.
 */
package apps.elmenia.contract;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import apps.elmenia.ContractModel;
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

public class CustomerTrackMap extends Fragment implements View.OnClickListener, OnMapReadyCallback {
	/**
	 * Null until onMapReady runs, which happens only after getMapAsync was called from
	 * onCreateView.
	 */
	GoogleMap mMap;
	private static final int GPS_ERRORDIALOG_REQUEST = 9001;
	/**
	 * Static, so the inflated layout is shared by every instance of this fragment rather than
	 * owned by one.
	 */
	private static View view;
	TextView tv_add ,textview_map ,textview_settellite ;
	/**
	 * The info-window adapter reads these fields each time the window is drawn, so it always shows
	 * the point chosen in onCreateView.
	 */
	double latitude ,longitude ;
	Marker marker;
	int speed ;
	String customerName ,time,location ;
	ActionBar actionBar;
	Activity activity;
	
	@Override
	public void onAttach(Activity at) {
		super.onAttach(at);
		// Kept so that onActivityCreated can cast the host to TrackCustomer.
		activity = at;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host must be a TrackCustomer, otherwise the casts below throw ClassCastException.
		super.onActivityCreated(savedInstanceState);
		((TrackCustomer)activity).hideSearcEdittext();
		((TrackCustomer)activity).stopProgressBar();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is kept in a static field; detach it from its old parent before reuse
		if(view != null){
			ViewGroup parent = (ViewGroup)view.getParent();
			if(parent != null)
				parent.removeView(view);
		}
		try{
		   view = inflater.inflate(R.layout.customer_track_map, container, false);    	 
		}
		catch(InflateException e){
		};
		
		textview_map = (TextView)view.findViewById(R.id.textview_layout_map);
		textview_settellite = (TextView)view.findViewById(R.id.textview_layout_settellite);
		textview_map.setOnClickListener(this);
		textview_settellite.setOnClickListener(this);
		
		// Without Play services no point is read and no map is requested, so mMap stays null and
		// the bare layout is returned.
		if (servicesOk()) {
			if(FragmentDataHistory.statusOfDataHistyory == false){
				setMarkerDetailFromFirstPoint();
			}else if(FragmentDataHistory.statusOfDataHistyory == true){
				setMarkerDetailFromSavedPoint();
			}
			
			// The map is a child fragment declared inside this layout, hence the child fragment
			// manager.
			SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		} 
		return view;
	}
	public boolean servicesOk() {
		// Returns true only on SUCCESS. A recoverable error shows the Play services dialog with
		// request code 9001, and any other error shows a toast; both of those paths return false.
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (isAvailable == ConnectionResult.SUCCESS)
			return true;
		else if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable,getActivity(), GPS_ERRORDIALOG_REQUEST);
			dialog.show();
		} else {
			Toast.makeText(getActivity(), "Cant connect to google play serices",Toast.LENGTH_LONG).show();
		}
		return false;
	}
	
	private boolean initMap() {
		// Clearing first removes markers from an earlier callback, so only one marker is on the
		// map.
		mMap.clear();
		mMap.getUiSettings().setZoomControlsEnabled(true);		
		// getInfoWindow returns null, so the default window frame is kept and getInfoContents
		// supplies only the body.
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoContents(Marker arg0) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.layout_marker_adapter,null);
				TextView textview_customer = (TextView)view.findViewById(R.id.textview_customer);
				TextView textview_speed = (TextView)view.findViewById(R.id.textview_speed);
				TextView textview_time = (TextView)view.findViewById(R.id.textview_time);
				TextView textview_location = (TextView)view.findViewById(R.id.textview_location);
				TextView textview_latitude = (TextView)view.findViewById(R.id.textview_latitude);
				TextView textview_longitude = (TextView)view.findViewById(R.id.textview_longitude);
				// Concatenating with "" turns numbers into decimal text and a null String into the
				// text "null".
				textview_customer.setText(""+customerName);
				textview_speed.setText(""+speed);
				textview_time.setText(""+time);
				textview_location.setText(""+location);
				textview_latitude.setText(""+latitude);
				textview_longitude.setText(""+longitude);
				return view;
			}
			
			@Override
			public View getInfoWindow(Marker arg0) {
				return null;
			}
		});
		return (mMap != null);
	}
	
	private void setLocation() {
		// showInfoWindow opens the adapter's view at once, without the user tapping the marker.
		marker = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).
		icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_enable)));
		marker.showInfoWindow();
		CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 15);
		mMap.animateCamera(center);
	}
	
	public void setMarkerDetailFromFirstPoint(){
	    // Throws IndexOutOfBoundsException if TrackCustomer.arrayList is empty.
	    ContractModel cm = TrackCustomer.arrayList.get(0);
	    latitude = cm.getLatitude();
	    longitude = cm.getLongitude();
	    speed = cm.getSpeed();
	    time = cm.getTime();
	    location =cm.getLocation();
	    customerName = TrackCustomer.modelObjectSecond.getFirstName();
	}
	public void setMarkerDetailFromSavedPoint(){
		// The saved history position must lie within TrackCustomer.arrayList, or get throws.
		ContractModel cm = TrackCustomer.arrayList.get(FragmentDataHistory.savePositionOfDataHistory);
	    latitude = cm.getLatitude();
	    longitude = cm.getLongitude();
	    speed = cm.getSpeed();
	    time = cm.getTime();
	    location =cm.getLocation();
	    customerName = TrackCustomer.modelObjectSecond.getFirstName();
	}
	@Override
	public void onClick(View v) {
		// Before onMapReady has set mMap (or with no Play services) there is no map to change.
		if (mMap == null)
			return;
		switch (v.getId()) {
		case R.id.textview_layout_map:
			setClickText(0);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case R.id.textview_layout_settellite:
			setClickText(1);
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		}
	}
	
	/**
	 * 0 bolds the map label and 1 bolds the satellite label; any other value changes neither.
	 */
	public void setClickText(int position) {
		if (position == 0) {
			textview_map.setTypeface(null, Typeface.BOLD);
			textview_settellite.setTypeface(null, Typeface.NORMAL);
		} else if (position == 1) {
			textview_settellite.setTypeface(null, Typeface.BOLD);
			textview_map.setTypeface(null, Typeface.NORMAL);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Assigned before initMap because initMap dereferences mMap immediately.
		mMap = googleMap;
		if (initMap()) {
			setLocation();
		}
	}
	
	
	/**
	 * Does not call super and writes nothing, so this fragment adds no saved state.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState) {         
          
    }
}
