/*
 * Shows a stored geofence as a filled polygon on a Google map and lets the user delete it.
 * `onCreate` parses the `GeofenceModel` `latLng` text into `points` and feeds each point to the
 * bounds builder. `onMapReady` draws the polygon from those points and, once the map has loaded,
 * fits the camera to the bounds. The delete button asks for confirmation and then runs
 * `DeleteGeoFenceTask` with the model's id; the task closes the screen only when the server
 * reports success.
 */
package app.elvetec.management;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.elvetec.management.Model.GeofenceModel;
import apps.elmenia.HttpManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;

public class ViewGeofence extends FragmentActivity implements OnMapReadyCallback {

    GoogleMap googleMap;
    GeofenceModel model;
    ArrayList<LatLng> points = new ArrayList<LatLng>();
    Polyline polyline = null;
    /**
     * Filled in `onCreate` and built only in `onMapLoaded`, after every point has been included.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_map);
        model = (GeofenceModel) getIntent().getSerializableExtra("item");
        // Points are parsed only when the text has both `,` and `|`, in the form
        // `lat,lng|lat,lng|...`. For example, `12.5,77.6|12.6,77.7` gives two points. A single
        // `12.5,77.6` has no `|`, so `points` stays empty and the camera is not moved.
        if (model.getLatLng().contains(",") && model.getLatLng().contains("|")) {
            String[] array = model.getLatLng().split("\\|");
            for (String pointText : array) {
                // Each segment splits on `,` into latitude at index 0 and longitude at index 1;
                // `parseDouble` throws `NumberFormatException` on text that is not a number.
                Double latitude = Double.parseDouble(pointText.split(",")[0]);
                Double longitude = Double.parseDouble(pointText.split(",")[1]);
                points.add(new LatLng(latitude, longitude));
                builder.include(new LatLng(latitude, longitude));
            }
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
        // The delete button is made visible in this screen.
        findViewById(R.id.delete).setVisibility(View.VISIBLE);
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewGeofence.this);

                alertDialogBuilder.setTitle(getResources().getString(R.string.confirmmation));

                alertDialogBuilder.setIcon(R.mipmap.icon);

                alertDialogBuilder.setMessage(getResources().getString(R.string.delete_message));

                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // `OK` deletes the geofence by its id. `Cancel` has a null listener, so it
                        // only closes the dialog, and `setCancelable(false)` stops the back key or
                        // an outside touch from closing it.
                        new DeleteGeoFenceTask().execute(model.getId());
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", null);
                alertDialogBuilder.setCancelable(false);
                AlertDialog alertDialog = alertDialogBuilder.show();
                alertDialog.show();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setBuildingsEnabled(true);
        DrawPolygon();
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                // newLatLngBounds needs the map's size, so the camera waits for the load callback.
                // The padding is 120 px. Without points there are no bounds to fit.
                if (!points.isEmpty()) {
                    LatLngBounds bounds = builder.build();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
                }
            }
        });
    }

    /**
     * `clear` removes anything drawn earlier before the polygon is added, so only one geofence
     * shape is on the map.
     */
    private void DrawPolygon() {
        PolygonOptions rectOptions = new PolygonOptions();
        for (LatLng point : points) {
            rectOptions.add(point);
        }
        rectOptions.strokeColor(getResources().getColor(R.color.colorPrimary));
        rectOptions.fillColor(getResources().getColor(R.color.colorAccent_transparent));
        googleMap.clear();
        googleMap.addPolygon(rectOptions);
    }


    public class DeleteGeoFenceTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ViewGeofence.this);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // The preferences are read in the background together with the request, and give
                // the company, partner and user for the query.
                SharedPreferences pref = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                String partnerId = pref.getString(Constants.PARTNERID, "");
                String companyId = pref.getString(Constants.COMPANYID, "");
                String userName = pref.getString(Constants.USERNAME, "");
                // `poiId` is the geofence id that was passed to `execute`.
                String URL = Constants.BASEIP + "Deletegeofencepoint.aspx?poiId=" + strings[0] + "&companyid=" + companyId + "&partnerid=" + partnerId + "&username=" + userName + "&app=sekurit&appfrom=sekurit";

                Log.d("URL ", " " + URL);

                return HttpManager.getData(URL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The dialog is hidden before the reply is examined, so it goes away whatever the
                // result.
                pd.hide();
                Log.d("result", "" + result);
                if (result != null && !result.equals("")) {

                    // Only the exact trimmed success text shows the toast and finishes the screen.
                    // Any other non-empty reply leaves the screen open without a message.
                    if (result.trim().equals("Record Deleted Successfully")) {
                        Toast.makeText(getApplicationContext(), "Geofence deleted successfully", Toast.LENGTH_SHORT).show();
                        ViewGeofence.this.finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Server not responding", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            // `onPostExecute` does not run after cancellation, so the dialog is hidden here.
            pd.hide();
        }
    }
}
