/*
 * Draws a recorded trip, read from a local JSON file, onto a Google map. `onMapReady` creates a
 * fresh bounds builder, registers the load callback, and then calls `ReadFile` with the
 * `location_path` extra. `ReadFile` parses the `locations` array and passes each point to
 * `showMap`, which adds it to the bounds and puts markers at the first and last points. `drawPath`
 * then joins all the points with a polyline, and the load callback fits the camera to the bounds.
 * `ReadFile` has to run after `googleMap` and `builder` are set, which is why it is called at the
 * end of `onMapReady`.
 */
package app.elvetec.management;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTrip extends FragmentActivity implements OnMapReadyCallback {

    GoogleMap googleMap;
    int mapCameraFlag = 0;
    LatLngBounds.Builder builder;
    /**
     * Static, so it is shared by every instance of this activity; `ReadFile` clears it before
     * adding a new trip.
     */
    static ArrayList<LatLng> points = new ArrayList<LatLng>();
    /**
     * Holds the last polyline drawn, so `drawPath` can remove it before drawing again.
     */
    Polyline polyline = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_map);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });

    }



    /**
     * Reads the file and parses from the first '{', so any text before the JSON is skipped. For
     * example, "log{"locations":[...]}" parses from '{'. A read or parse failure draws nothing.
     */
    public void ReadFile(String path) {
        File file = new File(path);
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            try {
                String jsonText = text.substring(Math.max(0, text.indexOf("{")));
                JSONObject tripJson = new JSONObject(jsonText);
                JSONArray locations = tripJson.getJSONArray("locations");
                // Drop points left over from a previously viewed trip
                points.clear();
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject e = locations.getJSONObject(i);
                    // Coordinates are stored as strings in the JSON and parsed here. A value that
                    // is not a number throws `NumberFormatException`, which neither catch in this
                    // method handles.
                    double longitude = Double.parseDouble(e.getString("longitude"));

                    Double latitude = Double.valueOf(e.getString("latitude"));
                    // `showMap` gets the index and the total so it can tell the first point from
                    // the last.
                    showMap(latitude, longitude, i, locations.length());
                    points.add(new LatLng(latitude, longitude));

                }
                // The line is drawn once, after every point has been collected.
                drawPath();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setBuildingsEnabled(true);
        // Created here rather than where the field is declared, so `showMap` and the load callback
        // work on the builder of this map.
        builder = new LatLngBounds.Builder();
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                try {
                    LatLngBounds bounds = builder.build();
                    // The bounds are fitted with 120 px of padding. `newLatLngBounds` needs the
                    // map's size, which is known once the map has loaded.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
                } catch (IllegalStateException e) {
                    // No point was read: the map stays as it is.
                }
            }
        });

        // Called last, because `showMap` needs both `googleMap` and `builder` to be set.
        ReadFile(getIntent().getStringExtra("location_path"));
    }

    public void showMap(Double latitude, Double longitude, int position, int size) {
        try {

            builder.include(new LatLng(latitude, longitude));
            // The first point and the last point get markers. A trip with one point has size 1, so
            // position 0 passes both tests and two markers land on the same spot.
            if (position == 0) {
                MarkerOptions markerOptions = new MarkerOptions();
                LatLng latLng = new LatLng(latitude, longitude);
                // Setting the position for the marker
                markerOptions.position(latLng);

                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));

                // Adding the marker to the map
                googleMap.addMarker(markerOptions);
            }
            if (position == size - 1) {
                MarkerOptions markerOptions = new MarkerOptions();
                LatLng latLng = new LatLng(latitude, longitude);
                // Setting the position for the marker
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));

                // Adding the marker to the map
                googleMap.addMarker(markerOptions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Drawing the trip polyline on the map
    private void drawPath() {
        PolylineOptions polylineOptions = new PolylineOptions();

        // Adding all the points in the route to LineOptions
        polylineOptions.addAll(points);
        // The line width is 10 pixels.
        polylineOptions.width(10);
        polylineOptions.color(getResources().getColor(R.color.colorPrimary));

        // Replacing any previously drawn polyline
        if (polyline != null)
            polyline.remove();
        if (polylineOptions != null) {
            polyline = googleMap.addPolyline(polylineOptions);
        }
    }

}
