/*
 * Reads the device position from the network or GPS provider and keeps it in static fields shared
 * by every instance and by onLocationChanged. getLocation registers this object for updates and
 * seeds latitude/longitude from the last known fix. UpdateLoc copies the current pair into
 * latitude1/longitude1 as a snapshot. getDistanceBetweenPoints and angleFromCoordinate then
 * compare that snapshot with the latest position, so UpdateLoc must run first or both return zero.
 */
package com.elmenia.clientapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class MyLocationListener implements LocationListener {

    /**
     * latitude/longitude hold the latest position and latitude1/longitude1 hold the snapshot taken
     * by UpdateLoc. Because they are static, they are shared across all instances.
     */
    public static double latitude, longitude, latitude1, longitude1;
    LocationManager mLocationManager;
    Context con;
    Location location;

    public MyLocationListener(Context context) {
        this.con = context;
    }


    public Location getLocation() {
        try {
            mLocationManager = (LocationManager) con.getSystemService(con.LOCATION_SERVICE);

            boolean GPS_status = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean Network_status = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (GPS_status || Network_status) {


                // Network is tried first; GPS is consulted only when no location is held after
                // this step.
                if (Network_status) {
                    // if network is enabled get lat/long using network services
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

                    Log.d("Network", "Network");
                    if (mLocationManager != null) {
                        location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                if (GPS_status) {
                    // location is a field kept across calls. When network is disabled, a fix left
                    // from an earlier call skips GPS entirely. When network is enabled but has no
                    // last fix, location is null here and GPS is tried.
                    if (location == null) {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (mLocationManager != null) {
                            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();

                                longitude = location.getLongitude();
                            }
                        }
                    }
                }


            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when location permission is missing, is
            // printed, and whatever location currently holds is returned, possibly null.
            e.printStackTrace();
        }
        return location;
    }


    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();

        longitude = location.getLongitude();
    }

    public void UpdateLoc() {
        latitude1 = latitude;

        longitude1 = longitude;

    }

    public long getDistanceBetweenPoints() {
        // A (0,0) snapshot means UpdateLoc has not stored a position yet, so 0 is returned instead
        // of a distance measured from that point.
        if (latitude1 == 0 && longitude1 == 0) {
            return 0;
        }
        Location loc1 = new Location("loc");
        loc1.setLatitude(latitude1);
        loc1.setLongitude(longitude1);

        Location loc2 = new Location("loc");
        loc2.setLatitude(latitude);
        loc2.setLongitude(longitude);


        // The metres between the snapshot and the current point are divided by 300 and multiplied
        // by 3.6; for example, 1500 m gives 1500 / 300 * 3.6 = 18.
        double Speed = (double) loc1.distanceTo(loc2) / 300 * 3.6;


        // The cast truncates toward zero, so 17.9 becomes 17.
        return (long) Speed;

    }

    public String angleFromCoordinate() {

        if (latitude1 == 0 && longitude1 == 0) {

            return "0";
        }
        float bearing = 0;

        // 57.2957... is 180/π, so the angle is in degrees within -180..180. Both differences are
        // current minus snapshot. For example, a pure eastward move gives atan2(+, 0) = 90°, and
        // a northward one atan2(0, +) = 0°.
        double angle = getAtan2(longitude - longitude1, latitude - latitude1) * 57.29577951308232;
        String compassPoints[] = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        // angle/45, rounded, falls in -4..4; negative values get 8 added, giving 4..8, and index 8
        // maps to the second "N". For example, -100° rounds -2.22 to -2, plus 8 gives 6, which is
        // "W". Both 170° and -170° land on index 4, "S".
        int index = (int) Math.round(angle / 45.0);
        if (index < 0) {
            index = index + 8;
        }
        String compassDirection = compassPoints[index];

        // Map the compass direction to a bearing
        if (compassDirection.equals("N")) {
            bearing = 340.44f;
        } else if (compassDirection.equals("NE")) {
            bearing = 40.44f;
        } else if (compassDirection.equals("E")) {
            bearing = 70.44f;
        } else if (compassDirection.equals("SE")) {
            bearing = 140.44f;
        } else if (compassDirection.equals("S")) {
            bearing = 190.44f;
        } else if (compassDirection.equals("SW")) {
            bearing = 215.44f;
        } else if (compassDirection.equals("W")) {
            bearing = 260.44f;
        } else if (compassDirection.equals("NW")) {
            bearing = 300.44f;
        }

        Log.e("direction", compassDirection);

        // Every entry in compassPoints matches one branch, so bearing is always set before it is
        // returned as text.
        return "" + bearing;
    }

    private double getAtan2(double y, double x) {
        return Math.atan2(y, x);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
