/*
 * Lets the user draw a geofence on a map by tapping points, then save it with a name, an In or Out
 * direction and, for the geo type, a vehicle. Each tap in onMapClick appends to points, widens the
 * bounds builder and redraws the path through drawPath. A tap near the first point closes the
 * shape through DrawPolygon and locks further taps with IsPolygonDrawn until Clear resets it. The
 * type extra set by the caller decides whether GetVehiclesTask fills the vehicle spinner.
 * AddGeoFenceTask sends the collected points and form values to a SOAP service and clears the map
 * on success.
 */
package app.elvetec.management;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apps.elmenia.HttpManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GeoFenceMap extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    SlidingUpPanelLayout panelLayout;
    GoogleMap googleMap;
    ListView listView;
    /**
     * Vertices in tap order. This list is what AddGeoFenceTask serializes, so its order defines
     * the fence outline.
     */
    ArrayList<LatLng> points = new ArrayList<>();
    /**
     * Collects every tapped point so DrawPolygon can fit the camera around the shape; Clear
     * replaces it with a fresh builder.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    /**
     * The single path line on the map. drawPath removes it before adding a new one, so only one
     * line is ever shown.
     */
    Polyline polyline = null;
    /**
     * vehicleIds and vehicleNames are filled together by GetVehiclesTask, so a spinner position
     * indexes the matching id.
     */
    ArrayList<String> vehicleIds = new ArrayList<>();
    ArrayList<String> vehicleNames = new ArrayList<>();
    Spinner vehicles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geo_fence_map);


        panelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        // Picking a place animates the camera to the place's viewport with 120 px padding. This
        // needs googleMap, which is only set once onMapReady has run.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.i("", "Place: " + place.getName());
                googleMap.setBuildingsEnabled(true);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(place.getViewport(), 120));
            }

            @Override
            public void onError(Status status) {
                Log.i("", "An error occurred: " + status);
            }
        });

        vehicles = (Spinner) findViewById(R.id.select_vehicle);
        // Type "geo" loads the user's vehicles into the spinner. Any other value, such as "lot"
        // from Geofence, hides the spinner and its label, and saving then sends vehicle id 0.
        Type = getIntent().getStringExtra("type");
        if(Type.equals("geo"))
            new GetVehiclesTask().execute();
        else{
            findViewById(R.id.select_vehicle_label).setVisibility(View.GONE);
            vehicles.setVisibility(View.GONE);
        }

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });

        // Save reads the form: a checked Out radio gives "Out", otherwise "In". For geo, the
        // vehicle id comes from the spinner position, which is -1 when the spinner has no items,
        // giving "" and a prompt. The name is checked before the vehicle, and the values go to
        // AddGeoFenceTask in the order name, direction, vehicle id.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((TextView) findViewById(R.id.geofence_name)).getText().toString();
                String vehicleID = "0";
                boolean is_out = ((RadioButton) findViewById(R.id.out)).isChecked();
                String inout = "In";
                if(is_out)
                    inout = "Out";
                if(Type.equals("geo"))
                    vehicleID = vehicles.getSelectedItemPosition() < 0 ? "" : vehicleIds.get(vehicles.getSelectedItemPosition());
                if (name.equals(""))
                    Toast.makeText(getApplicationContext(), "Please enter Geofence Name", Toast.LENGTH_SHORT).show();
                else if (vehicleID.equals(""))
                    Toast.makeText(getApplicationContext(), "Please select a vehicle", Toast.LENGTH_SHORT).show();
                else
                    new AddGeoFenceTask().execute(name, inout, vehicleID);
            }
        });
        panelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The arrow points up while the panel is collapsed and down in any other state,
                // hinting which way the panel will move.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    ((ImageView) findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_up_grey);
                } else
                    ((ImageView) findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_down_grey);
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Map callbacks start only after this async load. Until onMapReady runs, googleMap is null
        // and taps are not delivered.
        mapFragment.getMapAsync(this);

        findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Undo();
            }
        });
        findViewById(R.id.clear_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clear();

            }
        });
    }

    /**
     * Undo drops the newest point. Because clear wipes every overlay, it re-adds a marker only on
     * the new last point and redraws the path. When no points are left, it hides the undo and
     * clear buttons and unlocks tapping.
     */
    private void Undo() {
        if (points.size() > 0) {
            googleMap.clear();
            points.remove(points.size() - 1);
        }
        if (points.size() > 0) {
            MarkerOptions markerOptions1 = new MarkerOptions();
            markerOptions1.position(points.get(points.size() - 1));
            markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));
            googleMap.addMarker(markerOptions1);
            drawPath();
        } else {
            findViewById(R.id.undo).setVisibility(View.GONE);
            findViewById(R.id.clear_map).setVisibility(View.GONE);
            IsPolygonDrawn = false;
        }
    }

    /**
     * Resets all drawing state (overlays, points, bounds and the polygon lock) and collapses the
     * panel; AddGeoFenceTask also calls it after a successful save.
     */
    private void Clear() {
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        googleMap.clear();
        points.clear();
        builder = new LatLngBounds.Builder();
        IsPolygonDrawn = false;
        findViewById(R.id.undo).setVisibility(View.GONE);
        findViewById(R.id.clear_map).setVisibility(View.GONE);
    }

    /**
     * Fills a polygon through the current points in order, replacing the path and marker, then
     * fits the camera to the bounds builder with 120 px padding. LatLngBounds.Builder.build throws
     * if nothing was included, so this must run only after taps have added points.
     */
    private void DrawPolygon() {
        PolygonOptions polygonOptions =
                new PolygonOptions();
        for (LatLng latLng : points) {
            polygonOptions.add(latLng);
        }
        polygonOptions
                .strokeColor(getResources().getColor(R.color.colorPrimary));
        polygonOptions
                .fillColor(getResources().getColor(R.color.colorAccent_transparent));

        googleMap.clear();
        googleMap.addPolygon(polygonOptions);
        LatLngBounds bounds = builder.build();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Rebuilds the path from the whole points list rather than extending the old line: the
     * previous polyline is removed and a 10 px line in the primary colour is added.
     */
    private void drawPath() {
        PolylineOptions options = new PolylineOptions();
        options.addAll(points);
        options.width(10);
        options.color(getResources().getColor(R.color.colorPrimary));
        if (polyline != null) {
            polyline.remove();
        }
        if (options != null) {
            polyline = googleMap.addPolyline(options);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Registering this activity as the click listener is what routes taps to onMapClick.
        this.googleMap = googleMap;
        this.googleMap.setOnMapClickListener(this);
        googleMap.setBuildingsEnabled(true);
        // The start view is a fixed coordinate at zoom 10; the user moves from there by panning or
        // through the place search.
        googleMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(37.35, -122.0), 10));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }

        });
    }

    /**
     * Set once a shape is closed, and while it is true onMapClick ignores taps. Clear, and Undo
     * when it empties the list, set it back to false.
     */
    boolean IsPolygonDrawn = false;
    /**
     * Holds the type extra, "geo" or "lot" from Geofence; it is also sent as the fence type on
     * save.
     */
    String Type = "";

    @Override
    public void onMapClick(LatLng latLng) {
        if(IsPolygonDrawn)
            return;
        // Each tap clears the map, so only the newest point keeps a marker while drawPath redraws
        // the full line.
        googleMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));
        googleMap.addMarker(markerOptions);
        points.add(latLng);
        builder.include(latLng);
        drawPath();
        if (points.size() > 0) {
            findViewById(R.id.clear_map).setVisibility(View.VISIBLE);
            findViewById(R.id.undo).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.undo).setVisibility(View.GONE);
            findViewById(R.id.clear_map).setVisibility(View.GONE);
        }

        // A tap close to the first point closes the shape into a polygon
        if (points.size() > 2) {
            // Distance is measured in screen pixels, so closing depends on zoom. With the first
            // point at (100,200) and a tap at (130,240), dX is 30, dY is 40 and the distance is
            // 50, which is not under 50, so the tap becomes a new vertex. A tap at (130,239) gives
            // about 49.2 and closes the shape.
            Point p1 = googleMap.getProjection().toScreenLocation(points.get(0));
            Point p2 = googleMap.getProjection().toScreenLocation(latLng);
            Double dX = (double) (p2.x - p1.x);
            Double dY = (double) (p2.y - p1.y);
            Double dist = Math.sqrt(dX * dX + dY * dY);
            if (dist < 50) {
                googleMap.clear();
                // The closing tap is dropped from points so it does not become a vertex, then the
                // polygon is drawn from the rest and the lock is set. Undo is hidden, which leaves
                // Clear as the way to start over.
                points.remove(latLng);
                DrawPolygon();
                IsPolygonDrawn = true;
                findViewById(R.id.undo).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the drawn fence to the SOAP method AddGeoFencePointandLOT. The params are name, In/Out
     * and vehicle id, while the partner, company and user come from shared preferences.
     */
    public class AddGeoFenceTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(GeoFenceMap.this);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String NAMESPACE = "http://tempuri.org/";
                SharedPreferences preferences = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
                final String PartnerID = preferences.getString(Constants.PARTNERID, "");
                final String CompanyId = preferences.getString(Constants.COMPANYID, "");
                final String Username = preferences.getString(Constants.USERNAME, "");
                String SOAP_ACTION = NAMESPACE + "AddGeoFencePointandLOT";
                String method_name = "AddGeoFencePointandLOT";
                String latlng = "";
                // Points are joined as lat,lng pairs separated by "|" and the leading "|" is cut
                // off, so (1.5,2.5) and (3.0,4.0) give "1.5,2.5|3.0,4.0". With no points the
                // string is empty, substring(1) throws, and the catch returns null, which
                // onPostExecute reports as the server not responding.
                for (LatLng pt : points)
                    latlng += "|" + pt.latitude + "," + pt.longitude;
                latlng = latlng.substring(1);

                SoapObject soapObject = new SoapObject(NAMESPACE, method_name);
                soapObject.addProperty("name", params[0]);
                soapObject.addProperty("latlng", latlng);
                soapObject.addProperty("label", "");
                soapObject.addProperty("companyid", CompanyId);
                soapObject.addProperty("partnerid", PartnerID);
                soapObject.addProperty("type", Type);
                soapObject.addProperty("inoutstatus", params[1]);
                soapObject.addProperty("vehicleid", params[2]);
                soapObject.addProperty("username", Username);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 serialize the request in the form an ASMX service expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapObject);
                HttpTransportSE httpTransport = new HttpTransportSE("http://apps.service.example/SampleService.asmx", Constants.TIMEOUT);
                httpTransport.call(SOAP_ACTION, envelope);
                // Any failure during the call ends in the catch and makes the task return null.
                return envelope.getResponse().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                pd.hide();
                Log.d("result", "" + result);
                // Only the exact trimmed text "Record Added Successfully" counts as success and
                // clears the map. Any other non-empty reply shows nothing and keeps the drawing so
                // the user can retry.
                if (result != null && !result.equals("")) {
                    if (result.trim().equals("Record Added Successfully")) {
                        Toast.makeText(getApplicationContext(), "New Geofence saved successfully", Toast.LENGTH_SHORT).show();
                        Clear();
                    }
                } else
                    Toast.makeText(getApplicationContext(), "Server not responding", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            pd.hide();
        }
    }

    /**
     * Loads the user's vehicles for the geo spinner from a JSON endpoint whose URL is built from
     * the stored user name and partner id; any exception yields null.
     */
    public class GetVehiclesTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(GeoFenceMap.this);
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences preferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                String partnerid = preferences.getString(Constants.PARTNERID, "");
                String Username = preferences.getString(Constants.USERNAME, "");
                String URL = Constants.BASEIP + "getvehiclebyusernamejson.aspx?username=" + Username + "&partnerid=" + partnerid + "&app=sekurit&appfrom=sekurit";
                Log.d("URL ", " " + URL);
                return HttpManager.getData(URL);

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or empty reply, or "No Vehicle Found", leaves the spinner empty, so
                // saving then asks the user to select a vehicle.
                if (result != null && !result.equals("") && !result.trim().equals("No Vehicle Found")) {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        // Each object needs VehicleID, UserNick and PlateNumber. The label reads
                        // "UserNick (PlateNumber)" and is added at the same index as its id.
                        JSONObject object = (JSONObject) array.get(i);
                        vehicleIds.add(object.getString("VehicleID"));
                        vehicleNames.add(object.getString("UserNick") + " (" + object.getString("PlateNumber") + ")");
                    }
                    ArrayAdapter adapter = new ArrayAdapter<>(getApplicationContext(),android.R.layout.simple_list_item_1, vehicleNames);
                    vehicles.setAdapter(adapter);
                }
                // The dialog is cancelled on success and on a JSON error alike.
                pd.cancel();
            } catch (JSONException e) {
                e.printStackTrace();
                pd.cancel();
            }
        }

        @Override
        protected void onCancelled() {
            pd.cancel();
        }
    }
}
