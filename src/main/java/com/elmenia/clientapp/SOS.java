/*
 * Lets the customer pick one of their contracts and request an emergency start for its device.
 * GetContracts fetches the contracts as JSON into ContractList and fills the spinner, and each
 * selection recomputes two flags from the chosen contract. A button tap, honoured only when
 * emergencyStarterEnable is set, runs statusCheck. statusCheck checks that a location provider is
 * on, builds the request from the selected contract, the position and the time, and runs
 * EmergencyStartTast. Its reply picks a popup; for an OBD device with a relay, the popup's Ok
 * opens SendCommand.
 */
package com.elmenia.clientapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import apps.elmenia.HttpManager;

public class SOS  extends AppCompatActivity {
	/**
	 * Replaced wholesale by GetContracts; spinner positions index straight into it, so the adapter
	 * and the list must stay in step.
	 */
	ArrayList<ContractModel> ContractList = new ArrayList<ContractModel>();
	ArrayList<String> codes = new ArrayList<String>();
	ArrayList<String> dates = new ArrayList<String>();
	Spinner spinner ;
	Button emergency_start ;
	ProgressDialog pdlg;
	/**
	 * Both flags are set only in onItemSelected and read later: isOBDdevice by EmergencyStartTast,
	 * emergencyStarterEnable by the button.
	 */
	boolean isOBDdevice = false ;
	boolean emergencyStarterEnable = false ;
	
	@Override
	protected void onCreate(@Nullable Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.sos);
		spinner = (Spinner) findViewById(R.id.spinner1);
		emergency_start = (Button) findViewById(R.id.emergencystart);

		// Started before the listener is attached, but its result is posted to the main thread
		// after onCreate returns, so the listener is in place when the adapter is set.
		new GetContracts().execute();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A Spinner reports its first item as selected once an adapter is set, so the
				// flags reflect contract 0 without any tap.
				ContractModel cm = ContractList.get(position) ;
				Log.i("spinner data", cm.getStatus()+"\n"+cm.getContractType()) ;
				// ElmeNia types always disable the button. Other types enable it only when status
				// is "2".
				if(cm.getContractType().equals("ElmeNia") || cm.getContractType().equals("ElmeNia Touch(BT)") || cm.getContractType().equals("ElmeNia Touch")){
					emergency_start.setAlpha(0.5f);
					emergencyStarterEnable = false ;
				}else {
					if(cm.getStatus().equals("2")){
						// Alpha only dims the button, which stays clickable; the flag is what
						// blocks the request.
						emergency_start.setAlpha(1);
						emergencyStarterEnable = true ;
					}else{
						emergency_start.setAlpha(0.5f);
						emergencyStarterEnable = false ;
					}
				}
				
