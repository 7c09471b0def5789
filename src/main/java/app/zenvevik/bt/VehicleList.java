/*
 * Shows the signed-in user's vehicles, loaded from a web service, and uses the "Type" extra to
 * decide what each row offers: linking to the paired Bluetooth OBD device, editing, or setting a
 * speed limit. onResume sets whether the add button shows and, when online, starts
 * VehicleListTask. That task's onPostExecute parses the JSON array into vehicleList and attaches a
 * new VehicleListAdapter. The adapter reads vehicleList and the deviceAddress loaded in onCreate.
 * Confirming a link saves the vehicle to preferences and the local Database, then runs
 * UploadBtaddressTask, which closes the screen when the reply is "OK".
 */
package app.zenvevik.bt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.zenvevik.bt.model.VehicleModel;
import app.elvetec.management.Database;
import app.elvetec.management.SetSpeedLimit;
import app.elvetec.management.VehcileEditor;
import apps.elmenia.HttpManager;
import com.elmenia.clientapp.CheckOnlineStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleList extends AppCompatActivity
{
	/**
	 * Filled only by VehicleListTask and read by the adapter by row position.
	 */
	ArrayList<VehicleModel> vehicleList = new ArrayList<VehicleModel>() ;
	ListView vList ;
	/**
	 * Shared by both tasks: each creates a new dialog in onPreExecute and cancels the current one
	 * in onPostExecute.
	 */
	ProgressDialog pdlg ;
	ImageView addVehicle ;
	/**
	 * Bluetooth address of the paired device, "0" when none is stored; compared with each
	 * vehicle's BtAddress and sent as btaddress when linking.
	 */
	String deviceAddress = "" ;
	/**
	 * Row mode from the launching intent; the code checks "Edit", "Link", "SpeedLimit" and
	 * "panic".
	 */
	String Type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_list_obd);

		vList = (ListView) findViewById(R.id.listView1);
		addVehicle = (ImageView) findViewById(R.id.add_vehicle) ;

		// Read once here, so a device paired while this screen is open is not seen until the
		// activity is recreated.
		deviceAddress = getSharedPreferences("DeviceData", MODE_PRIVATE).getString("deviceAddress", "0");
		Type = getIntent().getStringExtra("Type");
		addVehicle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the editor in add mode; onResume then reloads the list when this screen
				// returns.
				startActivity(new Intent(getApplicationContext(), VehcileEditor.class).putExtra("Mode", "add")) ;
			}
		});
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				this.onBackPressed() ;
				return true ;

			default : return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume()
	{
		// Runs on every return to the screen, so the list is refetched after the editor or
		// speed-limit screen closes.
		if(Type.equals("Edit"))
		{
			addVehicle.setVisibility(View.VISIBLE);
		}
		else
		{
			addVehicle.setVisibility(View.GONE);
		}

		// When offline only a toast appears, and any rows already shown stay as they were.
		if (new CheckOnlineStatus(getApplicationContext()).isOnLine())
		{
			new VehicleListTask().execute();
		}
		else
			Toast.makeText(getApplicationContext(), "Please turn on data connection!", Toast.LENGTH_SHORT).show();

		super.onResume();
	}

	class VehicleListTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			pdlg = new ProgressDialog(VehicleList.this) ;
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading") ;
			pdlg.show();

			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0)
		{
			// Username and partner id come from the app preferences and default to empty strings.
			SharedPreferences pref = getSharedPreferences("ElveTecPref", MODE_PRIVATE) ;
			String partnerId = pref.getString("partnerID", "") ;
			String username = pref.getString("userName", "");


	      
			 String url = "http://apps.fleettrack.example/Multidomain/getvehiclebyusernamejson.aspx?username=" + username+"&partnerid=" + partnerId + "&app=sekuritobd"+ "&appfrom=sekurit" ;
			Log.d("URL ObdVehicleData", url) ;
			// Only spaces are replaced with %20 before the request; the rest of the query goes as
			// built.
			return new HttpManager().makeHttpRequest(url.replaceAll(" ", "%20"));
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result) ;

			Log.d("Vehicle list Response", "" + result) ;
			// Cancelled before the result is checked, so the spinner closes on every outcome.
			pdlg.cancel() ;
			// A null or empty reply changes nothing on screen.
			if (result != null && !result.equals(""))
			{
				// These two plain-text replies mean there is nothing to list; the add button is
				// shown even outside Edit mode.
				if (result.trim().equals("Please try again") || result.trim().equals("No Vehicle Found"))
				{
					addVehicle.setVisibility(View.VISIBLE);
					findViewById(R.id.no_vehicle).setVisibility(View.VISIBLE);
				}
				else
				{
					try
					{
						JSONArray jarry = new JSONArray(result);
						// Cleared after the array parses, so a reload does not duplicate rows from
						// an earlier onResume.
						vehicleList.clear() ;
						for (int i = 0; i < jarry.length(); i++)
						{
							JSONObject jobj = jarry.getJSONObject(i);
							VehicleModel vlm = new VehicleModel() ;

							// Any missing key makes getString throw JSONException; the catch below
							// only prints it, and the adapter is not replaced.
							vlm.setVehicleID(jobj.getString("VehicleID"));
							vlm.setVehicleName(jobj.getString("UserNick"));
							vlm.setPlateNumber(jobj.getString("PlateNumber"));
							vlm.setTypeId(jobj.getString("TypeId"));
							vlm.setSerialNo(jobj.getString("GVIMEI"));
							vlm.setModel(jobj.getString("ModelName"));
							vlm.setYear(jobj.getString("ModelYear"));
							vlm.setMake(jobj.getString("Make"));
							vlm.setColors(jobj.getString("Color"));
							vlm.setVIN(jobj.getString("VIN"));
							vlm.setBtAddress(jobj.getString("BtAddress"));
							vlm.setTimezone(jobj.getString("Timezone"));
							vlm.setStarterRelay(jobj.getString("staterrelay"));
							vlm.setSVR(jobj.getString("SVR"));
							vlm.setInstallationType(jobj.getString("InstallationType"));
							vlm.setOverspeed(jobj.getString("overspeed"));
							vlm.setVibration(jobj.getString("vibration"));

							// Ispanic is read only in panic mode, so other modes accept replies
							// without that key.
							if (Type.equals("panic"))
							{
								vlm.setIsPanic(jobj.getString("Ispanic"));
							}
							vehicleList.add(vlm) ;
						}


						findViewById(R.id.no_vehicle).setVisibility(View.GONE);
						vList.setVisibility(View.VISIBLE);
						vList.setAdapter(new VehicleListAdapter());

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	class VehicleListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return vehicleList.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return arg0;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
			// A new row is inflated on each call, so listeners and visibility always start from
			// the layout defaults.
			convertView = inflator.inflate(R.layout.vehicle_list_view_obd, null) ;

			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.linear_layout);
			TextView vName = (TextView) convertView.findViewById(R.id.textView1) ;
			TextView plateNo = (TextView) convertView.findViewById(R.id.textView2) ;
			TextView speedLimit = (TextView) convertView.findViewById(R.id.speed_limit) ;
			ImageView link = (ImageView) convertView.findViewById(R.id.link) ;
			ImageView edit = (ImageView) convertView.findViewById(R.id.edit) ;

			final VehicleModel vm  = vehicleList.get(position);

			// When this vehicle carries the paired device's address, its details are stored as the
			// current vehicle every time the row is drawn.
			if (deviceAddress.equals(vm.getBtAddress()))
			{
				SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE) ;
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("vehicle_id", "" + vm.getVehicleID());
				ed.putString("serial_no", "" + vm.getSerialNo());
				ed.putString("make", "" + vm.getMake());
				ed.putString("model", "" + vm.getModel());
				ed.putString("vehicle_name", "" + vm.getVehicleName());
				ed.putString("plate_no", "" + vm.getPlateNumber());
				ed.commit();


				if (Type.equals("Link"))
				{
					// Semi-transparent white marks the already linked vehicle, but only in Link
					// mode.
					String hexColor = "#60ffffff";
					ll.setBackgroundColor(Color.parseColor(hexColor));
				}
			}

			// Exactly one control is made visible per mode; with any other Type, no control is
			// shown.
			if (Type.equals("Link"))
			{
				link.setVisibility(View.VISIBLE);
			}
			else if(Type.equals("Edit"))
			{
				edit.setVisibility(View.VISIBLE);
			}
			else if(Type.equals("SpeedLimit"))
			{
				speedLimit.setVisibility(View.VISIBLE);
				speedLimit.setText("Speed Limit is "+vm.getOverspeed());

				// Tapping the row opens the speed-limit screen with the current limit, the serial
				// number as unitId, and the vehicle id.
				ll.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(getApplicationContext(),SetSpeedLimit.class)
								.putExtra("SpeedLimit", vm.getOverspeed())
								.putExtra("unitId", vm.getSerialNo())
								.putExtra("vehicleId", vm.getVehicleID())
						);
					}
				});
			}

			vName.setText(vm.getVehicleName());
			plateNo.setText(vm.getPlateNumber());


			// Attached in every mode, but only reachable in Link mode, where the icon is visible.
			link.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// Only TypeId "33" leads to the link confirmation; any other value shows the
					// alert below instead.
					if (vm.getTypeId().equals("33"))
					{
					   new AlertDialog.Builder(VehicleList.this)
								.setTitle("Confirmation")
								.setMessage("Do you want to link this vehicle to OBD device ?")
								.setIcon(R.drawable.elvetec_obd)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{

										// Same keys as the automatic block above, so the confirmed
										// vehicle becomes the current one.
										SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE) ;
										SharedPreferences.Editor ed = sp.edit();
										ed.putString("vehicle_id", "" + vm.getVehicleID());
										ed.putString("serial_no", "" + vm.getSerialNo());
										ed.putString("make", "" + vm.getMake());
										ed.putString("model", "" + vm.getModel());
										ed.putString("vehicle_name", "" + vm.getVehicleName());
										ed.putString("plate_no", "" + vm.getPlateNumber());
										ed.commit();
										// Local storage and preferences are written before the
										// server answers, so they stay even if the upload reply is
										// not "OK".
										new Database(getApplicationContext()).insert(vm.getSerialNo(), deviceAddress, vm.getVehicleName(), vm.getPlateNumber(), vm.getVIN(), vm.getYear(), vm.getMake(), vm.getModel(), vm.getColors()) ;
										// Arguments are ordered as the task expects: vehicle id
										// first, then serial number.
										new UploadBtaddressTask().execute(vm.getVehicleID(), vm.getSerialNo());
									}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{

									}
								})
								.show();
					}
					else
					{
						new AlertDialog.Builder(VehicleList.this)
								.setTitle("Alert")
								.setMessage("OBD device is not install in this vehicle")
								.setIcon(R.drawable.elvetec_obd)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{

									}
								})
								.show();
					}
				}
			});

			edit.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Edit mode passes every field of the model, so the editor can fill its form
					// without another request.
					startActivity(new Intent(getApplicationContext(), VehcileEditor.class).putExtra("Mode", "edit")
							.putExtra("VehicleID", vm.getVehicleID()).putExtra("SerialNo", vm.getSerialNo()).putExtra("vehicleName", vm.getVehicleName())
							.putExtra("PlateNumber", vm.getPlateNumber()).putExtra("VIN", vm.getVIN()).putExtra("Year", vm.getYear())
							.putExtra("Make", vm.getMake()).putExtra("Model", vm.getModel()).putExtra("Colors", vm.getColors())
							.putExtra("Timezone", vm.getTimezone()).putExtra("InstallationType", vm.getInstallationType()).putExtra("SVR", vm.getSVR())
							.putExtra("staterrelay", vm.getStarterRelay()).putExtra("TypeId", vm.getTypeId()).putExtra("SpeedLimit", vm.getOverspeed())
							.putExtra("vibration_level", vm.getVibration())) ;
				}
			});

			return convertView;
		}
	}


	class UploadBtaddressTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			pdlg = new ProgressDialog(VehicleList.this) ;
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading") ;
			pdlg.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... vid)
		{
			SharedPreferences pref = getSharedPreferences("ElveTecPref", MODE_PRIVATE) ;
			String partnerId = pref.getString("partnerID", "") ;
			String companyId = pref.getString("companyID", "") ;
		
			   // vid[0] is the vehicle id and vid[1] the serial number, as passed at the link
			   // confirmation.
			   String url = "http://apps.fleettrack.example/sekuritOBD/UploadBtaddress.aspx?vehicleid=" + vid[0] + "&partnerid=" + partnerId + "&companyid=" + companyId + "&serialnumber=" + vid[1] + "&btaddress=" + deviceAddress + "&bttype=android"+ "&appfrom=sekurit" ;
			Log.d("URL UploadBtaddress", url) ;
			return new HttpManager().makeHttpRequest(url.replaceAll(" ", "%20"));
		}

		@Override
		protected void onPostExecute(String result)
		{
			// A null reply makes the calls below throw; the catch only prints the trace.
			try
			{
				super.onPostExecute(result);
				Log.d("Response", result);
				pdlg.cancel();
				// On "OK" the Linked flag is stored as "true" and the screen closes; any other
				// reply leaves it open for another try.
				if (result.trim().equals("OK"))
				{
					SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE) ;
					SharedPreferences.Editor ed = sp.edit() ;
					ed.putString("Linked", "true") ;
					ed.commit() ;
					Toast.makeText(getApplicationContext(), "vehicle linked succesfully", Toast.LENGTH_SHORT).show() ;
					finish() ;
				}
				else
				{
					Toast.makeText(getApplicationContext(), "vehicle not linked succesfully!\nPlease try again", Toast.LENGTH_SHORT).show() ;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}



}
