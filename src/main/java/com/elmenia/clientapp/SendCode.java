/*
 * Shows the code passed in the launching intent and, when the send button is pressed, reports it
 * to the server for the intent's row, then uploads a position record for the intent's serial
 * number. onCreate captures one location, speed, direction and geocoded address into fields that
 * the upload task reads later. The send button is accepted only after a fixed 5-second delay has
 * set isConnected. SendCodeTask runs first and starts UploadtrackingdataTask only when the server
 * answers "Done". The final success alert closes the screen.
 */
package com.elmenia.clientapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import apps.elmenia.HttpManager;

/**
 * Sends the code update to the server and, only if that succeeds, uploads the current position
 * when there is a fix. Position and address are read once in onCreate and reused by both requests.
 */
public class SendCode extends Activity {
	ProgressDialog pdlg;
	/**
	 * Row id from the "rowId" intent extra, sent unchanged as the rowid parameter of the code
	 * update.
	 */
	String RowId = "";
	Double latitude = 0.0;
	Double longitude = 0.0;
	/**
	 * Whole units: the value from getDistanceBetweenPoints is cast to int, so 12.9 becomes 12.
	 */
	int speed = 0;
	String direction = "";
	TextView code;
	Timer timer;
	TimerTask timertask;
	/**
	 * Built in onCreate from the first geocoder match; stays empty if geocoding throws or finds
	 * nothing.
	 */
	String address = "";
	/**
	 * Set only by the delayed runnable in onCreate, and checked by the send button.
	 */
	boolean isConnected = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_code);
		code = (TextView) findViewById(R.id.code);
		code.setText("Code : " + getIntent().getStringExtra("code"));
		RowId = getIntent().getStringExtra("rowId");
		pdlg = new ProgressDialog(this);
		pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdlg.setMessage("Connecting...");
		pdlg.setCancelable(true);
		pdlg.show();

		// After 5000 ms the flag is set and the spinner closed regardless. Cancelling the dialog
		// earlier does not set the flag, so the button keeps showing the connect toast until the 5
		// s pass.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isConnected = true;
				pdlg.cancel();

			}
		}, 5000);

		findViewById(R.id.send_code).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isConnected) {
							new SendCodeTask().execute();
						} else {
							Toast.makeText(getApplicationContext(),
									"Please connect to device to send code.",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		MyLocationListener mlocListener;
		mlocListener = new MyLocationListener(this);
		Location loc = mlocListener.getLocation();
		Log.e("lat", "" + loc);
		// Without a fix, all four values keep their defaults (0.0, 0.0, 0, empty), which the send
		// step later treats as no position.
		if (loc != null) {

			latitude = loc.getLatitude();
			longitude = loc.getLongitude();
			speed = (int) mlocListener.getDistanceBetweenPoints();
			direction = mlocListener.angleFromCoordinate();
		}

		// Runs even with the 0,0 default. Lines of the first match are joined with ", ", so lines
		// "1 Main St" and "Old Town" give "1 Main St, Old Town".
		Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
		List<Address> addresses;
		// Any failure, including get(0) on an empty result list, is swallowed; address keeps
		// whatever lines were appended before the failure.
		try {
			addresses = geoCoder
					.getFromLocation(latitude, longitude, 5);
			for (int index = 0; index <= addresses.get(0)
					.getMaxAddressLineIndex(); index++) {

				if (index == 0) {
					address += addresses.get(0).getAddressLine(index);
				} else {
					address += ", "
							+ addresses.get(0).getAddressLine(index);
				}
			}
		} catch (Exception e1) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	class SendCodeTask extends AsyncTask<String, Void, String> {
		/**
		 * Per-task spinner, separate from the activity's connect dialog field of the same name.
		 */
		ProgressDialog pdlg = new ProgressDialog(SendCode.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Sending code...");
			pdlg.show();

		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			SharedPreferences sp = getSharedPreferences("ContractID",
					Context.MODE_PRIVATE);
			SharedPreferences spp = getSharedPreferences(
					Constants.PREF, Context.MODE_PRIVATE);
			// Contract id comes from the "ContractID" preference file; missing values are sent as
			// empty parameters.
			String partnerid = spp.getString(Constants.PARTNERID, "");
			try {
				// Values are concatenated into the query without URL encoding.
				String url = Constants.BASEIP
						+ "updatesentcode.aspx?contractid="
						+ sp.getString("contract_id", "") + "&rowid="
						+ RowId + "&partnerid="
						+ partnerid + "&appfrom=elmenia";
				Log.d("URL", url);

				HttpManager manager = new HttpManager();
				response = manager.makeHttpRequest(url, "GET");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error ", e.toString());
			}
			// Null when the request threw, which onPostExecute treats as a failure.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("Response", result + "  ");
			pdlg.cancel();

			try {

				// A null result throws here and lands in the catch, giving the same retry toast as
				// any answer other than "Done" (compared after trimming whitespace).
				if (result.trim().equals("Done")) {

					// Without a fix the position is 0,0, which the server would keep as the
					// vehicle's: nothing is uploaded and the code is sent all the same.
					if (latitude == 0 && longitude == 0) {
						// Calling onPostExecute directly runs on the UI thread without
						// onPreExecute or doInBackground, so the success alert appears with no
						// upload request and no second spinner.
						new UploadtrackingdataTask().onPostExecute("Data Inserted");
					} else {
						new UploadtrackingdataTask().execute();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"please try again", Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {

				Toast.makeText(getApplicationContext(),
						"please try again", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}

	class UploadtrackingdataTask extends AsyncTask<String, Void, String> {
		/**
		 * Shows the same "Sending code..." text as the first task, so the two requests appear as
		 * one step.
		 */
		ProgressDialog pdlg = new ProgressDialog(SendCode.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Sending code...");
			pdlg.show();

		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			SharedPreferences spp = getSharedPreferences(
					Constants.PREF, Context.MODE_PRIVATE);
			String partnerid = spp
					.getString(Constants.PARTNERID, "");

			try {

				// Only spaces in the address are escaped, as %20. Latitude and longitude use
				// Double's default string form, for example 30.0444. unitid comes from the
				// "serialnumber" intent extra.
				String url = Constants.BASEIP
						+ "CleintApp_uploadtrackingdata.aspx?reason=codeupload&Latitude="
						+ latitude
						+ "&Longitude="
						+ longitude
						+ "&speed="
						+ speed
						+ "&VehicleDirection="
						+ direction
						+ "&unitid="
						+ getIntent().getStringExtra("serialnumber")
						+ "&location="
						+ address.replaceAll(" ", "%20")
						+ "&partnerid="
						+ partnerid
						+ "&appfrom=elmenia";
				Log.d("URL", url);
				HttpManager manager = new HttpManager();
				response = manager.makeHttpRequest(url, "GET");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error ", e.toString());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.e("Response", result + "");
				pdlg.cancel();
				// Only the exact trimmed answer "Data Inserted" counts as success; null or any
				// other text shows the retry toast.
				if (result.trim().equals("Data Inserted")) {

					new AlertDialog.Builder(SendCode.this)
							.setIcon(R.drawable.icon)
							.setTitle("Alert")
							.setMessage(
									"Code sent successfully")
							.setNeutralButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int arg1) {
											// Closing the alert ends the activity as well as the
											// dialog.
											finish();

										}
									}).show();

				} else {
					Toast.makeText(getApplicationContext(),
							"please try again", Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"please try again", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}

}
