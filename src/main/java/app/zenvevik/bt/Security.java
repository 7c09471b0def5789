/*
 * Lets the user arm or disarm a vehicle unit: over Bluetooth when the UART service reports a
 * connection, and through an HTTP request to the server otherwise. onCreate registers a local
 * broadcast receiver, starts a task that asks the server for the current arm state, and wires the
 * two buttons. Each button either writes a framed command to Home.mService or asks for
 * confirmation and runs SendCommandTask. Replies that arrive over Bluetooth are parsed in the
 * receiver and pushed to the server by UpdateStatusTask, whose success swaps which of the two
 * buttons is visible. All three tasks keep their progress dialogs in the one pdlg field.
 */
package app.zenvevik.bt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apps.elmenia.HttpManager;

public class Security extends Activity {

	
	protected static final int REQUEST_ENABLE_BT = 2;

	protected static final int STATE_OFF = 10;
	
	protected static final int UART_PROFILE_CONNECTED = 20;
	protected static final int UART_PROFILE_DISCONNECTED = 21;
	
	Spinner calibrations;
	protected int mState = UART_PROFILE_DISCONNECTED;	
	protected BluetoothAdapter mBtAdapter = null;

	/**
	 * command holds the hex payload of the last button pressed over Bluetooth, and command_label
	 * holds its display name. sendCommand, the Retry button and the success dialog of
	 * UpdateStatusTask all read them later.
	 */
	String command="",command_label="";
	String previous="";
	public static final String TAG = "CommandList";
	/**
	 * Shared by all three tasks: each onPreExecute replaces it, and each onPostExecute cancels
	 * whatever dialog it holds at that moment.
	 */
	ProgressDialog pdlg;
	
	int rowid=0;
	String rowdata="";
	int listIndex = 0;
	SharedPreferences sp;
	String status="";
	
		
	/**
	 * Read from shared preferences in onCreate. vehicleId, username and partner_id go into the
	 * server command URL; vehicleName is used only in the confirmation text.
	 */
	String partner_id,username,vehicleId,vehicleName;

