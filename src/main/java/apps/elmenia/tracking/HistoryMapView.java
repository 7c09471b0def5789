/*
 * Shows one history point on a map. onCreateView asks the child map fragment for its map, and
 * onMapReady then centres on the static vehicle set by HistoryDataView and adds a marker. The
 * marker is kept in the static marker field so the list page can hide its info window. The info
 * window lists the point's details, and tapping it hands the location to a maps app. If map setup
 * throws, an alert appears and its button closes the host activity.
 */
package apps.elmenia.tracking;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import apps.elmenia.Model.HistoryDataModel;
import apps.elmenia.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class HistoryMapView extends Fragment implements OnMapReadyCallback{

	/**
	 * Static so the list fragment can set it from outside. The info window callbacks read it each
	 * time they run, so they show the latest selection.
	 */
	static HistoryDataModel vehicle;
	GoogleMap googleMap;
	static Marker marker;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			
		View view = inflater.inflate(R.layout.map_fragment, null);
		((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(this);
		return view;
	}


	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		this.googleMap.setBuildingsEnabled(true);
		
		// vehicle must be set before the map is ready, or this line throws; any failure inside
		// showMap is caught there instead.
		showMap(vehicle.getLatitude(), vehicle.getLongitude());
	}
	
	public void showMap(Double latitude, Double longitude)
	{
		try
		{
			// Centres at zoom 12. Any exception from here to the end of the block, including
			// unboxing a null latitude, is caught and shown as the alert below.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude , longitude), 12));
			GoogleMapOptions options = new GoogleMapOptions();
			options.mapType(GoogleMap.MAP_TYPE_SATELLITE);
			options.compassEnabled(false);
			options.rotateGesturesEnabled(true);
			options.tiltGesturesEnabled(true);

			MarkerOptions opt = new MarkerOptions();
			opt.position(new LatLng(latitude , longitude));
			opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_enable));
			// Stored in the static field so HistoryDataView can hide this marker's info window
			// when another row is picked.
			marker=googleMap.addMarker(opt);
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				
				@Override
				public View getInfoWindow(Marker marker) {
					// Returning null here makes the map use its default frame and call
					// getInfoContents for the inner view.
					return null;
				}
				
				@Override
				public View getInfoContents(Marker marker) {
					View view=getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);
					TextView vehicle_name=(TextView)view.findViewById(R.id.vehcile_name);
					TextView time=(TextView)view.findViewById(R.id.time);
					TextView speed=(TextView)view.findViewById(R.id.speed);
					TextView ignition=(TextView)view.findViewById(R.id.ignition);
					TextView location=(TextView)view.findViewById(R.id.location);
					TextView lat_lng=(TextView)view.findViewById(R.id.lat_lng);
					
					// Registered again every time the contents are built; the most recent listener
					// replaces the earlier one.
					googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
						
						@Override
						public void onInfoWindowClick(Marker m) {
							
							// The location text goes in parentheses after saddr, and
							// Locale.ENGLISH keeps the formatting independent of the device
							// locale. The Google Maps activity is tried first by explicit class,
							// then any ACTION_VIEW handler, and a toast appears if neither exists.
							String url=String.format(Locale.ENGLISH, "http://maps.google.com/maps?&saddr=("+"%s"+")", vehicle.getLocation());
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(url));
							intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
							try {
								startActivity(intent);	 
							}
							catch(ActivityNotFoundException ex) {
								try {
									Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(url));
									startActivity(unrestrictedIntent);	    
								}
								catch(ActivityNotFoundException innerEx) {
									Toast.makeText(getActivity(), "Please install a maps application", Toast.LENGTH_LONG).show();
								}
							}							
						}
					});
					
					// Example: speed "50" becomes "50 KMh/31MPH", since 50 × 0.621371 = 31.07 is
					// truncated by the int cast.
					String speed_str = (vehicle.getSpeed()) + " KMh" + "/"+ (int) (Float.parseFloat(vehicle.getSpeed()) * 0.621371) + "MPH";
					vehicle_name.setText(""+vehicle.getVehicleName());
					time.setText(""+vehicle.getTime());
					speed.setText(""+speed_str);
					ignition.setText(""+vehicle.getIgnition());
					
					// The location is underlined when present; otherwise the coordinates stand in,
					// so they appear twice, once here and once in lat_lng.
					if (!vehicle.getLocation().equals("")) {
						SpannableString content = new SpannableString(""
								+ vehicle.getLocation());
						content.setSpan(new UnderlineSpan(),
								0, content.length(), 0);
						location.setText(content);
					} else {
						location.setText(vehicle.getLatitude() + " , "
								+ vehicle.getLongitude());
					}
					
					lat_lng.setText(vehicle.getLatitude() + " , "+ vehicle.getLongitude());
					return view;
				}
			});
		}
		catch(Exception e)
		{
			new AlertDialog.Builder(getActivity())
		     .setIcon(R.drawable.icon)
		     .setTitle("Alert")
		     .setMessage("Sorry!\nYour device is not compatible for Map feature.")
		     .setNeutralButton("Ok", new DialogInterface.OnClickListener() {			    
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	
		        	// Ends the host activity, since the map cannot be shown.
		        	getActivity().finish();
		        }
		    }).show();
		}
	}
}
