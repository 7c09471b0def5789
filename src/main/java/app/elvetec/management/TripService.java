/*
 * Background service that periodically sends buffered trip locations to a SOAP web service.
 * onStartCommand starts a repeating timer only when InternetType is 0 and the stored trip option
 * is 1, the "Both (Mobile & Device)" choice of the settings dialog. Each tick posts to a
 * main-thread handler, which runs UploadTripLocationTask; the task serialises the static locations
 * list with the static TripUnitId and TOKEN into JSON, calls Addtripdata, and on an "Ok" reply
 * clears the list and records a fresh fix.
 */
package app.elvetec.management;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TripService extends Service {
    SharedPreferences pref;
    Double latitude = 0.0, longitude =0.0;
    Float speed = 0.0f;
    static String TOKEN = "";
    static public String TripUnitId = "";

    /**
     * Upload period in milliseconds: 300000 ms is five minutes, used both as the first delay and
     * as the repeat period.
     */
    int interval = 300000;
    /**
     * Static so a later start finds the previous timer; UploadTripData cancels it before creating
     * the next one, so repeated starts keep a single schedule.
     */
    static Timer timer = new Timer();
    TimerTask timerTask;
    static int InternetType;

    public static boolean IsTripStarted = false;
    static ArrayList<Location> locations = new ArrayList<>();
    static ArrayList<LatLng> points = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        pref  = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
        // InternetType is a static int that starts at 0; option 0 ("Device") or any nonzero
        // InternetType makes this call start no timer.
        if((InternetType == 0) && (pref.getInt("trip_data_option", 1) == 1))
            UploadTripData();

        return super.onStartCommand(intent, flags, startId);
    }

    public void UploadTripData() {
        final Handler handler = new Handler();
        try {
            // On the first run timerTask is still null, so its cancel throws and the empty catch
            // swallows it; a cancelled Timer cannot be scheduled again, hence the new one below.
            timer.cancel();
            timerTask.cancel();
        } catch (Exception e) {
        }
        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread hands off to the handler created in onStartCommand, so the
                // AsyncTask is created and executed on the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if(InternetType == 0)
                                new UploadTripLocationTask().execute("On");
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, interval, interval);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try {
            timer.cancel();
            timerTask.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    class UploadTripLocationTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... IgnitionStatus) {
            String response = null;
            String partnerid = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).getString(Constants.PARTNERID, "");;
            String METHOD_NAME = "Addtripdata";
            String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
            try {
                SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

                JSONObject obj;
                JSONArray tripdata = new JSONArray();
                // Each fix time is formatted as UTC with milliseconds; every field is sent as a
                // string, and ignition is always "On".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                for(int i=0; i < locations.size(); i ++) {
                    Location location = locations.get(i);
                    obj = new JSONObject();

                    obj.put("latitude", location.getLatitude() + "");
                    obj.put("longitude", location.getLongitude() + "");
                    obj.put("speed", location.getSpeed() + "");
                    obj.put("direction", location.getBearing() + "");
                    obj.put("unitid", TripUnitId + "");
                    obj.put("UTCTime", sdf.format(new Date(location.getTime())) + "");
                    obj.put("ignition", "On");
                    obj.put("partnerid", partnerid + "");
                    obj.put("TripToken", TOKEN + "");;
                    tripdata.put(obj);
                }

                // The whole batch goes as one string property, tripjson, shaped
                // {"locations":[...]}; an empty list still sends an empty array.
                JSONObject tripJson = new JSONObject();
                tripJson.put("locations", tripdata);
                request.addProperty("tripjson", tripJson.toString());
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                HttpTransportSE androidHttpTransport = new HttpTransportSE("http://apps.fleetservice.example/SampleService.asmx", Constants.TIMEOUT);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Any failure, including a timeout after Constants.TIMEOUT, lands in the empty
                // catch and leaves response null.
                response = envelope.getResponse().toString();
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result){
            try {
                // Only the exact reply "Ok" clears the buffer; any other reply keeps it for the
                // next tick, and a null result makes equals throw, which is logged while the
                // locations are kept.
                if(result.equals("Ok")) {
                    locations.clear();
                    // getLocation records the current fix itself, and nothing when there is none
                    new MyLocationListener(TripService.this).getLocation();
                }
            } catch (Exception e) {
                Log.e("Exception", ">>" + e.toString());
            }
            super.onPostExecute(result);
        }
    }
}
