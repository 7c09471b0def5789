/*
 * Lists the vehicles that can be armed or disarmed and sends the "command" extra for the vehicle a
 * user taps. onResume resets five parallel lists and, when online, runs VehicleListTask, which
 * appends one entry per JSON object to each list at the same index. The adapter reads those lists
 * by position and checks each vehicle's ArmDisarm flag against Home.Permission. Allowed taps go
 * through sendCommand, either at once when SekurItUartService reports a connected state or after a
 * confirmation. SendCommandTask posts the request and closes the screen unless HttpManager.failed
 * reports a failure.
 */
package app.zenvevik.bt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.elvetec.management.VehcileEditor;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;
import com.elmenia.clientapp.CheckOnlineStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListArmDisArm extends AppCompatActivity
{
	/**
	 * Parallel lists: the same index refers to the same vehicle in all five, because they are
	 * appended together in one loop.
	 */
	ArrayList<String>  vehicleName, PlateNumber, VehicleID, ArmType, ArmDisarm ;
	ListView vList ;
	ProgressDialog pdlg ;
	ImageView addVehicle ;
	String deviceAddress = "" ;
	/**
	 * Type selects the server-side list; command is the action sent and also sets the button
	 * label.
	 */
	String Type = "", command = "" ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		vList = (ListView) findViewById(R.id.listView1);
		addVehicle = (ImageView) findViewById(R.id.add_vehicle) ;

		deviceAddress = getSharedPreferences("DeviceData", MODE_PRIVATE).getString("deviceAddress", "0");
		// The font is loaded from the app assets for the powered-by label.
		Typeface font = Typeface.createFromAsset(getAssets(),
				"ColabReg.otf");
		TextView powered = (TextView) findViewById(R.id.powered_by_text);
		powered.setTypeface(font);
		Type = getIntent().getStringExtra("Type");

		addVehicle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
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
		if(Type.equals("Edit"))
		{
			addVehicle.setVisibility(View.VISIBLE) ;
		}
		else
			addVehicle.setVisibility(View.GONE) ;

		// New empty lists on each resume, so a reload does not append to the previous rows.
		vehicleName = new ArrayList<String>();
		PlateNumber = new ArrayList<String>();
		VehicleID = new ArrayList<String>();
		ArmType = new ArrayList<String>();
		ArmDisarm = new ArrayList<String>();
		
		if (new CheckOnlineStatus(getApplicationContext()).isOnLine())
				{
					new VehicleListTask().execute() ;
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
			pdlg = new ProgressDialog(VehicleListArmDisArm.this) ;
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading") ;
			pdlg.show();

			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0)
		{
			SharedPreferences pref = getSharedPreferences("ElveTecPref", MODE_PRIVATE) ;
			String partnerId = pref.getString("partnerID", "") ;
			String username = pref.getString("userName", "") ;
		
			 // Type is passed as the type query value, so the server decides which vehicles are
			 // listed.
			 String url = "http://apps.fleettrack.example/Multidomain/getarmdisarmvehicle.aspx?type="+Type +"&username="+ username + "&partnerid=" + partnerId + "&app=sekuritobd"+ "&appfrom=sekurit" ;
		    Log.d("URL", url);
		    return new HttpManager().makeHttpRequest(url.replaceAll(" ", "%20")) ;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result) ;

			Log.d("Vehicle list Response", "" + result) ;
			// Cancelled first, so the spinner closes whatever the reply is.
			pdlg.cancel() ;
			if (result != null && !result.equals(""))
			{
				// These plain-text replies mean there is nothing to list and show the no-vehicle
				// view with the add button.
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
						
						for (int i = 0; i < jarry.length(); i++)
						{
							JSONObject jobj = jarry.getJSONObject(i);
														
							// Each key is required; a missing one throws JSONException, which is
							// only printed, and the adapter is not set.
							VehicleID.add(jobj.getString("VehicleID"));
							vehicleName.add(jobj.getString("vehicleName"));
							PlateNumber.add(jobj.getString("PlateNumber"));
							ArmType.add(jobj.getString("ArmType"));
							ArmDisarm.add(jobj.getString("ArmDisarm"));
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
			// vehicleName has the same length as the other four lists, so any of them could give
			// the count.
			return vehicleName.size();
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
			convertView = inflator.inflate(R.layout.vehicle_list_view, null) ;

			TextView vName = (TextView) convertView.findViewById(R.id.textView1) ;
			TextView plateNo = (TextView) convertView.findViewById(R.id.textView2) ;
			Button armDisarm = (Button) convertView.findViewById(R.id.arm_disarm) ;
			armDisarm.setVisibility(View.VISIBLE) ;
			// Read again for each row; only "disarm" relabels the button, otherwise the layout's
			// text stays.
			command = getIntent().getStringExtra("command");
			
			if(command.equals("disarm"))			
			armDisarm.setText("Disarm");
			
			// A vehicle flagged "false" is drawn at half opacity unless Permission contains "all";
			// the button still responds, but only with the permission dialog.
			if(ArmDisarm.get(position).equals("false") && !Home.Permission.contains("all"))
			{
				vName.setAlpha(.5f);
				plateNo.setAlpha(.5f);
				armDisarm.setAlpha(.5f);
			}
			
			vName.setText(vehicleName.get(position));
			plateNo.setText(PlateNumber.get(position));
			
			armDisarm.setOnClickListener(new View.OnClickListener()
			{				
				public void onClick(View v)
				{
					if(ArmDisarm.get(position).equals("false") && !Home.Permission.contains("all"))
					{
					Message.PermissionDialog(VehicleListArmDisArm.this, getResources().getString(R.string.arm_disarm_message));
					}
					// device connected over Bluetooth
					else 	if(SekurItUartService.mConnectionState == BluetoothProfile.STATE_CONNECTED)
					{
									sendCommand(position) ;
					}
					else
					{
						// Both answers use the same HTTP request; "Yes" sends it, and "No" with a
						// null listener only dismisses the dialog.
						new AlertDialog.Builder(VehicleListArmDisArm.this)
						.setIcon(R.drawable.elvetec_obd)
						.setTitle("Confirmation")
						.setMessage("Device is not connected.\nDo you want to  send "+command+" command remotely ?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								sendCommand(position); 
							}
						})
						.setNegativeButton("No", null)
						.show();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Builds the request from the vehicle id at this row and the current command; unlike the list
	 * request, spaces are not replaced here.
	 */
	private void sendCommand(int position) 
	{
		SharedPreferences pref = getSharedPreferences("ElveTecPref", MODE_PRIVATE) ; 
		String partnerId = pref.getString("partnerID", "") ;
		String userName = pref.getString("userName", "");
		String url = "http://apps.fleettrack.example/Multidomain/SendArmDisarmcommand.aspx?vehicleid="+ VehicleID.get(position) +"&commandname=1&username="+ userName +"&armdisarm="+ command +"&partnerid="+ partnerId +"&appfrom=sekurit" ;
		new SendCommandTask().execute(url) ;
	}

	class SendCommandTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			pdlg = new ProgressDialog(VehicleListArmDisArm.this) ;
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Sending Command...");
			pdlg.show() ;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			Log.d("Send Command URL", params[0]) ;
			// The URL arrives fully built from sendCommand, so this task only logs it and sends
			// it.
			return new HttpManager().makeHttpRequest(params[0]) ;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			try
			{
				super.onPostExecute(result) ;
				pdlg.cancel() ;
				// the command was not sent: the screen stays
				if (HttpManager.failed(result))
				{
					Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show() ;
					return ;
				}
				// Any reply that HttpManager.failed does not reject counts as sent, and the screen
				// closes.
				Toast.makeText(getApplicationContext(), "Command has been sent!", Toast.LENGTH_SHORT).show() ;
				finish() ;
			}
			catch (Exception e)
			{
				// Any exception thrown while handling the reply shows the same message as a failed
				// send.
				Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show() ;
			}
		}
	}
}