	protected static final int REQUEST_SELECT_DEVICE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.security);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "ColabReg.otf");
		((TextView)findViewById(R.id.powered_by_text)).setTypeface(tf);
		
		// The receiver is registered before any task starts, so Bluetooth replies are handled from
		// the moment the screen opens. onBackPressed and onDestroy both unregister it.
		service_init();
		
		// Starts before the preference fields below are read, which works because GetstatusTask
		// reads the preferences itself on its background thread.
		new GetstatusTask().execute();
		
		sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
		partner_id = sp.getString("partnerID", "");
		username = sp.getString("userName", "");
		vehicleId = sp.getString("vehicle_id", "");
		vehicleName = sp.getString("vehicle_name",""); 
		
		findViewById(R.id.arm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// connected over Bluetooth; otherwise the command goes through the server
				if(SekurItUartService.mConnectionState == BluetoothProfile.STATE_CONNECTED)
				{
					command_label="Arm";
					command="01 41";					
					// sendCommand frames the command field, so the field has to be set first.
					sendCommand();					
				}
				else
				{
					// The second argument is passed to the server as armdisarm; the command field
					// is left unchanged on this path.
					ConfirmToSendcommand("Are you sure you want to Arm "+vehicleName,"arm");				
				}
			}
		});
		findViewById(R.id.disarm).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				
				if(SekurItUartService.mConnectionState == BluetoothProfile.STATE_CONNECTED)
				{
					command_label="Disarm";
					command="00 40";					
					sendCommand();
				}
				else
				{					
					ConfirmToSendcommand("Are you sure you want to Disarm "+vehicleName,"disarm");					
				}
			}
		});
		
	}
	/**
	 * Shows a Yes/Cancel dialog. Only Yes builds the server URL from the preference fields and
	 * runs SendCommandTask; Cancel just closes the dialog. The command parameter shadows the
	 * command field.
	 */
	public void ConfirmToSendcommand(String text,final String command)
	{
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.elvetec_obd)
		.setTitle("Confirmation")
		.setMessage(text)
		.setNegativeButton("Cancel", null)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				String  url="http://apps.vehicle-portal.example/Multidomain/SendArmDisarmcommand.aspx?vehicleid="+vehicleId+"&commandname=1&username="+username+"&armdisarm="+command+"&partnerid="+partner_id+"&appfrom=sekurit";
				new SendCommandTask().execute(url);

			}
		}).show();
	}
	
	/**
	 * Wraps the current command between a fixed leading sequence and a closing "29", so Arm sends
	 * a string ending in "01 41 29". The whole string is passed to writeRXCharacteristic on the
	 * service held by Home.
	 */
	public void sendCommand()
	{		
		String text="28 88 88 88 88 88 88 40 01 00 01 "+command+" 29";
		Log.d("Command",text+" transmitted  ");
		Home.mService.writeRXCharacteristic(text);
	}
	
	/**
	 * Asks the user to confirm the reported state. Yes uploads status through UpdateStatusTask,
	 * and Retry calls sendCommand again with the same command field. The armed text is the default
	 * and is replaced only when command equals "DSM".
	 */
	public void ConfirmArmStatus()
	{
		String text=getResources().getString(R.string.is_armed);
		status="ARM";
		if(command.equals("DSM"))
		{
			text=getResources().getString(R.string.is_dis_armed);
			status="DISARM";
		}
		
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.elvetec_obd)
		.setTitle("Confirmation")
		.setMessage(text)
		.setNeutralButton("Cancel", null)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				new UpdateStatusTask().execute(status);
				
			}
		})
		.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				sendCommand();
				
			}
		}).show();
		
	}
	
	private void service_init() {
		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
    }
    /**
     * Reacts to the local broadcasts listed in makeGattUpdateIntentFilter. The action is checked
     * by independent if blocks, so at most one branch matches per intent; an action with no
     * branch, such as the one for a device without UART support, is received and ignored.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();            

            if (action.equals("app.sekur.it.ACTION_GATT_CONNECTED")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        
                        Log.d(TAG, "UART_CONNECT_MSG");
 
                        
                    }
                });
            }
            if (action.equals("app.sekur.it.ACTION_GATT_DISCONNECTED")) {
                 runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						 Log.d(TAG, "UART_DISCONNECT_MSG");
	                        // On disconnect the service is closed and the screen is left through
	                        // onBackPressed, which also unregisters this receiver.
	                        Home.mService.close();
	                        Security.this.onBackPressed();
					}
				});
               
            }
            if (action.equals("app.sekur.it.ACTION_GATT_SERVICES_DISCOVERED")) {
                 

            	// Once services are discovered, TX notifications are enabled so that later replies
            	// arrive as data-available broadcasts.
            	Home.mService.enableTXNotification();
                
            }
            if (action.equals("app.sekur.it.ACTION_DATA_AVAILABLE")) {
                // ISO-8859-1 maps each byte 0 to 255 to the char with the same value, so the
                // string carries the raw bytes unchanged into ProcessData.toHex.
                final String datareceiveString = new String(intent.getByteArrayExtra("app.sekur.it.EXTRA_DATA"), java.nio.charset.Charset.forName("ISO-8859-1"));
             
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                        	String datareceive=ProcessData.toHex(datareceiveString);       					
        					Log.d("text",""+datareceive);
        					// The state is taken from six to four characters before the end of the
        					// hex text: for a 20-character string that is substring(14, 16). A
        					// string shorter than six characters throws here, and the empty catch
        					// below drops the reply.
        					Log.d("text",""+datareceive.substring(datareceive.length()-6, datareceive.length()-4));
        					
        					// arm state byte: "01" armed, "00" disarmed
        					String status=datareceive.substring(datareceive.length()-6, datareceive.length()-4);
        					if(status.equals("01"))
        					{
        						
        						// Each recognised state is posted straight to the server; any
        						// other value leaves the buttons as they are.
        						new UpdateStatusTask().execute("ARM");
        					}
        					else if(status.equals("00"))
        					{
        						new UpdateStatusTask().execute("DISARM");
        					}
        					
        					
        						
        					// When the marker appears, the rowdata buffer is cleared.
        					if(datareceive.contains("111111$OBD-RT"))
        					{
        						rowdata="";	
        					}
        							
                        } catch (Exception e) {
                        }
                    }
                });
            }
            
            
        }
    };

    /**
     * Static, so it needs no instance; lists the five actions the receiver is registered for.
     */
    protected static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app.sekur.it.ACTION_GATT_CONNECTED");
        intentFilter.addAction("app.sekur.it.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("app.sekur.it.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("app.sekur.it.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("app.sekur.it.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
    }
   
    private void showMessage(String msg) 
    {    	
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); 
    }
    
    @Override
    public void onBackPressed() {
    	
    	// Any exception from unregistering is only logged, so super.onBackPressed still runs.
    	try {
        	LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception ignore) {
            Log.e(TAG, ignore.toString());
        }  
    	super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
    	super.onDestroy();
    }
