/*
 * Keeps the device's latest coordinates in static fields and compares them with a saved earlier
 * point to estimate speed and a compass sector. getLocation takes a last-known fix, from the
 * network first and from GPS only if that gave nothing, while onLocationChanged overwrites the
 * same fields whenever updates arrive. UpdateLoc copies the current point into
 * latitude1/longitude1. It must run before the next reading so that getDistanceBetweenPoints and
 * angleFromCoordinate compare two different points. A saved point of 0,0 counts as none yet, and
 * both methods then return zero.
 */
package app.zenvevik.bt;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * This class will provide the latitude and longitude
 */
public class MyLocationListener implements LocationListener
{
	// Context
	Context con;
	/**
	 * Kept between calls, so a fix found by an earlier call also skips the GPS lookup in a later
	 * one.
	 */
	Location location;
	// LatLng
	public static double latitude;
	public static double longitude;

	/**
	 * Previous point stored by UpdateLoc; static, so it is shared by every instance.
	 */
	public static double latitude1;
	public static double longitude1;
	// Declaring a Location Manager
	LocationManager mLocationManager;

	public MyLocationListener(Context context)
	{
		con = context;
	}

	public Location getLocation()
	{
		try
		{
			mLocationManager = (LocationManager) con.getSystemService(con.LOCATION_SERVICE);
			// Getting GPS status
			boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// Getting network status
			boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// With neither provider enabled nothing is queried, and whatever location this object
			// already holds, possibly null, is returned.
			if (isGPSEnabled || isNetworkEnabled)
			{
				if (isNetworkEnabled)
				{
					mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
					Log.d("Network", "Network");
					if (mLocationManager != null)
					{
						location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null)
						{
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}
				// If GPS enabled, get latitude/longitude using GPS Services
				if (isGPSEnabled)
				{
					if (location == null)
					{
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
						Log.d("GPS Enabled", "GPS Enabled");
						if (mLocationManager != null)
						{
							location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null)
							{
								latitude = location.getLatitude();
								longitude = location.getLongitude();
							}
						}
					}
				}
				// one reading is all the callers take: stop the updates asked for above
				mLocationManager.removeUpdates(this);
			}
		}
		catch (Exception e)
		{
			// Failures such as a missing location permission are only printed, and the method
			// still returns the current field.
			e.printStackTrace();
		}
		return (location);
	}

	// Location Listener

	public void onProviderDisabled(String provider)
	{
	}

	public void onProviderEnabled(String provider)
	{
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onLocationChanged(Location change)
	{
		latitude = change.getLatitude();
		longitude = change.getLongitude();
	}

	public void UpdateLoc()
	{
		latitude1 = latitude;
		longitude1 = longitude;
	}

	/**
	 * Takes the distance in metres between the saved and current points, divides it by 300,
	 * multiplies by 3.6 and truncates: 1500 m gives 5, then 18, so 18 is returned.
	 */
	public long getDistanceBetweenPoints()
	{
		long speed = 0;
		if (latitude1 == 0 && longitude1 == 0)
			speed = 0;
		else
		{
			Location locationA = new Location("loc");
			locationA.setLatitude(latitude1);
			locationA.setLongitude(longitude1);
			Location locationB = new Location("loc");
			locationB.setLatitude(latitude);
			locationB.setLongitude(longitude);

			double distance = locationA.distanceTo(locationB);
			distance = distance / 300;
			double speedMS = distance / 1;
			double speedKMH = speedMS * 3.6;
			speed = (long) speedKMH;
		}
		return speed;
	}

	private double getAtan2(double y, double x)
	{
		return Math.atan2(y, x);
	}

	public String angleFromCoordinate()
	{
		String direction = "0";
		double angle = 0;
		String directionValue = "NE";
		String[] directionArray =
		{
				"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"
		};

		if (latitude1 == 0 && longitude1 == 0)
		{
			angle = 0;
			direction = "0";
		}
		else
		{
			double long1 = longitude1;
			double long2 = longitude;
			double lati1 = latitude1;
			double lati2 = latitude;

			// atan2 of the longitude change over the latitude change gives 0 degrees for due north
			// and 90 for due east, within -180 to 180; dividing by 45 and rounding picks one of
			// eight sectors.
			angle = getAtan2((long2 - long1), (lati2 - lati1));
			angle = Math.toDegrees(angle);

			int index = (int) Math.round(angle / 45);
			// Negative indexes wrap by adding 8, so -30 degrees rounds to -1 and becomes 7, NW.
			// Index 8 maps to N again, which is why the array lists N twice. Identical points give
			// atan2(0,0) = 0, which is N.
			if (index < 0)
			{
				index = index + 8;
			}
			directionValue = directionArray[index];
			// Each sector maps to a fixed string, and that string is what the method returns.
			if (directionValue.equals("N"))
			{
				direction = "340.44";
			}
			else if (directionValue.equals("NE"))
			{
				direction = "40.44";
			}
			else if (directionValue.equals("E"))
			{
				direction = "70.44";
			}
			else if (directionValue.equals("SE"))
			{
				direction = "140.44";
			}
			else if (directionValue.equals("S"))
			{
				direction = "190.44";
			}
			else if (directionValue.equals("SW"))
			{
				direction = "215.44";
			}
			else if (directionValue.equals("W"))
			{
				direction = "260.44";
			}
			else if (directionValue.equals("NW"))
			{
				direction = "300.44";
			}
			Log.e("direction", directionValue + "");
		}
		return direction + "";
	}
}
