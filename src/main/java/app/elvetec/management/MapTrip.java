/*
 * Records a live trip for one vehicle, shows it on a map, and can upload its start and end to a
 * SOAP web service. The Start/Stop button checks that location providers are on, then starts
 * TripService. With the mobile-data choice, it first uploads an "On" record with a new token; with
 * the Wi-Fi-only choice, it goes straight to tracking. While tracking, a timer redraws the camera,
 * a marker and the route polyline from TripService's static lists every few seconds. Stopping
 * writes the collected locations to a JSON file and a Database row. Trip state is shared through
 * TripService's static fields, so it survives this activity being paused or recreated.
 */
package app.elvetec.management;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MapTrip extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {

    GoogleMap googleMap;
    /**
     * Set to 1 after the first camera move, so only the first centring is animated and later
     * refreshes jump without animation.
     */
    int mapCameraFlag = 0;
    /**
     * The route polyline currently on the map, kept so each refresh can remove it before drawing
     * the longer one.
     */
    Polyline line = null;
    MyLocationListener locationlistener;
    Button StartStop;
    Timer timer;
    TimerTask timertask;
    /**
     * Milliseconds: the first redraw runs 1000 ms after StartTimerTask, then one runs every 3000
     * ms.
     */
    int REFRESH_INTERVAL = 3000, DELAY = 1000;
    ProgressDialog pdlg;
    String unitId = "";
    String VehicleId = "";
    Location location = null;
    /**
     * utcTimeTrip is filled by UploadTripLocationTask when the "On" record is built, and ShareTrip
     * reuses it as the trip start time in the shared link.
     */
    String PartnerId = "", Username = "", utcTimeTrip = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pdlg = new ProgressDialog(MapTrip.this);
        pdlg.setMessage("Please wait...");
        pdlg.setCancelable(true);

        unitId = getIntent().getStringExtra("unitId");
        VehicleId = getIntent().getStringExtra("vehicleId");

        // TripService reads this static unit id, and getJsonObject and the upload task write it
        // into every location record.
        TripService.TripUnitId = unitId;

        setContentView(R.layout.trip_map);

        StartStop = (Button) findViewById(R.id.start_stop);

        locationlistener = new MyLocationListener(MapTrip.this);

        SharedPreferences pref = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
        PartnerId = pref.getString(Constants.PARTNERID, "");
        Username = pref.getString(Constants.USERNAME, "");

        StartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless GPS or network location is enabled; otherwise
                // checkLocationEnable has already shown a dialog pointing to settings.
                if (checkLocationEnable()) {
                    // The upload task and saveData both use this snapshot as the point for the
                    // "On" or "Off" record.
                    location = locationlistener.getLocation();
                    // The button label is the only record of the trip state here: the Start label
                    // means no trip is running.
                    if (StartStop.getText().toString().equals(getResources().getString(R.string.start))) {
                        new AlertDialog.Builder(MapTrip.this).setTitle(getResources().getString(R.string.upload_popup_msg)).setSingleChoiceItems(new String[]{"Mobile Data & Wifi", "Only Wifi"}, 0, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Item 0 is "Mobile Data & Wifi" and item 1 is "Only Wifi", and
                                // item 0 is preselected. This index becomes
                                // TripService.InternetType.
                                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                startService(new Intent(getApplicationContext(), TripService.class));
                                TripService.InternetType = pos;
                                if(TripService.InternetType == 0){
                                    TripService.TOKEN = getSaltString();
                                    // The server is told about the trip first, and tracking only
                                    // begins in onPostExecute once it answers "Ok". The token is
                                    // sent as the second parameter.
                                    new UploadTripLocationTask().execute("On", ""+TripService.TOKEN);
                                }else {
                                    // In Wi-Fi-only mode nothing is sent at start, so the trip
                                    // starts locally at once and no share dialog appears.
                                    StartTimerTask();
                                    StartStop.setText(getResources().getString(R.string.stop));
                                    TripService.IsTripStarted = true;
                                }
                            }
                        }).show();

                    } else {
                        if(TripService.InternetType == 0){
                            // In mobile-data mode, "-" is sent in place of a token. The trip state
                            // is reset only when the server answers "Ok", so saveData runs with
                            // mode 0 and leaves the state alone.
                            new UploadTripLocationTask().execute("Off", "-");
                            saveData(0);
                        }else {
                            // Mode 1 makes saveData itself reset the button, timer, location list
                            // and service, because no server reply follows in this mode.
                            saveData(1);
                        }

                    }
                }

            }
        });

        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
        // googleMap stays null until onMapReady runs, and the timer callback skips drawing until
        // then.
        fm.getMapAsync(this);

    }

    /**
     * Offers to share a viewer link built from the vehicle id, partner id, trip start time and
     * TripService.TOKEN through the system share chooser. It is called only after a successful
     * "On" upload.
     */
    private void ShareTrip() {
        new AlertDialog.Builder(MapTrip.this).setTitle(getResources().getString(R.string.share_trip)).setMessage(getResources().getString(R.string.share_trip_msg)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String PartnerID = getSharedPreferences(Constants.PREF, MODE_PRIVATE).getString(Constants.PARTNERID, "");
                // Makes the stored "yyyy-MM-dd HH:mm:ss" time fit the query string: the space
                // becomes %20 and each colon becomes an underscore, so "12:30:05" becomes
                // "12_30_05".
                String stdt = utcTimeTrip.replaceAll(" ", "%20").replaceAll(":", "_");
                String url = "http://portal.example/Radius/viewlivetrip.aspx?uid=" + VehicleId + "&ssid=" + PartnerID + "&stdt=" + stdt + "&token=" + TripService.TOKEN;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share Trip");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intent, "Share Using"));
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    // Random 10-character token that grants access to the shared live trip
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        SecureRandom rnd = new SecureRandom();
        while (salt.length() < 10) {
            // nextFloat is in [0,1), so multiplying by the 36 characters gives an index from 0 to
            // 35. For example, 0.5 × 36 = 18, which picks 'S'.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }

    /**
     * Returns true if either the GPS or the network provider is enabled. Otherwise it shows a
     * dialog whose Ok button opens the location settings, and returns false.
     */
    private boolean checkLocationEnable() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // A provider check that throws leaves its flag false, so a failed check counts as
        // disabled.
        if (!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(MapTrip.this);
            dialog.setMessage("Please enable location service to start trip");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
            dialog.show();
            return false;
        } else
            return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* start timer */
        if (TripService.IsTripStarted) {
            // The timer is cancelled in onPause, so it is rebuilt here whenever a trip is still
            // marked as running, for example after returning from the share chooser.
            StartTimerTask();
            StartStop.setText(getResources().getString(R.string.stop));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // This stops only the map refresh; TripService keeps collecting locations in the
            // background.
            StopTimerTask();
        } catch (Exception e) {

        }
    }

    public void StopTimerTask() {
        try {
            // timer and timertask are null until the first StartTimerTask, so the exception this
            // throws is swallowed here.
            timer.cancel();
            timertask.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Reschedules the periodic map refresh, cancelling any earlier timer first so two timers never
     * redraw at once.
     */
    public void StartTimerTask() {

        //Declare the timer
        final Handler handler = new Handler();
        StopTimerTask();
        timer = new Timer();
        timertask = new TimerTask() {
            @Override
            public void run() {

                // Timer runs on its own thread, so drawing is posted to the Handler created on the
                // main thread, where map calls must run.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the newest collected location is used to centre the map and place
                        // the marker; the full route comes from TripService.points in showMap.
                        if (TripService.locations.size() > 0) {
                            Location location = TripService.locations.get(TripService.locations.size() - 1);
                            if (location != null && googleMap != null) {
                                showMap(location.getLatitude(), location.getLongitude());
                            }
                        }

                    }
                });

            }
        };
        timer.schedule(timertask, DELAY, REFRESH_INTERVAL);
    }

    /**
     * Writes the trip to a timestamped file as {"locations":[...]}: each collected location tagged
     * "On", plus the current location tagged "Off". It then records the file path with the vehicle
     * details in Database. Mode 1 also ends the trip locally, and mode 0 leaves that to the upload
     * reply.
     */
    @SuppressLint("SimpleDateFormat")
    public void saveData(int mode) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "SekurIt");
            if (folder.exists() == false && folder.isDirectory() == false) {
                folder.mkdirs();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = dateFormat.format(new Date());

            // The file name uses local time to the second, for example
            // location_yyyyMMddHHmmss.txt. A second save within the same second would reuse the
            // same path.
            String tripPath = Environment.getExternalStorageDirectory() + "/SekurIt/location_" + date + ".txt";
            OutputStream output;
            BufferedOutputStream fout;

            output = new FileOutputStream(tripPath);
            fout = new BufferedOutputStream(output);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);

            JSONObject mainObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (Location mlocation : TripService.locations) {
                jsonArray.put(getJsonObject(mlocation, "On"));
            }
            // The location taken when Stop was pressed closes the list as the ignition-off record.
            jsonArray.put(getJsonObject(location, "Off"));
            mainObject.put("locations", jsonArray);
            dos.write(("" + mainObject).getBytes("UTF-8"));
            final byte[] tripData = baos.toByteArray();
            fout.write(tripData);
            fout.flush();
            fout.close();
            Database db = new Database(MapTrip.this);
            // The vehicle id, name and plate number come from the intent that opened this
            // activity, not from the fields set in onCreate.
            db.insert(Username, getIntent().getStringExtra("vehicleId"), getIntent().getStringExtra("vehiclename"), tripPath, getIntent().getStringExtra("platenumber"));
            if (mode == 1) {
                StartStop.setText(getResources().getString(R.string.start));
                StopTimerTask();
                TripService.IsTripStarted = false;
                TripService.locations.clear();
                stopService(new Intent(getApplicationContext(), TripService.class));
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Trip could not be saved", Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds one location record with every value turned into a string. The time is the fix time
     * in UTC with milliseconds. Any exception makes it return null instead of an object.
     */
    private JSONObject getJsonObject(Location mLocation, String ignition) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentDateTimeString = sdf.format(new Date(mLocation.getTime()));

            JSONObject object = new JSONObject();
            object.put("latitude", "" + mLocation.getLatitude());
            object.put("longitude", "" + mLocation.getLongitude());
            object.put("speed", "" + mLocation.getSpeed());
            object.put("direction", "" + mLocation.getBearing());
            object.put("unitid", "" + TripService.TripUnitId);
            object.put("UTCTime", "" + currentDateTimeString);
            object.put("ignition", "" + ignition);
            object.put("partnerid", "" + PartnerId);
            return object;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Handles only the view with id R.id.home, which returns to MainActivity and closes this
     * screen. Every other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                startActivity(new Intent(MapTrip.this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        this.googleMap.setBuildingsEnabled(true);
    }

    /**
     * Centres the camera at zoom 18 on the given point, adds a marker there, and replaces the
     * route polyline with one through all of TripService.points. Each call adds a new marker. Any
     * exception shows an incompatibility alert that closes the activity.
     */
    public void showMap(Double lat, Double lng) {
        try {
            if (mapCameraFlag == 0) {
                mapCameraFlag = 1;
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(lat, lng)) // sets the center of the map to location user
                        .zoom(18)                   // sets the zoom
                        .build();                   // creates a CameraPosition from the builder
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
            } else {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(lat, lng)) // sets the center of the map to location user
                        .zoom(18)                   // sets the zoom
                        .build();                   // creates a CameraPosition from the builder
                googleMap.moveCamera((CameraUpdateFactory.newCameraPosition(cameraPosition)));
            }
            MarkerOptions option = new MarkerOptions();
            option.position(new LatLng(lat, lng));
            option.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));
            googleMap.addMarker(option);

            /* Draw the trip route as a polyline */
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(TripService.points);
            polylineOptions.width(10);
            polylineOptions.color(getResources().getColor(R.color.colorPrimary));
            // Removing the old polyline before adding the new one keeps a single route line on the
            // map, since each new line already holds every point.
            if (line != null) {
                line.remove();
            }
            if (polylineOptions != null) {

                line = googleMap.addPolyline(polylineOptions);
            }

        } catch (Exception e) {
            // Any map error ends up here, including a null googleMap, and the Ok button closes the
            // activity.
            AlertDialog.Builder alert = new AlertDialog.Builder(MapTrip.this);
            alert.setIcon(R.drawable.logo);
            alert.setTitle("Alert").setMessage("Sorry!\nYour device is not compatible for Map feature.")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Sends one location record to the Addtripdata SOAP method in the background. params[0] is the
     * ignition state ("On" or "Off") and params[1] is the trip token. When the reply is "Ok", it
     * starts or ends the trip depending on the button label.
     */
    class UploadTripLocationTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdlg.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // PartnerID is read again from preferences rather than taken from the PartnerId field;
            // both come from the same key.
            String PartnerID = getSharedPreferences(Constants.PREF, MODE_PRIVATE).getString(Constants.PARTNERID, "");
            // Create request
            String SOAP_ACTION = "http://tempuri.org/" + "Addtripdata";
            String METHOD_NAME = "Addtripdata";
            try {
                SoapObject request = new SoapObject("http://tempuri.org/",
                        METHOD_NAME);

                JSONObject mainObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Stored in the activity field so ShareTrip can build the link from the same start
                // time the server received.
                utcTimeTrip = sdf.format(new Date());

                float speed = location.getSpeed();


                JSONObject object = new JSONObject();
                object.put("latitude", "" + location.getLatitude());
                object.put("longitude", "" + location.getLongitude());
                // Unlike saveData, speed is rounded to a whole number here, so 12.6 is sent as
                // "13".
                object.put("speed", "" + Math.round(speed));
                object.put("direction", "" + location.getBearing());
                object.put("unitid", "" + TripService.TripUnitId);
                object.put("UTCTime", "" + utcTimeTrip);
                object.put("ignition", params[0]);
                object.put("partnerid", "" + PartnerID);
                object.put("TripToken", ""+params[1]);

                jsonArray.put(object);
                mainObject.put("locations", jsonArray);

                request.addProperty("tripjson", mainObject.toString());


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // dotNet is set for an ASP.NET .asmx endpoint, which expects the SOAP 1.1 envelope
                // in that style.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        "http://apps.tracker.example/SampleService.asmx", Constants.TIMEOUT);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse().toString();
            } catch (Exception e) {
            }
            // This is null when any step fails, including a timeout or a missing location, and
            // onPostExecute treats null like any reply other than "Ok".
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                pdlg.dismiss();
                if ("Ok".equals(result)) {
                    // The same task handles both directions, and the button label decides which
                    // one: the Start label means this reply answers the "On" upload.
                    if (StartStop.getText().toString()
                            .equals(getResources().getString(R.string.start))) {
                        // Start trip
                        StartTimerTask();
                        StartStop.setText(getResources().getString(R.string.stop));
                        TripService.IsTripStarted = true;
                        ShareTrip();
                    } else {
                        // Stop trip
                        StartStop.setText(getResources().getString(R.string.start));
                        StopTimerTask();
                        TripService.IsTripStarted = false;
                        TripService.locations.clear();
                        stopService(new Intent(getApplicationContext(), TripService.class));
                    }
                } else {
                    // The trip state is left unchanged, so the user can press the button again to
                    // retry.
                    Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Log.e("Exception", ">>" + e.toString());
            }
            super.onPostExecute(result);
        }

    }

}
