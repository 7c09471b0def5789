/*
 * Shows one vehicle event on a Google map: onCreate copies the event details from the launching
 * intent into fields and parses the coordinates, then asks the map fragment for its map. When
 * onMapReady fires, it centres the camera on the point, places a single marker whose icon
 * SetIconForMap picks from the reason and image path, and sets an info window that shows the
 * stored details. The fields must be filled before getMapAsync, since onMapReady and the info
 * window read them later.
 */
package app.elvetec.management;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class SimpleMap extends FragmentActivity implements OnMapReadyCallback{
    String VehicleName = "", VehicleRegistration = "", Time = "", Reason = "", Speed= "", ImageURL = "";
    Double lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_map);
        Intent i = getIntent();
        VehicleName = i.getStringExtra("vehicle_name");
        VehicleRegistration = i.getStringExtra("vehicle_registration");
        Time = i.getStringExtra("time");
        Reason = i.getStringExtra("reason");
        Speed = i.getStringExtra("speed");
        ImageURL =  i.getStringExtra("image_url");
        String latitude = i.getStringExtra("latitude");
        String longitude = i.getStringExtra("longitude");


        // The latitude and longitude extras must be present and numeric: parseDouble throws
        // NullPointerException on a missing extra and NumberFormatException on bad text, before
        // the map is requested.
        lat = Double.parseDouble(latitude);
        lng = Double.parseDouble(longitude);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The home button returns to MainActivity and finishes this screen so it is not
                // left on the back stack.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        lat = Double.parseDouble(latitude);
        lng = Double.parseDouble(longitude);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Reason is checked before url, so a matching reason wins: Reason "Arm" with url
     * "../images/compassN.png" gives marker_arm. Otherwise url must match one of the relative
     * image paths exactly, and anything else falls back to the plain marker. Reason must not be
     * null, since equals is called on it.
     */
    public  int SetIconForMap(String url){
        if(Reason.equals("Arm"))
            return  R.mipmap.marker_arm;
        else if(Reason.equals("Disarm"))
            return R.mipmap.marker_disarm;
        else if(Reason.equals("Vibration") || Reason.equals("ShockSensorActiveEvent"))
                return R.mipmap.vibration;
        else if(Reason.equals("LocationChangedDetectedIgnitionOff"))
                return R.mipmap.tow;
        else if(url.equals("../images/compassE.png"))
            return R.drawable.compass_e;
        else if(url.equals("../images/compassN.png"))
            return R.drawable.compass_n;
        else if(url.equals("../images/compassNE.png"))
            return R.drawable.compass_ne;
        else if(url.equals("../images/compassNW.png"))
            return R.drawable.compass_nw;
        else if(url.equals("../images/compassS.png"))
            return R.drawable.compass_s;
        else if(url.equals("../images/compassSE.png"))
            return R.drawable.compass_se;
        else if(url.equals("../images/compassSW.png"))
            return R.drawable.compass_sw;
        else if(url.equals("../images/compassW.png"))
            return R.drawable.compass_w;
        else if(url.equals("../images/disable.png"))
            return R.drawable.disable;
        else if(url.equals("../images/disabletesticon.png"))
            return R.drawable.disabletesticon;
        else if(url.equals("../images/stopIgnitionOff.png"))
            return R.drawable.stop_ignition_off;
        else if(url.equals("../images/stopIgnitionOn.png"))
            return R.drawable.stop_ignition_on;
        else
            return R.drawable.marker;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        GoogleMap mMap = googleMap;
        mMap.setBuildingsEnabled(true);
        // Zoom level 18 gives a close street-level view centred on the single point.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 18));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(SetIconForMap(ImageURL)));
        mMap.addMarker(markerOptions);

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and bubble, with getInfoContents
                // supplying only the inner view.
                return null;
            }
            @Override
            public View getInfoContents(Marker marker) {
                View view = getLayoutInflater().inflate(R.layout.info_window_simple_map, null);

                TextView vehicleName = ((TextView) view.findViewById(R.id.vehcile_name));
                TextView vehicleRegistration = ((TextView) view.findViewById(R.id.vehicle_registration));
                TextView time = ((TextView) view.findViewById(R.id.time));
                TextView speed = ((TextView) view.findViewById(R.id.speed));
                TextView reason = ((TextView) view.findViewById(R.id.ignition));

                vehicleName.setText(VehicleName);
                // Each label is coloured through an HTML font tag and the value is appended after
                // it as-is, so the value is parsed as HTML along with the label.
                vehicleRegistration.setText(Html.fromHtml("<font color='#1E609B'>Vehicle Reg. : </font>"+VehicleRegistration));
                time.setText(Html.fromHtml("<font color='#1E609B'> Time : </font>"+Time));
                speed.setText(Html.fromHtml("<font color='#1E609B'> Speed : </font>"+Speed));
                reason.setText(Html.fromHtml("<font color='#1E609B'>Reason : </font>"+Reason));

                return view;
            }
        });
    }
}
