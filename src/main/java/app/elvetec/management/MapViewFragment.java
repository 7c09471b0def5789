/*
 * Shows one vehicle from the static HistoryModel on a map, with a marker icon chosen from its
 * image type string. It also has a custom info window showing the vehicle's name, time, speed,
 * ignition and address. The map is redrawn both when it first becomes ready and each time the
 * fragment becomes menu-visible. Tapping the info window opens an external maps app at the
 * vehicle's location.
 */
package app.elvetec.management;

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

import app.elvetec.management.Model.HistoryModel;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class MapViewFragment extends Fragment implements
        OnMapReadyCallback
{
    /**
     * Static, so it holds the most recently added marker across instances.
     */
    static Marker marker;
    GoogleMap googleMap;

    /**
     * Every method here reads this static vehicle. It must be set before the map becomes ready or
     * the fragment becomes visible, or the parse calls throw.
     */
    static HistoryModel vehicle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // The map is a child fragment inside this layout, so it is found through
        // getChildFragmentManager.
        View v = inflater.inflate(R.layout.mymap_fragment, null);
        SupportMapFragment fm = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.googlemap_fragment12);

        fm.getMapAsync(this);
        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        this.googleMap.setBuildingsEnabled(true);

        // Latitude and longitude are stored as strings and parsed here. A value that isn't a
        // number throws, and no handler catches it on this path.
        showMap(Double.parseDouble(vehicle.getLatitude()),
                Double.parseDouble(vehicle.getLongitude()),
                vehicle.getImage().trim());
    }

    /**
     * Redraws whenever the fragment is made menu-visible. Before onMapReady, showMap does nothing
     * because googleMap is still null.
     */
    @Override
    public void setMenuVisibility(boolean menuvisibile) {
        super.setMenuVisibility(menuvisibile);
        if (menuvisibile) {
            showMap(Double.parseDouble(vehicle.getLatitude()),
                    Double.parseDouble(vehicle.getLongitude()),
                    vehicle.getImage().trim());
        }
    }

    /**
     * Clears the map and moves the camera to zoom 12 on the point. It then adds a single marker
     * whose icon comes from SetIconForMap and installs an info window adapter that reads the
     * static vehicle. Errors show an alert whose Ok button finishes the host activity.
     */
    public void showMap(Double lat, Double lng, String icType)
    {
        try {

            if (googleMap != null) {
                // Clearing first removes the previous marker, so repeated calls from
                // setMenuVisibility leave only one.
                googleMap.clear();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lat, lng), 12));

                GoogleMapOptions options = new GoogleMapOptions();
                options.mapType(GoogleMap.MAP_TYPE_SATELLITE)
                        .compassEnabled(false)
                        .rotateGesturesEnabled(true)
                        .tiltGesturesEnabled(true);
                MarkerOptions optionn = new MarkerOptions();
                optionn.position(new LatLng(lat, lng));
                optionn.icon(SetIconForMap(icType.trim()));
                marker = googleMap.addMarker(optionn);
                // getInfoWindow returns a full view and getInfoContents returns null, so the whole
                // window, frame included, comes from info_window_layout.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker arg0) {
                        View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                        TextView vehcile_name = (TextView) v.findViewById(R.id.vehcile_name);
                        TextView time = (TextView) v.findViewById(R.id.time);
                        TextView speed = (TextView) v.findViewById(R.id.speed);
                        TextView ignition = (TextView) v.findViewById(R.id.ignition);
                        TextView location = (TextView) v.findViewById(R.id.location);

                        // The click listener is registered again each time the window is drawn. It
                        // always uses the current static vehicle rather than the tapped marker.
                        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker m) {
                                Toast.makeText(getActivity(), "Infowindow clicked", Toast.LENGTH_SHORT).show();

                                // The vehicle's address text is passed as the start address
                                // (saddr) inside parentheses.
                                String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&saddr=(%s)", vehicle.getLocation());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                // The explicit component asks for the Google Maps app; if it isn't
                                // installed, ActivityNotFoundException leads to the fallback
                                // below.
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                try
                                {
                                    startActivity(intent);
                                }
                                catch(ActivityNotFoundException ex)
                                {
                                    // The fallback retries the same URI with no component, so any
                                    // app that handles the link, such as a browser, can open it.
                                    try
                                    {
                                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                        startActivity(unrestrictedIntent);
                                    }
                                    catch(ActivityNotFoundException innerEx)
                                    {
                                        Toast.makeText(getActivity(), "Please install a maps application", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });


                        String speedString = vehicle.getSpeed();
                        // Speed is treated as km/h and converted with 0.621371 miles per km, then
                        // truncated to an int. For example, "50" gives 50 × 0.621371 = 31.07,
                        // shown as "50 KMh/31MPH". A speed that isn't a number makes parseFloat
                        // throw.
                        String finalValuewithKmhAndMph = speedString + " KMh/" + (int) (Float.parseFloat(speedString) * 0.621371) + "MPH";

                        vehcile_name.setText("" + vehicle.getVehicleName());
                        time.setText("" + vehicle.getTime());
                        speed.setText("" + finalValuewithKmhAndMph);
                        ignition.setText("" + vehicle.getIgnition());

                        // A non-empty address is shown underlined to mark it as tappable;
                        // otherwise the raw coordinates are shown instead.
                        if(!vehicle.getLocation().equals("")){
                            SpannableString content = new SpannableString(""+vehicle.getLocation());
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            location.setText(content);
                        }else{
                            // Each coordinate is cut to at most 9 characters, so "12.3456789012"
                            // becomes "12.345678". Shorter strings are kept whole because of the
                            // Math.min.
                            location.setText(vehicle.getLatitude().substring(0,Math.min(9,vehicle.getLatitude().length())) +" , "+ vehicle.getLongitude().substring(0,Math.min(9,vehicle.getLongitude().length())));
                        }
                        return v;
                    }

                    @Override
                    public View getInfoContents(Marker arg0) {
                        return null;
                    }
                });
            }

        } catch (Exception e) {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    getActivity());
            alert.setIcon(R.drawable.logo);
            alert.setTitle("Alert")
                    .setMessage(
                            "Sorry!\nYour device is not compatible for Map feature.")
                    .setNeutralButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            }).show();
        }
    }

    /**
     * Maps an icon type string to a marker image by the first substring that matches, and falls
     * back to the marker_svr image if none does.
     */
    public BitmapDescriptor SetIconForMap(String icType) {
        BitmapDescriptor ic = null;
        BitmapDescriptorFactory.fromResource(R.mipmap.marker);
        // More specific names are checked before the names they contain
        if (icType.contains("disarmnew")) {
            ic = BitmapDescriptorFactory.fromResource(R.mipmap.marker_disarm);
        } else if (icType.contains("armnew")) {
            ic = BitmapDescriptorFactory.fromResource(R.mipmap.marker_arm);
        } else if (icType.contains("vibration")) {
            ic = BitmapDescriptorFactory.fromResource(R.mipmap.vibration);
        } else if (icType.contains("svrnew")) {
            ic = BitmapDescriptorFactory.fromResource(R.mipmap.marker_svr);
        } else if (icType.contains("compassE")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.compass_e);
        } else if (icType.contains("compassNE")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.compass_ne);
        } else if (icType.contains("compassNW")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.compass_nw);
        } else if (icType.contains("compassN")) {
            // "compassN" is checked only after "compassNE" and "compassNW", which contain it.
            // Likewise "compassS" comes after "compassSE" and "compassSW".
            ic = BitmapDescriptorFactory.fromResource(R.drawable.compass_n);
        } else if (icType.contains("compassSE")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.compass_se);
        } else if (icType.contains("compassSW")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.compass_sw);
        } else if (icType.contains("compassS")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.compass_s);
        } else if (icType.contains("compassW")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.compass_w);
        } else if (icType.contains("disabletesticon")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.disabletesticon);
        } else if (icType.contains("disable")) {
            // "disable" comes after "disabletesticon" so the more specific test icon isn't hidden
            // by the shorter match.
            ic = BitmapDescriptorFactory.fromResource(R.drawable.disable);
        } else if (icType.contains("stopIgnitionOff")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.stop_ignition_off);
        } else if (icType.contains("stopIgnitionOn")) {
            ic = BitmapDescriptorFactory.fromResource(R.drawable.stop_ignition_on);
        } else {
            // An unrecognised type gets the same image as "svrnew", so ic is never null when
            // returned.
            ic = BitmapDescriptorFactory.fromResource(R.mipmap.marker_svr);
        }
        return ic;
    }
}
