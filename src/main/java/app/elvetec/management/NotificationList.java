/*
 * Fetches the user's alert list from the server and shows it with a per-vehicle filter.
 * RequestTask builds the request from stored credentials on a background thread. It hands the
 * response to ParseData on the UI thread. ParseData fills list and the spinner's distinct
 * nicknames with "All" first. Each spinner selection rebuilds filterList, which the inner
 * ListAdapter renders. Tapping a row opens SimpleMap with that alert's details.
 */
package app.elvetec.management;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.elvetec.management.Model.NotificationModel;
import apps.elmenia.HttpManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationList extends Activity {

	ListView listView;
	ProgressDialog pdlg;
	Spinner spinner;
	ArrayList<String> VehicleNicknameSpinner = new ArrayList<>();
	/**
	 * list holds every parsed alert. filterList holds the subset for the current spinner choice
	 * and is the only source ListAdapter reads.
	 */
	ArrayList<NotificationModel> list =new ArrayList<>(), filterList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);

		listView = (ListView) findViewById(R.id.listView1);
		spinner = (Spinner)findViewById(R.id.spinner);
		// Shows a progress dialog, downloads, and then parses; the list stays empty until
		// onPostExecute runs.
		new RequestTask().execute();
	
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
			}
		});
	}
		
	private void ParseData(String result) {

		try {

			JSONArray ja = new JSONArray(result);

			// A first object whose nickname is "NO data" marks an empty result. An empty JSON
			// array makes getJSONObject(0) throw, and that lands in the catch below.
			if (ja.getJSONObject(0).getString("VehicleNickname")
					.equals("NO data")) {

				findViewById(R.id.no_noti_found).setVisibility(View.VISIBLE);


			} else {
				// Putting "All" at index 0 lets the listener treat it as no filter.
				VehicleNicknameSpinner.add("All");
				for (int i = 0; i < ja.length(); i++) {

					JSONObject obj = ja.getJSONObject(i);

					NotificationModel model= new NotificationModel();

					model.setVehicleNickname(obj.getString("VehicleNickname"));
					model.setVehicleRegistration(obj.getString("VehicleRegistration"));
					model.setAlertreason(obj.getString("Alertreason"));
					model.setSpeed(obj.getString("Speed"));
					model.setTime(obj.getString("Time"));
					model.setImageURL(obj.getString("imageurl"));
					model.setLatitude(obj.getString("latitude"));
					model.setLongitude(obj.getString("longitude"));
					model.setType(obj.getString("type"));
					// Msg is optional. Every other key is read with getString, which throws if the
					// key is absent. That aborts the loop, and the spinner is not shown.
					if(obj.has("Msg"))
					{
						model.setMessage(obj.getString("Msg"));
					}
					list.add(model);

					// Keeps each nickname once, in the order first seen. For example, alerts for
					// A, B, A give the spinner All, A, B.
					if(!VehicleNicknameSpinner.contains(obj.getString("VehicleNickname")))
					{
						VehicleNicknameSpinner.add(obj.getString("VehicleNickname"));
					}
				}

				findViewById(R.id.spinner_layout).setVisibility(View.VISIBLE);
				spinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(),R.layout.simple_list_item_obd,VehicleNicknameSpinner));

				// The spinner reports its initial selection, position 0 "All", once it is laid
				// out. That first call is what fills the list.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(final AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Cleared before refilling so entries from the previous choice do not
						// remain.
						filterList.clear();

						if(!VehicleNicknameSpinner.get(arg2).equals("All"))
						{
							for(int p = 0;p < list.size(); p++)
							{
								if(list.get(p).getVehicleNickname().equals(VehicleNicknameSpinner.get(arg2)))
								{
									filterList.add(list.get(p));
								}
							}
						}
						else
						{
							filterList.addAll(list);
						}

						// A new adapter is set on every selection, so the list redraws from the
						// refreshed filterList.
						listView.setAdapter(new ListAdapter());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {


					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return filterList.size();
		}

		@Override
		public Object getItem(int position) {
			return filterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and the recycled convertView is ignored.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.error_history_view1,
					null);
			TextView vehicleNickname = (TextView) convertView
					.findViewById(R.id.textView1);
			TextView vehicleRegistration = (TextView) convertView
					.findViewById(R.id.textView2);
			TextView alertReason = (TextView) convertView
					.findViewById(R.id.textView3);
			TextView speed = (TextView) convertView
					.findViewById(R.id.textView4);
			TextView time = (TextView) convertView.findViewById(R.id.textView5);

			final NotificationModel notificationModel = filterList.get(position);

			vehicleNickname.setText(notificationModel.getVehicleNickname());
			vehicleRegistration.setText(notificationModel.getVehicleRegistration());
			alertReason.setText(notificationModel.getAlertreason());
			time.setText(notificationModel.getTime());
			// The speed string is parsed as a float and truncated, and miles are truncated again.
			// For example, "100.6" shows "100 KMh/62MPH".
			int km = (int) Float.parseFloat(notificationModel.getSpeed());
			int miles = (int) (km * 0.621371);
			speed.setText(km + " KMh/" + miles + "MPH");
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Coordinates and speed are passed on as the original strings, not as parsed
					// numbers.
					startActivity(new Intent(getApplicationContext(), SimpleMap.class)
					.putExtra("latitude", notificationModel.getLatitude())
					.putExtra("longitude", notificationModel.getLongitude())
					.putExtra("vehicle_name", notificationModel.getVehicleNickname())
					.putExtra("vehicle_registration", notificationModel.getVehicleRegistration())
					.putExtra("time", notificationModel.getTime())
					.putExtra("reason", notificationModel.getAlertreason())
					.putExtra("speed", notificationModel.getSpeed())
					.putExtra("image_url", notificationModel.getImageURL()));
				}
			});
			return convertView;
		}
	}
	
	
	class RequestTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pdlg = new ProgressDialog(NotificationList.this);
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading...");
			pdlg.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {
			// Mode 0 is MODE_PRIVATE, the same file the rest of the app reads through
			// Constants.PREF.
			SharedPreferences preferences = getSharedPreferences(Constants.PREF,
					0);
			String partnerid = preferences.getString(Constants.PARTNERID, "");
			String username = preferences.getString(Constants.USERNAME, "");
			String url = Constants.BASEIP + "alertlist.aspx?"
	+ "username=" + username
	+ "&partnerid=" + partnerid + "&app=sekurit&appfrom=sekurit";
			// Runs on the background thread. The result is handed unchanged to onPostExecute.
			String responseString = HttpManager.getData(url);

			return responseString;
		}

		@Override
		protected void onPostExecute(String tripResult) {

			super.onPostExecute(tripResult);
			try {
				// The dialog is dismissed before the result is checked, so it closes on every
				// path.
				pdlg.cancel();
				if (tripResult == "") {
					findViewById(R.id.no_noti_found).setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(),
							"Server not responding", Toast.LENGTH_SHORT).show();
				} else {
					ParseData(tripResult);
				}
			} catch (Exception e) {
				// Catches exceptions not handled inside ParseData, such as those from a null
				// response. It shows the no-data view with a generic toast.
				findViewById(R.id.no_noti_found).setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "Something went wrong!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
