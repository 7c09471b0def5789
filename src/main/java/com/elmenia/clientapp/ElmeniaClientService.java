package com.elmenia.clientapp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import apps.elmenia.HttpManager;

/**
 * Started by PIN, or by ElmeniaHome when no PIN is set: every five minutes it uploads the phone's
 * position with the speed and bearing that MyLocationListener measures from its previous snapshot
 * (UpdateLoc), in the CleintApp_uploadtrackingdata.aspx form SendCode uses.
 */
public class ElmeniaClientService extends Service {

    static final long INTERVAL = 5 * 60 * 1000;

    MyLocationListener mlocListener;
    Handler handler;
    Runnable upload;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again by every PIN unlock or home opening; only one upload loop runs.
        if (handler == null) {
            mlocListener = new MyLocationListener(this);
            handler = new Handler();
            upload = new Runnable() {
                @Override
                public void run() {
                    mlocListener.getLocation();
                    if (MyLocationListener.latitude != 0 || MyLocationListener.longitude != 0) {
                        new UploadtrackingdataTask(MyLocationListener.latitude, MyLocationListener.longitude,
                                (int) mlocListener.getDistanceBetweenPoints(), mlocListener.angleFromCoordinate()).execute();
                        // The next speed and bearing are measured from this position.
                        mlocListener.UpdateLoc();
                    }
                    handler.postDelayed(this, INTERVAL);
                }
            };
            handler.post(upload);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(upload);
        }
        super.onDestroy();
    }

    class UploadtrackingdataTask extends AsyncTask<String, Void, String> {
        double latitude, longitude;
        int speed;
        String direction;
        String address = "";

        UploadtrackingdataTask(double latitude, double longitude, int speed, String direction) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.speed = speed;
            this.direction = direction;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                Geocoder geoCoder = new Geocoder(ElmeniaClientService.this, Locale.getDefault());
                List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 5);
                for (int index = 0; index <= addresses.get(0).getMaxAddressLineIndex(); index++) {
                    if (index == 0) {
                        address += addresses.get(0).getAddressLine(index);
                    } else {
                        address += ", " + addresses.get(0).getAddressLine(index);
                    }
                }
            } catch (Exception e) {
            }

            SharedPreferences spp = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
            try {
                String url = Constants.BASEIP
                        + "CleintApp_uploadtrackingdata.aspx?reason=tracking&Latitude="
                        + latitude
                        + "&Longitude="
                        + longitude
                        + "&speed="
                        + speed
                        + "&VehicleDirection="
                        + direction
                        + "&unitid="
                        + spp.getString(Constants.CUSTOMERID, "")
                        + "&location="
                        + address.replaceAll(" ", "%20")
                        + "&partnerid="
                        + spp.getString(Constants.PARTNERID, "")
                        + "&appfrom=elmenia";
                Log.d("URL", url);
                response = new HttpManager().makeHttpRequest(url, "GET");
            } catch (Exception e) {
                Log.e("Error ", e.toString());
            }
            Log.d("Response", response + "");
            return response;
        }
    }
}
