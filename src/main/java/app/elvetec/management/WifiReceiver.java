/*
 * Reacts to a Wi-Fi connection broadcast by reading each pending trip's JSON file listed in the
 * database and uploading the trips one at a time to a SOAP service. Each trip's database row is
 * deleted after an "Ok" reply. The receiver and its upload tasks share requestData, Ids and pos:
 * Ids[k] is the row ID for requestData[k], and pos marks the entry being sent. A successful task
 * starts the next one, so uploads run strictly in sequence, and any failed reply ends the chain.
 */
package app.elvetec.management;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WifiReceiver extends BroadcastReceiver {
	/**
	 * Parsed trip payloads in database order, kept parallel to Ids.
	 */
	ArrayList<JSONObject> requestData = new ArrayList<JSONObject>();
	ArrayList<String> Ids = new ArrayList<String>();
	Database db;
	/**
	 * Index of the trip currently being uploaded; it advances only after a successful reply.
	 */
	int pos = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Broadcasts for other network types, or for a Wi-Fi disconnect, do nothing.
			NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				if (networkInfo.isConnected()) {
					db = new Database(context);
					ArrayList<HashMap<String, String>> locations = db.GetTripsForUpload();
					for (int i = 0; i < locations.size(); i++) {
						HashMap<String, String> map = locations.get(i);
						// Keep Ids aligned with requestData: only record trips whose file was read
						int before = requestData.size();
						// ReadFile appends at most one entry, so comparing sizes shows whether
						// this trip's file was read and parsed.
						ReadFile(map.get("LocationPath"));
						if (requestData.size() > before) {
							Ids.add(map.get("ID"));
						}
					}
					if (requestData.size() > 0){		
						new UploadTripLocationTask(context).execute();
					}
				}
			}
		}		
	}
	
	/**
	 * Reads the whole file with newline-joined lines, parses it as JSON and appends the result to
	 * requestData. An unreadable file or invalid JSON adds nothing.
	 */
	public void ReadFile(String path){
		File file = new File(path);
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
		    String line;
			 while ((line = br.readLine()) != null) {
			        text.append(line);
			        text.append('\n');
			    }
			 br.close();
				// The JSON payload starts at the first opening brace
				final String requestJSONString = text.substring(Math.max(0, text.indexOf("{")));
				try {
					JSONObject requestJson = new JSONObject(requestJSONString);
					requestData.add(requestJson);
					
				} catch (JSONException e) {
						e.printStackTrace();
				}
			
		    
		}
		catch (IOException e) {
				 
		}
	}
	
	
	class UploadTripLocationTask extends AsyncTask<String, Void, String>{
		Context context;
		public UploadTripLocationTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String response = null;
			SharedPreferences shrdPref  = context.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
			String partnerId = shrdPref.getString(Constants.PARTNERID,"");
			 final String soap_action = "http://tempuri.org/" + "Addtripdata";
			 final String URL = Constants.BASEIP+"SampleService.asmx"+"?partnerid="+partnerId+"&appfrom="+"sekurit";
			
			 try{
				 final SoapObject request = new SoapObject("http://tempuri.org/", "Addtripdata");
				 request.addProperty("tripjson", requestData.get(pos).toString());

					final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					final HttpTransportSE transport = new HttpTransportSE(URL);
					transport.call(soap_action, envelope);
					response = envelope.getResponse().toString(); 
				
			 }catch(Exception e){
				 
			 }
			return response;
		} 

		@Override
		protected void onPostExecute(String result) {
			try{
				// A null result from a failed call makes equals throw; the catch below logs it, so
				// nothing is deleted and no further upload starts.
				if(result.equals("Ok")){
					db.DeleteById(Ids.get(pos));
					// Upload the next pending trip, one at a time
					if(pos < requestData.size()-1){
						pos = pos + 1;
						new UploadTripLocationTask(context).execute();
					}
				}
			}catch(Exception e){
				String stacktrace = e.toString();
				Log.e("Exception", ">>" + stacktrace);
			}
			super.onPostExecute(result);
		}

	}
}
