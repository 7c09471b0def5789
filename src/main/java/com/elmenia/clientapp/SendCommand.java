/*
 * Connects to a Bluetooth Low Energy UART device and sends one of three fixed text commands to it.
 * Connection state lives in the text of textConnectDisconnect. The broadcast receiver sets it to
 * "Disconnect" on connect and to "Connect" on disconnect, and both Connect() and the command
 * buttons branch on that text. service_init must run before Connect, because it registers the
 * receiver, starts the service and creates the UartService instance used for every connect, write
 * and disconnect. The device address comes from the "DeviceData" preferences or, when none is
 * saved, from DeviceListActivity through onActivityResult.
 */
package com.elmenia.clientapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import app.zenvevik.bt.DeviceListActivity;

@SuppressLint("NewApi") public class SendCommand  extends Activity {
	
	/**
	 * Request codes that let onActivityResult tell the device picker's result apart from the
	 * enable-Bluetooth prompt's.
	 */
	protected static final int REQUEST_SELECT_DEVICE = 1;
	protected static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Null on hardware without Bluetooth; in that case service_init is skipped and mService stays
	 * null.
	 */
	protected BluetoothAdapter mBtAdapter = null;
	protected UartService mService = null;
	String command = "";
	String command_label = "";
	int rowid = 0;
	String rowdata = "";
	/**
	 * Fixed leading part of every frame built in sendCommand.
	 */
	String prefix = "111111";
	ImageView imageConnectDisconnect ;
	TextView textConnectDisconnect;
	ProgressDialog pdlg;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_command);
		this.getActionBar().hide();

		imageConnectDisconnect = (ImageView) findViewById(R.id.image_connect_disconnect);
		textConnectDisconnect = (TextView) findViewById(R.id.text_connect_disconnect);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Toast.makeText(getApplicationContext(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
		} else {
			service_init();
		}

		findViewById(R.id.connect).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Connect();
					}
				});

			findViewById(R.id.reboot).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A "Disconnect" label means the receiver has seen a GATT connection;
						// otherwise the command is refused.
						if(textConnectDisconnect.getText().toString().equals("Disconnect"))
						{
							command_label = "Reboot the device  ";
							command = "START";
							sendCommand();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please connect to device", Toast.LENGTH_SHORT).show();				
						}
					}
				});
			
			findViewById(R.id.arm).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(textConnectDisconnect.getText().toString().equals("Disconnect"))
							{
								command_label = "Reboot the device  ";
								// ARM and DSM go through the same path as START, and only the
								// command text differs, giving for example "111111ARM*".
								command = "ARM";
								sendCommand();
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Please connect to device", Toast.LENGTH_SHORT).show();				
							}
						}
					});	
			
			findViewById(R.id.disarm).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(textConnectDisconnect.getText().toString().equals("Disconnect"))
							{
								command_label = "Reboot the device";
								command = "DSM";
								sendCommand();
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Please connect to device", Toast.LENGTH_SHORT).show();				
							}
							
						}
					});
			
	}
	/**
	 * Toggles the link depending on adapter state and the label. It prompts to enable Bluetooth,
	 * connects to the saved or picked device, or disconnects.
	 */
	public void Connect(){
		if (mBtAdapter == null) {
			Toast.makeText(getApplicationContext(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
		} else if (!mBtAdapter.isEnabled()) {
			Log.i("ContractInfo", "onClick - BT not enabled yet");
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Only asks to enable Bluetooth; the user must tap Connect again afterwards, since the
			// REQUEST_ENABLE_BT result only shows a toast.
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			// mService is non-null here, because a non-null adapter means service_init ran in
			// onCreate.
			if (textConnectDisconnect.getText().equals("Connect")) {
				SharedPreferences sp=getSharedPreferences("DeviceData", MODE_PRIVATE);
				String deviceAddress = sp.getString("deviceAddress", "");
				Log.i("deviceAddress", sp.getString("deviceAddress", ""));
				if (!deviceAddress.equals("")) {

					// The spinner stays until a connect or disconnect broadcast cancels it or the
					// user dismisses it.
					pdlg = new ProgressDialog(this);
					pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pdlg.setMessage("Connecting...");
					pdlg.setCancelable(true);
					pdlg.show();

					// UartService.mDevice is a shared static; the disconnect branch below checks
					// it before calling disconnect.
					UartService.mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
							deviceAddress);
					Log.d("ContractInfo"," mdevice = " + UartService.mDevice + "  mserviceValue = "+mService );
					mService.connect(deviceAddress);
				} else {
					Intent newIntent = new Intent(getApplicationContext(), DeviceListActivity.class);
					startActivityForResult(newIntent,
							REQUEST_SELECT_DEVICE);
				}
			} else {
				if (UartService.mDevice != null){
					mService.disconnect();
				}
			}
		}
	}

	/**
	 * Frames the current command as prefix + command + "*", for example "111111DSM*", and writes
	 * its UTF-8 bytes to the device's RX characteristic. The spinner is shown before the write and
	 * closed after 5 s. No reply is awaited; incoming data only reaches the receiver's log.
	 */
	public void sendCommand(){
	final String str = prefix + command + "*";
	pdlg = new ProgressDialog(this);
	pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	pdlg.setMessage("Sending Command...\n"+str);
	pdlg.setCancelable(true);
	pdlg.show();
		try {
			byte[] value = str.getBytes("UTF-8");
			mService.writeRXCharacteristic(value);
			Log.d(DateFormat.getTimeInstance().format(new Date()),
					str + " transmitted  ");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Each button sets command before calling sendCommand, so for button presses this
				// check passes.
				if(!command.equals(""))
				{
				pdlg.cancel();
				}
			}
		}, 5000);
		}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			// A cancelled pick or missing data leaves the device unconnected.
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The picker returns the address as a string under EXTRA_DEVICE. It is used for
				// this connection only, and nothing here saves it to "DeviceData".
				String deviceAddress = data
						.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				UartService.mDevice = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(deviceAddress);
				Log.d("ContractInfo", 
						"... onActivityResultdevice.address==" + UartService.mDevice
						+ "mserviceValue" + mService);

				mService.connect(deviceAddress);

			}
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(getApplicationContext(), "Bluetooth has turned on",
						Toast.LENGTH_SHORT).show();

			}
			break;
		default:
			Log.e("ContractInfo", "wrong request code");
			break;
		}
	}
	/**
	 * Must list the same action strings that onReceive compares, because an action missing here is
	 * never delivered to the receiver.
	 */
	protected static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sekur.me.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.sekur.me.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.sekur.me.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.sekur.me.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.sekur.me.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}
	/**
	 * Registered through LocalBroadcastManager, so it hears only broadcasts sent inside this app
	 * process. Callbacks that touch views are posted to the UI thread.
	 */
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.sekur.me.ACTION_GATT_CONNECTED")) {
				runOnUiThread(new Runnable() {
					public void run() {

						Log.d("ContractInfo", "UART_CONNECT_MSG");
						imageConnectDisconnect.setImageResource(R.drawable.disconnect);
						textConnectDisconnect.setText("Disconnect");
						if(pdlg!=null)
						{
							pdlg.cancel();
						}

					}
				});
			}

			if (action.equals("com.sekur.me.ACTION_GATT_DISCONNECTED")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("ContractInfo", "UART_DISCONNECT_MSG");
						imageConnectDisconnect.setImageResource(R.drawable.connect);
						textConnectDisconnect.setText("Connect");
						if(pdlg!=null)
						{
							pdlg.cancel();
						}

						mService.close();
					}
				});
			}

			if (action.equals("com.sekur.me.ACTION_GATT_SERVICES_DISCOVERED")) {
				// In BLE, notifications can be enabled only after service discovery, so this is
				// done on this broadcast rather than on connect.
				mService.enableTXNotification();
			}
			if (action.equals("com.sekur.me.ACTION_DATA_AVAILABLE")) {

				// Received bytes are decoded as UTF-8 and only logged; decoding errors are
				// ignored.
				final byte[] txValue = intent.getByteArrayExtra("com.sekur.me.EXTRA_DATA");
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							String text = new String(txValue, "UTF-8");
							Log.d("text ", text);

						} catch (Exception e) {
						}
					}
				});
			}
			if (action.equals("com.sekur.me.DEVICE_DOES_NOT_SUPPORT_UART")) {
				// A device without the UART service is disconnected at once.
				mService.disconnect();

			}

		}
	};
	private void service_init() {
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
		Intent bindIntent = new Intent(getApplicationContext(),
				UartService.class);
		getApplicationContext().startService(bindIntent);

		// mService is constructed directly with the application context, as a separate object from
		// the service that startService launches.
		mService = new UartService(getApplicationContext());
		// A failed initialize is only logged; later connect calls still go to this instance.
		if (!mService.initialize(getApplicationContext())) {
			Log.e("ContractInfo", "Unable to initialize Bluetooth");

		}

	}

	@Override
	protected void onDestroy() {
		// service_init registered the receiver for this screen's whole life.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(UARTStatusChangeReceiver);
		super.onDestroy();
	}
}
