/*
 * Gets a single device location by reading the last known fix from GPS, or from the network
 * provider when GPS gave none, after registering this listener for updates from that provider on
 * the main looper. Each non-null fix, whether fetched here or delivered later by the provider, is
 * copied into the static latitude and longitude and the instance speed and direction.
 */
package apps.elmenia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class MyLocationListener implements LocationListener{

	/**
	 * Static, so the latest fix is shared by all instances and stays unchanged when a null
	 * location arrives.
	 */
	public static double latitude;
	public static double longitude;
	float speed;
	float direction;
	ArrayList<String> json = new ArrayList<String>();
	Location previous_location=null;
	LocationManager mLocationManager;
	Context con;
	public MyLocationListener(Context con){
		this.con=con;
	}
	
	Location location;
	/**
	 * Returns the fix, or null when neither provider is enabled or neither has a last known
	 * location.
	 */
	public Location getLocation() {
        try {
            mLocationManager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                if (isGPSEnabled) 
                {
                	if (ActivityCompat.checkSelfPermission(con, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(con, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                	{
                	}
                    // Zero minimum time and zero distance ask for every update, and callbacks run
                    // on the main looper, so this works when getLocation is called from a
                    // background thread.
                    mLocationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            0,
                            0, this, Looper.getMainLooper());
                    if (mLocationManager != null) {
                        location = mLocationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        
                    }
                }
                // Fall back to the network provider when GPS gave no location
                if (isNetworkEnabled) {
                    if (location == null) {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                0,
                                0, this, Looper.getMainLooper());
                        if (mLocationManager != null) {
                            location = mLocationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            
                        }
                    }
                }
            }
            // The fetched fix also goes into the shared fields; a null one leaves them untouched.
            onLocationChanged(location);

        } catch (Exception e) {
            // A failure such as a SecurityException without location permission is only printed,
            // and whatever location was already set is returned.
            e.printStackTrace();
        }

        return location;
    }

	@Override
	public void onLocationChanged(Location location) {
		if(location !=null){
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			speed = location.getSpeed();
			direction = location.getBearing();
		}
	}
	
	
	
	@Override
	public void onProviderDisabled(String string) {
	}

	@Override
	public void onProviderEnabled(String string) {
	}

	@Override
	public void onStatusChanged(String string, int i, Bundle bundle) {
	}

}
