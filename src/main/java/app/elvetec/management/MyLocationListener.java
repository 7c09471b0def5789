/*
 * Tracks the device's position and records trip points into the shared lists on TripService.
 * getLocation must be called first. It registers this object for updates from GPS, and from the
 * network provider only when GPS gives no last-known fix. It then passes that fix through
 * onLocationChanged, the same path later platform updates take. onLocationChanged always refreshes
 * the static coordinates. It appends a point only for the first fix, or when the new fix is
 * farther from the last recorded one than a speed-based threshold.
 */
package app.elvetec.management;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MyLocationListener implements LocationListener {

    /**
     * Updated on every non-null fix, even when the fix is not recorded as a trip point.
     */
    public static double latitude;
    public static double longitude;
    Context con;
    LocationManager mLocationManager;
    Location location;
    float speed, direction;
    ArrayList<String> json = new ArrayList<String>();
    /**
     * Last fix appended to TripService; distances for new fixes are measured from it, not from the
     * latest update.
     */
    Location previous_location = null;

    public MyLocationListener(Context c) {
        con = c;
    }

    public Location getLocation() {
        try {
            mLocationManager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status

            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status

            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                if (isGPSEnabled) {
                    // A minimum time and distance of 0 deliver every update, so all spacing
                    // between points is decided in onLocationChanged.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                    if (mLocationManager != null) {
                        location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    }
                }
                if (isNetworkEnabled) {
                    // The network provider is used only as a fallback when GPS is off or has no
                    // last-known fix.
                    if (location == null) {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                        if (mLocationManager != null) {
                            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        }
                    }
                }
            }
            // Seeds the trip with the last-known fix; a null location is ignored by the guard in
            // onLocationChanged.
            onLocationChanged(location);

        } catch (Exception e) {
            // Any exception, such as the SecurityException thrown when location permission is
            // missing, is only printed, and the method returns whatever location was set, possibly
            // null.
            e.printStackTrace();
        }
        return location;
    }

    @Override
    public void onLocationChanged(Location cl) {
        if (cl != null) {
            latitude = cl.getLatitude();
            longitude = cl.getLongitude();
            speed = cl.getSpeed();
            direction = cl.getBearing();

            if (previous_location == null) {
                previous_location = cl;
                TripService.locations.add(cl);
                TripService.points.add(new LatLng(latitude, longitude));
            } else {
                // distanceTo gives metres, and getSpeed gives metres per second.
                double dist = cl.distanceTo(previous_location);

//Minimum distance to travel before a new point is recorded: twice the speed, at least 100
                int distance = (int) speed * 2;
                if (distance < 100) {
                    distance = 100;
                }
                if (dist > distance) {
                    previous_location = cl;
                    TripService.locations.add(cl);
                    TripService.points.add(new LatLng(latitude, longitude));
                }
            }

        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
