/*
 * Shows a single history point, passed as a serializable "item" extra, as a marker on a map under
 * the tracking bottom bar. After setting the layout, it builds the BottomBarTrack, wires the Map
 * and Satellite labels, and requests the map; the rest waits for onMapReady. There, if Play
 * services are available, it copies the extra into fields, clears the map, installs an info window
 * fed from those fields, drops the marker and animates to it. The two labels switch the map
 * between normal and hybrid and bold the chosen one.
 */
package apps.elmenia.tracking;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import apps.elmenia.Message;
import apps.elmenia.Model.HistoryDataModel;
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

public class MapHistory extends FragmentActivity implements View.OnClickListener,
		OnMapReadyCallback {
	/**
	 * Null until onMapReady runs; onClick, initMap and setLocation all rely on it being set.
	 */
	GoogleMap mMap;
	double latitude, longitude;
	/**
	 * Request code handed to the Play services error dialog; nothing in this class reads a result
	 * for it.
	 */
	private static final int GPS_ERRORDIALOG_REQUEST = 9001;
	String vehicleName, plateNumber, time, location;
	TextView textview_map, textview_settellite;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The traking_map layout has to contain footerView_track and its labels before
		// BottomBarTrack looks them up on the next line.
		setContentView(R.layout.traking_map);
		new BottomBarTrack(this);
		findResourceById();
		setListenerOnView();
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

	}

	private void setListenerOnView() {

		textview_map.setOnClickListener(this);
		textview_settellite.setOnClickListener(this);
	}

	private void findResourceById() {
		textview_map = (TextView) findViewById(R.id.textview_layout_map);
		textview_settellite = (TextView) findViewById(R.id.textview_layout_settellite);
	}

	public boolean servicesOk() {
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Returns true only on SUCCESS. A recoverable error shows the library's dialog, and any
		// other error a custom alert; both return false, leaving the map without a marker.
		if (isAvailable == ConnectionResult.SUCCESS) {
			return true;
		} else if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, this, GPS_ERRORDIALOG_REQUEST);
			dialog.show();
		} else {
			Message.customiseAlert(this, "Error", "Can't connect to google play serices");
		}
		return false;
	}

	/**
	 * Removes earlier markers and builds an info window from the fields read by
	 * getDetailOfMarkerAdapter().
	 */
	private boolean initMap() {
		mMap.clear();
		// Enable zoom controls on the map
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// Reads the activity fields each time the window opens; they were filled by
				// getDetailOfMarkerAdapter before this adapter was set.
				View mainView = getLayoutInflater().inflate(
						R.layout.layout_locate_marker, null);
				marker.getPosition();
				TextView vehicleNameText = (TextView) mainView
						.findViewById(R.id.textview_layout_customer);
				TextView plateNumberText = (TextView) mainView
						.findViewById(R.id.textview_layout_ignition);
				TextView time = (TextView) mainView
						.findViewById(R.id.textview_layout_speed);
				TextView location = (TextView) mainView
						.findViewById(R.id.textview_layout_location);
				
				TextView latitudeText = (TextView) mainView
						.findViewById(R.id.latitude);
				TextView longitudeText = (TextView) mainView
						.findViewById(R.id.longitude);

				vehicleNameText.setText("" + vehicleName);
				plateNumberText.setText("" + plateNumber);
				time.setText("" + MapHistory.this.time);
				location.setText("" + MapHistory.this.location);
				// Coordinates are shown with double's default string form, with no rounding.
				latitudeText.setText("" + latitude);
				longitudeText.setText("" + longitude);
				return mainView;
			}
		});
		return (mMap != null);
	}

	/**
	 * Adds one marker at the stored point and animates the camera there at zoom 15, closer than
	 * the zoom 12 used in HistoryMapView.
	 */
	private void setLocation() {
		mMap.addMarker(new MarkerOptions()
				.position(new LatLng(latitude, longitude))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.marker_enable)));
		CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(
				latitude, longitude), 15);
		mMap.animateCamera(center);
	}

	// Reads the selected history point from the "item" intent extra
	public void getDetailOfMarkerAdapter() {
		// If the "item" extra is absent, mapCoordinatesModel is null and the next line throws. The
		// latitude and longitude are unboxed into double fields.
		HistoryDataModel mapCoordinatesModel = (HistoryDataModel) getIntent()
				.getSerializableExtra("item");
		latitude = mapCoordinatesModel.getLatitude();
		longitude = mapCoordinatesModel.getLongitude();
		vehicleName = mapCoordinatesModel.getVehicleName();
		plateNumber = mapCoordinatesModel.getPlateNumber();
		time = mapCoordinatesModel.getTime();
		location = mapCoordinatesModel.getLocation();
	}

	@Override
	public void onClick(View view) {
		// Both cases use mMap, so a tap is only handled as intended once onMapReady has run.
		switch (view.getId()) {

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

	public void setClickText(int click) {
		// Only 0 and 1 change anything; any other value leaves both typefaces as they were.
		if (click == 0) {
			textview_map.setTypeface(null, Typeface.BOLD);
			textview_settellite.setTypeface(null, Typeface.NORMAL);
		} else if (click == 1) {
			textview_settellite.setTypeface(null, Typeface.BOLD);
			textview_map.setTypeface(null, Typeface.NORMAL);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		this.mMap = googleMap;
		// Order matters: the extra is read before initMap so the info window has data, and
		// setLocation runs after clear() so the new marker is not wiped.
		if (servicesOk()) {
			getDetailOfMarkerAdapter();
			if (initMap()) {
				setLocation();
			}
		}
	}
}