/**
 * Uploads an arm state ("ARM" or "DISARM") and, when the server answers SUCCESS, shows the button
 * for the opposite action. The state is kept in this task's own status field because onPostExecute
 * receives only the response.
 */
class UpdateStatusTask extends AsyncTask<String, String, String>{
    	String status;
    	
    	protected void onPreExecute() {
			pdlg=new ProgressDialog(Security.this);
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading");
			pdlg.show();
			super.onPreExecute();
		};
		
		@Override
		protected String doInBackground(String... params) {

			SharedPreferences sp1 = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
			String partner_id = sp1.getString("partnerID", "");
			status = params[0];
			
			// The serial number is read from preferences on every call, not from the fields read
			// in onCreate.
			String  url="http://apps.vehicle-portal.example/Multidomain/UpdateARMStatus.aspx?serialnumber="+sp1.getString("serial_no", "")+"&status="+params[0]+"&partnerid="+partner_id+"&appfrom=sekurit";
			Log.d("URL UploadTask", url);
			return new HttpManager().makeHttpRequest(url);
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try{
				Log.d("Response", ""+result);
				pdlg.cancel();
				// Surrounding whitespace in the reply is ignored. Any other reply, including null,
				// leaves the buttons unchanged and shows no dialog.
				if(result!=null && result.trim().equals("SUCCESS"))
				{
					// Example: status "ARM" hides Arm and shows Disarm, so the remaining action is
					// to disarm.
					if(status.equals("ARM"))
					{
						findViewById(R.id.arm).setVisibility(View.GONE);
						findViewById(R.id.disarm).setVisibility(View.VISIBLE);
					}
					else{

						findViewById(R.id.arm).setVisibility(View.VISIBLE);
						findViewById(R.id.disarm).setVisibility(View.GONE);
					}
							// command_label is still empty here when the status came from a
							// Bluetooth reply before any button was pressed.
							new AlertDialog.Builder(Security.this)
							.setIcon(R.drawable.elvetec_obd)
							.setTitle("Command details")
							.setMessage(command_label+" command Sent Successfully!")
							.setNeutralButton("Ok", null).show();
						
								
								
				}
				
			} catch (Exception e) {
				
				Toast.makeText(getApplicationContext(),"please try again ", Toast.LENGTH_SHORT).show();
			}
	
		}
		
	};
	
	/**
	 * Asks the server for the current state when the screen opens. "ARM" shows only Disarm and
	 * "DISARM" shows only Arm; any other reply leaves both buttons as the layout declares them.
	 */
	class GetstatusTask extends AsyncTask<String, String, String>{
    	
    	protected void onPreExecute() {
			pdlg=new ProgressDialog(Security.this);
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Loading");
			pdlg.show();
			super.onPreExecute();
		};
		
		@Override
		protected String doInBackground(String... params) {

			SharedPreferences sp1 = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
			String partner_id = sp1.getString("partnerID", "");
			
			String  url="http://apps.vehicle-portal.example/Multidomain/GetArmStatus.aspx?serialnumber="+sp1.getString("serial_no", "")+"&partnerid="+partner_id+"&appfrom=sekurit";
			Log.d("URL UploadTask", url);
			return new HttpManager().makeHttpRequest(url);
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try{
				Log.d("Response", ""+result);
				pdlg.cancel();
				if(result!=null && result.trim().equals("ARM"))
				{
						findViewById(R.id.arm).setVisibility(View.GONE);
						findViewById(R.id.disarm).setVisibility(View.VISIBLE);
				}
				else if(result!=null && result.trim().equals("DISARM"))
				{
					findViewById(R.id.arm).setVisibility(View.VISIBLE);
					findViewById(R.id.disarm).setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				
				Toast.makeText(getApplicationContext(),"please try again ", Toast.LENGTH_SHORT).show();
			}
	
		}
		
	};
	
	
	
	/**
	 * Sends the URL built in ConfirmToSendcommand. On success the activity finishes, so the state
	 * is fetched again by GetstatusTask only when the screen is reopened.
	 */
	class SendCommandTask extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			pdlg = new ProgressDialog(Security.this);
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setMessage("Sending Command...");
			pdlg.show();
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params) {
			Log.d("Send Command URL",params[0]);
			return new HttpManager().makeHttpRequest(params[0]);
		}
	
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{				
						
				pdlg.cancel();
				// the command was not sent: the screen stays
				if(HttpManager.failed(result))
				{
					Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				
				Toast.makeText(getApplicationContext(), "Command has been sent!", Toast.LENGTH_SHORT)
				.show();
				
				finish();

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT)
				.show();		
			}

		}

	};
	
}