				// OBD handling needs all three: type "Elvetec OBD", relay flag "true" in any case,
				// and status "2".
				if(cm.getContractType().equals("Elvetec OBD") && cm.getIsrelayInstalled().toLowerCase(Locale.getDefault()).equals("true") && cm.getStatus().equals("2") ){
					isOBDdevice = true ;
				}else{
					isOBDdevice = false ;
				}	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		emergency_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("emergency_start", "cliked");
				// Taps are ignored while the flag is false. Because it starts false, statusCheck
				// is reached only after a selection, so the spinner has a valid position there.
				if(emergencyStarterEnable){
					statusCheck();
				}
			}
		});
	}
	
	/**
	 * Only type "obd" leads anywhere on Ok: it opens SendCommand, the emergency start over
	 * Bluetooth. Any other type just closes the popup.
	 */
	public void showPopup(String msg,final String type){
		new android.app.AlertDialog.Builder(SOS.this).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.app_name)).setMessage(msg)
        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				if(type.equals("obd")){
					startActivity(new Intent(getApplicationContext(), SendCommand.class));
				}
			}
		}).show();
	}
	
	class GetContracts extends AsyncTask<String, Void, String>{

		/**
		 * Each run shows its own dialog, dismissed first thing in onPostExecute.
		 */
		ProgressDialog pdlg  = new ProgressDialog(SOS.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading");
			pdlg.show();		
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null ;
			try{
				SharedPreferences sharedPref = getSharedPreferences(Constants.PREF ,MODE_PRIVATE);
				String partnerid = sharedPref.getString(Constants.PARTNERID, "");
				String customerid = sharedPref.getString(Constants.CUSTOMERID, "");
				// Unlike the other two ids, a missing company id is null and appears as "null" in
				// the query.
				String companyid = sharedPref.getString(Constants.COMPANYID, null);
				
				String url = Constants.BASEIP+"ClientApp_GetcontractBycustomeridjson.aspx?customerid="+customerid+"&companyid="+companyid+"&partnerid="+partnerid+"&appfrom=elmenia" ;
				Log.d("URL", url) ;
				HttpManager manager = new HttpManager();
				result  = manager.makeHttpRequest(url, "GET");
			}catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				pdlg.dismiss() ;
			}catch (Exception e) {
			}
			
			try{
				// Compared without trimming. A null result from a failed request throws here and
				// ends in the "Server is busy" toast.
				if(result.equals("No data")){
					Toast.makeText(SOS.this, "No Contract Available", Toast.LENGTH_LONG).show();					
				}else{
					Log.d("response", result) ;
					// The list is replaced before parsing. If any object lacks one of the keys
					// below or has a non-numeric amount, the catch shows "Server is busy" and the
					// spinner adapter is not set.
					ContractList = new ArrayList<ContractModel>();
					JSONArray jsonarr = new JSONArray(result);
					for(int i = 0 ; i < jsonarr.length() ; i++){
						JSONObject jsonobj = jsonarr.getJSONObject(i);
						ContractModel model = new ContractModel();
						model.setVehicleID(jsonobj.getString("VehicleID"));
						model.setContractNo(jsonobj.getString("LoanNo"));
						model.setNextDueDate(jsonobj.getString("NextDueDate"));
						// Rounds to two decimals in the default locale: "12.5" becomes "12.50", or
						// "12,50" where the comma is the decimal mark.
						model.setNextDueAmount(String.format("%.2f",Double.parseDouble( jsonobj.getString("NextDueAmount"))));
						model.setShuttofftime(jsonobj.getString("Shuttofftime"));
						model.setStatus(jsonobj.getString("Status"));
						model.setContractID(jsonobj.getString("ContractID"));
						model.setContractType(jsonobj.getString("Devicetype")) ;
						model.setIsCodeAvailable(jsonobj.getString("Iscodeavailable"));
						model.setIsrelayInstalled(jsonobj.getString("IsrelayInstalled"));
						model.setSerialnumber(jsonobj.getString("serialnumber"));
						
						ContractList.add(model) ;
					}
					spinner.setAdapter(new SpinnerAdapter());	
				}
			}catch (Exception e) {
				Toast.makeText(SOS.this, "Server is busy", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	class SpinnerAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return ContractList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the contract number as the item, matching the text shown in each row.
			return ContractList.get(position).getContractNo();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layOutInflaterService = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a fresh row on every call; BaseAdapter uses this same view for the
			// drop-down list too.
			convertView = layOutInflaterService.inflate(R.layout.spinner_item, null);
			TextView tv = convertView.findViewById(R.id.textView) ;
			tv.setText(ContractList.get(position).getContractNo());
			return convertView;
		}
		
	}
	
	public void statusCheck()
	{
		final LocationManager manager = (LocationManager) getApplicationContext().getSystemService( Context.LOCATION_SERVICE );
		// Formatted in the device's default locale and style, so it can hold spaces, which
		// EmergencyStartTast turns into %20.
		String time = DateFormat.getDateTimeInstance().format(new Date());
        // With neither provider enabled, the user is asked to open settings and no request is
        // sent; they must tap the button again afterwards.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) )
        {
            buildAlertMessageNoGps();
        }else{
        	MyLocationListener mylocation = new MyLocationListener(getApplicationContext() );
    		// All three contract fields below come from the spinner's current position.
    		Location loc = mylocation.getLocation() ;
    		SharedPreferences sharedPref = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
			String partnerid = sharedPref.getString(Constants.PARTNERID, "");
    		if(loc != null){
    			String latitude = loc.getLatitude()+"" ;
    			String longitude = loc.getLongitude()+"" ;
    			String url = Constants.BASEIP+"emergencystart.aspx?serialnumber="+ContractList.get(spinner.getSelectedItemPosition()).getSerialnumber()+"&devicetype="+ContractList.get(spinner.getSelectedItemPosition()).getContractType()+
						"&contractid="+ContractList.get(spinner.getSelectedItemPosition()).getContractID()+"&latitude="+latitude+"&longitude="+longitude+"&time="+time+"&partnerid="+partnerid+"&appfrom=elmenia" ;
				new EmergencyStartTast().execute(url) ;
    		}else{
    			// Without a location fix the request is still sent, after a toast, with 0 as both
    			// latitude and longitude.
    			Toast.makeText(getApplicationContext(), "Please Turn on Location service", Toast.LENGTH_SHORT).show();
    			String url = Constants.BASEIP+"emergencystart.aspx?serialnumber="+ContractList.get(spinner.getSelectedItemPosition()).getSerialnumber()+"&devicetype="+ContractList.get(spinner.getSelectedItemPosition()).getContractType()+
						"&contractid="+ContractList.get(spinner.getSelectedItemPosition()).getContractID()+"&latitude="+0+"&longitude="+0+"&time="+time+"&partnerid="+partnerid+"&appfrom=elmenia" ;
    			new EmergencyStartTast().execute(url) ;
    		}
        }
	}
	
	private void buildAlertMessageNoGps() {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Not cancelable, so the user must answer Yes, which opens location settings, or No.
	    builder.setMessage("Please enable Location to access Emergency Start")
	    		.setIcon(R.drawable.icon)
	           .setTitle("Alert")
	           .setCancelable(false)
	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            public void onClick(final DialogInterface dialog, final int id) {
	            	dialog.cancel();
	                startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
	            }
	        })
	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
	            public void onClick(final DialogInterface dialog, final int i) {
	                dialog.cancel();
	            }
	        });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
	
	class EmergencyStartTast extends AsyncTask<String, Void, String>{
		ProgressDialog pdlg  = new ProgressDialog(SOS.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading");
			pdlg.show();		
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null ;
			try{
				// Only spaces are encoded; any other character in the URL is sent as is.
				Log.d("emergencystart URL", params[0].replaceAll(" ", "%20")) ;
				HttpManager manager = new HttpManager();
				result  = manager.makeHttpRequest(params[0].replaceAll(" ", "%20"), "GET");
			}catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			try{
				// Dismissed before the reply is read, so with a null result from a failed request
				// the dialog still closes and the catch then drops the error silently.
				pdlg.dismiss();
				// Three outcomes: no attempts left, accepted, or anything else, which only shows a
				// retry toast.
				if(result.trim().equals("noLeftEmergencyCount")){
					showPopup("You have already used all attempt of Emergency start ", "other");
				}else if(result.trim().equals("ok")){
					// isOBDdevice is read when the reply arrives, so it reflects the contract
					// selected now, not necessarily the one selected when the request was sent.
					if(isOBDdevice){
						showPopup("Try to start your vehicle", "obd");
					}else{
						showPopup("Try to start your vehicle after some time", "other");
					}
					
				}else {
					Toast.makeText(getApplicationContext(), "please try again after sometime ", Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
			}
						
			super.onPostExecute(result);
		}
		
	}
}
