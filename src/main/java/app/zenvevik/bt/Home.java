/*
 * Main screen that connects to a Bluetooth UART device, reads fault codes from it, and uploads
 * them with the phone's location to a web service. It then shows the described codes in a
 * shareable dialog. Connect and disconnect go through the static SekurItUartService object, whose
 * local broadcasts reach UARTStatusChangeReceiver only between onResume and onPause. On connection
 * the receiver sends one fault-code request and gathers the hex reply in rowdata until a chunk
 * ends in 29. It then decodes the codes into faultCodes and hands them to UploadErrorCodeTask,
 * first opening VehicleList when no vehicle is linked. Server calls run as AsyncTask subclasses
 * that read user settings from the ElveTecPref preferences.
 */
package app.zenvevik.bt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.zenvevik.bt.model.VehicleModel;
import apps.elmenia.HttpManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection state is kept in two places: mState, changed only by the receiver, and the text of
 * btnConnectDisconnect, which connect() and the dashboard and diagnostic handlers compare against
 * the connect and disconect strings.
 */
public class Home extends FragmentActivity {
    /**
     * Request codes that onActivityResult switches on; any other code only logs an error.
     */
    protected static final int REQUEST_SELECT_DEVICE = 1;
    protected static final int REQUEST_ENABLE_BT = 2;
    protected static final int LINK_VEHICLE = 3;
    public static final String TAG = "Home";
    /**
     * Values of mState; disconnect() does its service teardown only when mState is
     * UART_PROFILE_CONNECTED.
     */
    protected static final int UART_PROFILE_CONNECTED = 20;
    protected static final int UART_PROFILE_DISCONNECTED = 21;
    protected static final int STATE_OFF = 10;
    /**
     * Holds the trimmed body of the permission response once GetPermission finishes; it keeps its
     * old value when the result is null.
     */
    static String Permission = "";
    /**
     * Boolean extra read by onNewIntent; when true the fault-code request is written again over
     * the current connection.
     */
    static final String READ_FAULT_CODES = "ReadFaultCodes";

    protected int mState = UART_PROFILE_DISCONNECTED;

    /**
     * Static, so every Home instance shares the one service object created in service_init;
     * disconnect() sets it to null.
     */
    protected static SekurItUartService mService;

    protected BluetoothAdapter mBtAdapter = null;

    TextView btnConnectDisconnect;

    SharedPreferences sp;
    ProgressDialog pdlg;

    ImageView img_connect_disconnect;
    ArrayAdapter<String> arrayAdapter;

    String address = "";
    /**
     * Pipe-separated decoded codes such as P0301|U0123; cleared by sendCommand before each request
     * and read again by the LINK_VEHICLE result.
     */
    String faultCodes = "";
    /**
     * Hex text of the device reply, gathered across chunks until a chunk ends in 29 and reset
     * after each complete frame.
     */
    public String rowdata = "";
    /**
     * Location values are kept as strings for the upload query; they stay "0" until a location is
     * obtained and keep their last values when a later lookup returns null.
     */
    String latitude = "0";
    String longitude = "0";
    String speed = "0";
    String direction = "0";

    String ErrorCodes = "";
    /**
     * Set, together with clearing ErrorCodes, after an accepted upload response.
     */
    boolean IsErrorCodeSend = false;
    /**
     * Plain-text body for the Share action, rebuilt by UploadErrorCodeTask from the linked
     * vehicle's settings and each code with its description.
     */
    String shareBody = "";
    String partnerId, userName;

    /**
     * Loads the user and partner settings, starts the permission request, styles the labels, takes
     * a first location fix, restarts the services and wires the menu buttons. mBtAdapter may stay
     * null here; connect() then throws inside its try and shows the connection-problem toast.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sekurit_home);

        // partnerId and userName are read once here, while the tasks below read them again from
        // preferences each time they run.
        sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
        partnerId = sp.getString("partnerID", "");
        userName = sp.getString("userName", "");

        // get Permission //
        new GetPermission().execute();

        // A device without Bluetooth gets only a toast; the rest of the screen is still set up.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "Sansation-Regular.ttf");
        TextView text = (TextView) findViewById(R.id.text1);
        text.setTypeface(tf);
        text = (TextView) findViewById(R.id.text2);
        text.setTypeface(tf);
        text = (TextView) findViewById(R.id.text3);
        text.setTypeface(tf);
        text = (TextView) findViewById(R.id.text4);
        text.setTypeface(tf);
        text = (TextView) findViewById(R.id.text5);
        text.setTypeface(tf);
        text = (TextView) findViewById(R.id.text6);
        text.setTypeface(tf);

        Typeface tf_title = Typeface.createFromAsset(getAssets(), "ColabReg.otf");

        TextView txtPoweredBy = (TextView) findViewById(R.id.powered_by_text);
        txtPoweredBy.setTypeface(tf_title);

        btnConnectDisconnect = (TextView) findViewById(R.id.connect_disconnect);
        img_connect_disconnect = (ImageView) findViewById(R.id.img_connect_disconnect);

        // A null location leaves the "0" defaults in place.
        Location location = new MyLocationListener(Home.this).getLocation();
        if (location != null) {
            latitude = "" + location.getLatitude();
            longitude = "" + location.getLongitude();
            speed = "" + location.getSpeed();
            direction = "" + location.getBearing();
        }
        Log.d("location ", "latitude = " + latitude + ", longitude= " + longitude);

        // calll service
        service_init();

        findViewById(R.id.map).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;
                try {
                    // Opens a vehicle list class from another package by reflection, passing a
                    // panic command and a query URL built from userName and partnerId; if the
                    // class cannot be found only the stack trace is printed.
                    i = new Intent(getApplicationContext(),
                            Class.forName("app.elvetec.management.VehicleListActivity")).putExtra("command", "panic").
                            putExtra("url", "http://apps.fleet-portal.example/sekuritOBD/" +
                                    "getOBDvehiclewithsirenbyusernamejason.aspx?username=" + userName +
                                    "&partnerid=" + partnerId + "&app=sekurit");
                    startActivity(i);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });

        findViewById(R.id.dashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text serves as the connection flag: it reads disconect only after a
                // connected broadcast or when onResume finds the service connected.
                if (btnConnectDisconnect.getText().toString().equals(getResources().getString(R.string.disconect)))
                    startActivity(new Intent(getApplicationContext(), ObdData.class));
                else
                    new AlertDialog.Builder(Home.this).setIcon(R.drawable.elvetec_obd)
                            .setTitle("Alert").
                            setMessage(getResources().getString(R.string.connect_obd)).
                            setNeutralButton("Ok", null).
                            show();
            }
        });

        findViewById(R.id.security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored serial number the user is offered VehicleList in Link mode;
                // otherwise the Security screen is requested through
                // CommonUtilities.CheckIgnition.
                if (sp.getString("serial_no", "").equals("")) {
                    new AlertDialog.Builder(Home.this).setIcon(R.drawable.elvetec_obd)
                            .setTitle("Alert").
                            setMessage("Please Link Device with vehicle").
                            setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getApplicationContext(),
                                            VehicleList.class).putExtra("Type", "Link"));
                                }
                            }).setNegativeButton("Cancel", null).
                            show();
                } else
                    new CommonUtilities().CheckIgnition(Home.this, Security.class);
            }
        });

        findViewById(R.id.dignostic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same connection test as the dashboard button, but Diagnostics is requested
                // through CheckIgnition.
                if (btnConnectDisconnect.getText().equals(getResources()
                        .getString(R.string.disconect)))
                    new CommonUtilities().CheckIgnition(Home.this, Diagnostics.class);
                else
                    new AlertDialog.Builder(Home.this).setIcon(R.drawable.elvetec_obd)
                            .setTitle("Alert").
                            setMessage(getResources().getString(R.string.connect_obd)).
                            setNeutralButton("Ok", null).
                            show();
            }
        });

        findViewById(R.id.obd_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ObdHistory.class));
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Setting.class));
            }
        });
    }

    /**
     * Handles the connect/disconnect action. With Bluetooth off it asks the user to enable it, and
     * onActivityResult calls connect() again on success. When the button shows connect it reuses a
     * saved address from the DeviceData preferences, or else loads the vehicle list so the user
     * can pick a device. When the button shows disconnect it asks the service to drop the link.
     * Any exception closes the progress dialog and shows a retry toast.
     */
    public void connect() {
        try {
            if (!mBtAdapter.isEnabled()) {
                Log.i(TAG, "onClick - BT not enabled yet");
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                if (btnConnectDisconnect.getText().equals(getResources().
                        getString(R.string.connect))) {
                    // Connect button pressed, use the saved device address if there is one
                    final SharedPreferences sp = Home.this
                            .getSharedPreferences("DeviceData", MODE_PRIVATE);
                    // The sp used here is a local view of the DeviceData preferences and hides the
                    // ElveTecPref field of the same name.
                    String deviceAddress = sp.getString("deviceAddress", "");
                    Log.i("deviceAddress", sp.getString("deviceAddress", ""));

                    // The progress dialog opened here is closed later by the connected or
                    // disconnected broadcast, or by the catch below.
                    if (!deviceAddress.equals("")) {
                        pdlg = new ProgressDialog(this);
                        pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pdlg.setMessage("Connecting...");
                        pdlg.setCancelable(true);
                        pdlg.show();

                        // mDevice is also tested by the disconnect branch and by disconnect();
                        // both skip their service calls while it is null.
                        SekurItUartService.mDevice = BluetoothAdapter.getDefaultAdapter()
                                .getRemoteDevice(deviceAddress);

                        Log.d(TAG, " mdevice = " + SekurItUartService.mDevice + "  mserviceValue = "
                                + mService);

                        mService.connect(deviceAddress);
                    } else {
                        // open DeviceListActivity class, with popup windows that scan
                        // for devices
                        new VehicleListTask().execute();
                    }
                } else {
                    // Disconnect button pressed
                    if (SekurItUartService.mDevice != null) {
                        // Only the request is made here; the button text and mState change when
                        // the disconnected broadcast is received.
                        mService.disconnect();

                    }
                }
            }
        } catch (Exception e) {
            // pdlg may be null when the failure came before any dialog was created, for example
            // when mBtAdapter is null.
            if (pdlg != null && pdlg.isShowing())
                pdlg.cancel();
            Toast.makeText(getApplicationContext(),
                    "Conection problem !\n Please try again.", Toast.LENGTH_SHORT)
                    .show();
        }
    }
    /**
     * Handles the service's local broadcasts. Each action is tested with its own if, so the checks
     * are independent, and UI changes run through runOnUiThread.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // On connect the UI switches to the disconnect state and, 1200 ms later, the
            // fault-code request is written to the device.
            if (action.equals("app.sekur.it.ACTION_GATT_CONNECTED")) {
                runOnUiThread(new Runnable() {
                    public void run() {

                        Log.d(TAG, "UART_CONNECT_MSG");

                        mState = UART_PROFILE_CONNECTED;

                        btnConnectDisconnect.setText(getResources().getString(R.string.disconect));
                        img_connect_disconnect.setImageResource(R.drawable.disconnect);

                        if (pdlg != null)
                            pdlg.cancel();

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                sendCommand();
                            }
                        }, 1200);
                    }
                });
            }

            // On disconnect the UI returns to the connect state and the service is closed if
            // mService still exists.
            if (action.equals("app.sekur.it.ACTION_GATT_DISCONNECTED")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d(TAG, "UART_DISCONNECT_MSG");

                        mState = UART_PROFILE_DISCONNECTED;

                        btnConnectDisconnect.setText(R.string.connect);
                        img_connect_disconnect.setImageResource(R.drawable.connect);

                        if (pdlg != null)
                            pdlg.cancel();

                        if (mService != null)
                            mService.close();
                    }
                });
            }

            // Once services are discovered, TX notifications are enabled through the service.
            if (action.equals("app.sekur.it.ACTION_GATT_SERVICES_DISCOVERED")) {
                mService.enableTXNotification();
            }

            if (action.equals("app.sekur.it.ACTION_DATA_AVAILABLE")) {

                // ISO-8859-1 maps each byte value 0 to 255 to a single char, so every received
                // byte reaches the hex conversion as one char.
                final String datareceiveString = new String(intent
                        .getByteArrayExtra("app.sekur.it.EXTRA_DATA"), java.nio.charset.Charset.forName("ISO-8859-1"));
                runOnUiThread(new Runnable() {
                    public void run() {

                        try {
                            // Each received chunk is turned into hex text before framing; an
                            // exception anywhere below is printed, and the rest of that chunk's
                            // handling is skipped.
                            String text = ProcessData.toHex(datareceiveString);
                            Log.d("Home text ", text);

                            // a packet ending in 29 closes the frame
                            if (text.substring(text.length() - 2, text.length()).equals("29")) {
                                // The closing chunk is appended before the frame is tested, so
                                // rowdata then holds the whole frame.
                                rowdata += text;

                                // Only a frame containing 3087 is decoded; any other complete
                                // frame is dropped by the reset below.
                                if (rowdata.contains("3087")) {

                                    Log.d("rowdata", "" + rowdata.substring(22, rowdata.length() - 4));
                                    // Drops the first 22 hex characters and the last 4, leaving
                                    // the code entries; for example, a 38-character frame leaves
                                    // 12 hex characters, which is two entries.
                                    rowdata = rowdata.substring(22, rowdata.length() - 4);
                                    Log.d("rowdata", ">>" + rowdata);
                                    // An empty code area ends processing with no upload; rowdata
                                    // is already empty at this point.
                                    if (rowdata.equals("")) {
                                        return;
                                    }
                                    // Each entry spans 6 hex characters: the first 4 are the code
                                    // and the next 2 are skipped.
                                    for (int i = 0; i < rowdata.length(); i += 6) {
                                        String code = rowdata.substring(i, i + 4);
                                        int codeValue = Integer.parseInt(code, 16);
                                        Log.d("code hash", ">>" + codeValue);
                                        // The range picks the letter and its base is subtracted.
                                        // For example, C123 is 49443, at least C000, so it becomes
                                        // U0123; 8105 becomes B0105 and 4042 becomes C0042.
                                        if (codeValue >= Integer.parseInt("C000", 16)) {
                                            faultCodes += "|U"
                                                    + String.format("%04X",
                                                    codeValue - Integer.parseInt("C000", 16));
                                        } else if (codeValue >= Integer.parseInt("8000", 16)) {
                                            faultCodes += "|B"
                                                    + String.format("%04X",
                                                    codeValue - Integer.parseInt("8000", 16));
                                        } else if (codeValue >= Integer.parseInt("4000", 16)) {
                                            faultCodes += "|C"
                                                    + String.format("%04X",
                                                    codeValue - Integer.parseInt("4000", 16));
                                        } else {
                                            // Below 4000 the four hex characters are used as
                                            // received, so 0301 gives P0301.
                                            faultCodes += "|P" + code;
                                        }
                                    }

                                    // Removes the leading pipe, turning |P0301|U0123 into
                                    // P0301|U0123; an empty string stays empty.
                                    if (faultCodes.length() > 1)
                                        faultCodes = faultCodes.substring(1);
                                    Log.d("faultCodes", ">>" + faultCodes);

                                    // The location is refreshed so the upload carries the position
                                    // at read time; a null result keeps the previous values.
                                    Location location = new MyLocationListener(Home.this).getLocation();
                                    if (location != null) {
                                        latitude = "" + location.getLatitude();
                                        longitude = "" + location.getLongitude();
                                        speed = "" + location.getSpeed();
                                        direction = "" + location.getBearing();
                                    }
                                    // Without a linked vehicle, VehicleList is opened in Link mode
                                    // and the upload happens in onActivityResult under
                                    // LINK_VEHICLE.
                                    if (sp.getString("serial_no", "").equals(""))
                                        startActivityForResult(new Intent(getApplicationContext(),
                                                VehicleList.class).putExtra("Type", "Link"), LINK_VEHICLE);
                                    else
                                        new UploadErrorCodeTask().execute(faultCodes, latitude,
                                                longitude, speed, direction);
                                }
                                // Reset after every complete frame, decoded or not, so the next
                                // reply starts from an empty buffer.
                                rowdata = "";
                            } else {
                                // A chunk not ending in 29 is only buffered.
                                rowdata += text;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (action.equals("app.sekur.it.DEVICE_DOES_NOT_SUPPORT_UART")) {
                showMessage("Device doesn't support UART. Disconnecting");
                mService.disconnect();
            }

        }
    };
    /**
     * Clears faultCodes so codes decoded from this reply are not appended to those of an earlier
     * one, then writes the fixed request as space-separated hex text; the receiver decodes what
     * comes back through ACTION_DATA_AVAILABLE.
     */
    public void sendCommand() {
        faultCodes = "";
        String cmd = "28 88 88 88 88 88 88 30 07 00 01 00 36 29";
        mService.writeRXCharacteristic(cmd);
        Log.d(""
                + DateFormat.getTimeInstance().format(new Date()), cmd + " transmitted  ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Diagnostics asks for the fault codes
        if (intent.getBooleanExtra(READ_FAULT_CODES, false))
            sendCommand();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Destroying the screen tears down the connection and both services through disconnect().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        disconnect();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Unregisters the receiver registered in onResume, so broadcasts sent while the screen is
     * paused are not handled; a failure is logged and ignored.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception ignore) {
            Log.e(TAG, ignore.toString());
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    /**
     * Registers the receiver for the five actions of makeGattUpdateIntentFilter. The button is
     * then synced from the service's static connection state, because connect or disconnect
     * broadcasts sent while paused never reached the receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver,
                    makeGattUpdateIntentFilter());
        } catch (Exception ignore) {
            Log.e(TAG, ignore.toString());
        }

        if (SekurItUartService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            btnConnectDisconnect.setText(getResources().getString(R.string.disconect));
            img_connect_disconnect.setImageResource(R.drawable.disconnect);
        } else {
            btnConnectDisconnect.setText(R.string.connect);
            img_connect_disconnect.setImageResource(R.drawable.connect);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A cancelled picker or missing data opens no dialog and starts no connection.
            case REQUEST_SELECT_DEVICE:
                // When the DeviceListActivity return, with the selected device address
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String deviceAddress = data
                            .getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    SekurItUartService.mDevice = BluetoothAdapter.getDefaultAdapter()
                            .getRemoteDevice(deviceAddress);

                    Log.d(TAG, "... onActivityResultdevice.address==" + SekurItUartService.mDevice
                            + "mserviceValue" + mService);
                    pdlg = new ProgressDialog(this);
                    pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pdlg.setMessage("Connecting...");
                    pdlg.setCancelable(true);
                    pdlg.show();

                    // The progress dialog is closed by the connected or disconnected broadcast.
                    mService.connect(deviceAddress);

                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    connect();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, "Problem in BT Turning ON ",
                            Toast.LENGTH_SHORT).show();

                }
                break;
            // The upload runs whatever result VehicleList returns, using the faultCodes and
            // location already held in the fields.
            case LINK_VEHICLE:
                new UploadErrorCodeTask().execute(faultCodes, latitude, longitude,
                        speed, direction);
                break;
            default:
                Log.e(TAG, "wrong request code");
                break;
        }
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Acts on the service only when mState is connected. It asks the service to disconnect and, if
     * a device was set, also stops the service object and clears mService. It then stops both
     * services. The receiver is unregistered in every case, and any exception there is logged.
     */
    private void disconnect() {
        if (mState == UART_PROFILE_CONNECTED) {
            mService.disconnect();
            {

                if (SekurItUartService.mDevice != null) {
                    if (mService != null) {
                        mService.disconnect();
                        mService.stopSelf();
                        mService = null;
                    }
                }
            }
            stopService(new Intent(getApplicationContext(), SekurItUartService.class));
            stopService(new Intent(getApplicationContext(), SekurItLocationService.class));
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception ignore) {
            Log.e(TAG, ignore.toString());
        }
    }

    /**
     * Shows the list built by UploadErrorCodeTask in arrayAdapter, with Share sending shareBody as
     * plain text through a chooser; both fields must be filled before this is called.
     */
    private void showErrorCodes() {
        AlertDialog.Builder build = new AlertDialog.Builder(
                Home.this);
        build.setIcon(R.mipmap.icon);
        build.setTitle("Error Code");
        build.setPositiveButton("Share",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent sharingIntent = new Intent(
                                Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(
                                android.content.Intent.EXTRA_SUBJECT,
                                "Error Code");
                        sharingIntent.putExtra(
                                android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent,
                                getResources().getString(
                                        R.string.share_using)));

                    }
                });
        build.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });

        // With a null listener, tapping a row runs no handler of this class.
        build.setAdapter(arrayAdapter, null);

        build.show();
    }

    /**
     * Stops both services and starts them again, so each creation of this screen begins with fresh
     * service starts. It then builds mService directly and initializes it, only logging a failed
     * initialization.
     */
    private void service_init() {
        stopService(new Intent(getApplicationContext(), SekurItUartService.class));
        stopService(new Intent(getApplicationContext(), SekurItLocationService.class));
        Intent bindIntent = new Intent(getApplicationContext(), SekurItUartService.class);
        startService(bindIntent);
        Intent bindTimeIntent = new Intent(getApplicationContext(),
                SekurItLocationService.class);
        startService(bindTimeIntent);

        mService = new SekurItUartService(getApplicationContext());

        if (!mService.initialize(getApplicationContext())) {
            Log.e(TAG, "Unable to initialize Bluetooth");

        }

        SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
        // When set_time_interval is "true", the location service gets another start command after
        // the one above.
        if (sp.getString("set_time_interval", "false").equals("true"))
            startService(new Intent(getApplicationContext(), SekurItLocationService.class));

    }

    /**
     * The same five action strings are tested in UARTStatusChangeReceiver; an action left out here
     * would never reach it.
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

    /**
     * Sends a StandardImmobilizerOff command for the stored vehicle_id to the web service; the
     * toast reports the command as sent once the request returns, whatever the response body.
     */
    class SendCommandTask extends AsyncTask<String, String, String> {
        ProgressDialog pdlg;

        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(Home.this);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Sending Command...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String partnerId = sp.getString("partnerID", "");
            String userName = sp.getString("userName", "");
            String vehicleId = sp.getString("vehicle_id", "");
            String url = "http://apps.fleet-portal.example/Multidomain/panicbutton.aspx?" +
                    "vehicleid=" + vehicleId + "&commandname=StandardImmobilizerOff" +
                    "&partnerid=" + partnerId + "&ID=" + userName + "&app=sekuritobd&appfrom=sekurit";
            Log.d("Send Command URL", url);
            HttpManager http = new HttpManager();
            return http.makeHttpRequest(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pdlg.cancel();
                Toast.makeText(getApplicationContext(),
                        "Panic Command sent", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the user's permission string with the stored userName and partnerID and stores it in
     * the static Permission, showing a wait dialog while it runs.
     */
    class GetPermission extends AsyncTask<String, String, String> {
        ProgressDialog pdlg;

        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(Home.this);
            pdlg.setMessage("please wait...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE);

            String url = "http://apps.fleet-portal.example/sekurit/getpermissionbyusername.aspx?" +
                    "username=" + sp.getString("userName", "") +
                    "&partnerid=" + sp.getString("partnerID", "") +
                    "&app=sekuritobd&appfrom=sekurit";

            Log.d("URL", "" + url);
            HttpManager http = new HttpManager();
            return http.makeHttpRequest(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdlg.dismiss();
            // A null result leaves Permission as it was.
            if (result != null)
                Permission = result.trim();
        }
    }

    /**
     * Static list filled by VehicleListTask; it is shared across instances and keeps its previous
     * contents when a response is rejected.
     */
    static ArrayList<VehicleModel> vehicleList = new ArrayList<VehicleModel>();

    /**
     * Loads the user's vehicles into vehicleList and then always opens DeviceListActivity for
     * REQUEST_SELECT_DEVICE, whether or not the load succeeded. It uses the shared pdlg field,
     * which the catch in connect() also checks.
     */
    class VehicleListTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(Home.this);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String username = sp.getString("userName", "");
            String partnerId = sp.getString("partnerID", "");
            String url = "http://apps.fleet-portal.example/Multidomain/getvehiclebyusernamejson.aspx?" +
                    "username=" + username + "&partnerid=" + partnerId + "&app=sekuritobd&appfrom=sekurit";
            Log.d("URL ObdVehicleData", url);
            HttpManager http = new HttpManager();
            // Spaces are encoded after the log call, so the logged URL still shows raw spaces.
            url = url.replaceAll(" ", "%20");
            return http.makeHttpRequest(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Vehicle list Response", "" + result);
            pdlg.cancel();
            // A null, empty or "Please try again" response keeps vehicleList unchanged.
            if (result != null && !result.equals("") && !result.trim().equals("Please try again")) {
                vehicleList.clear();
                try {
                    // Each element must carry all six keys; a missing key throws JSONException,
                    // which ends the loop and leaves only the vehicles added so far.
                    JSONArray js = new JSONArray(result);
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject jo = js.getJSONObject(i);
                        VehicleModel vm = new VehicleModel();
                        vm.setVehicleID(jo.getString("VehicleID"));
                        vm.setVehicleName(jo.getString("UserNick"));
                        vm.setSerialNo(jo.getString("GVIMEI"));
                        vm.setBtAddress(jo.getString("BtAddress"));
                        vm.setMake(jo.getString("Make"));
                        vm.setPlateNumber(jo.getString("PlateNumber"));
                        vehicleList.add(vm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            startActivityForResult(new Intent(Home.this,
                    DeviceListActivity.class), REQUEST_SELECT_DEVICE);

        }
    }

    /**
     * Sends one data string, passed as params[0], with the stored partner ID and serial number; a
     * "Data Inserted" reply clears ErrorCodes and sets IsErrorCodeSend.
     */
    class UploadVehicleDataTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
            String partnerId = sp.getString("partnerID", "");
            String serial_no = sp.getString("serial_no", "");
            String errCodes = params[0];

            String url = "http://apps.fleet-portal.example/Multidomain/InsertOBDdata.aspx?" +
                    "partnerid=" + partnerId + "&unitid=" + serial_no + "&data=" + errCodes +
                    "&messagetype=9901&appfrom=sekurit";

            Log.d("URL UploadTask", url);
            HttpManager http = new HttpManager();
            return http.makeHttpRequest(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.d("Upload data Response", result);
                if (result != null && result.trim().equals("Data Inserted")) {
                    ErrorCodes = "";
                    IsErrorCodeSend = true;
                }
            } catch (Exception e) {
                Toast.makeText(Home.this, "please try again ",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the codes and location as five params, uploads them with the stored vehicle settings,
     * and turns the JSON reply into the error-code dialog and the share text.
     */
    class UploadErrorCodeTask extends AsyncTask<String, String, String> {
        ProgressDialog pdlg;

        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(Home.this);
            pdlg.setMessage("Please wait loading fault codes...");
            pdlg.setCancelable(true);
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences sp = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
            String partnerId = sp.getString("partnerID", "");
            String serial_no = sp.getString("serial_no", "");
            String userName = sp.getString("userName", "");
            String make = sp.getString("make", "");
            String vehicleId = sp.getString("vehicle_id", "");

            // The params order (codes, latitude, longitude, speed, direction) must match both
            // execute calls in the receiver and in onActivityResult.
            String errCodes = params[0];
            String latitude = params[1];
            String longitude = params[2];
            String speed = params[3];
            String direction = params[4];

            // The pipe separators are percent-encoded as %7C, so P0301|U0123 is sent as
            // P0301%7CU0123.
            String url = "http://apps.fleet-portal.example/Multidomain/Upload_GetErrorcodediscription.aspx?" +
                    "code=" + errCodes.replace("|", "%7C") + "&make=" + make + "&vehicleid=" + vehicleId
                    + "&latitiude=" + latitude + "&longitude=" + longitude
                    + "&speed=" + speed + "&direction=" + direction
                    + "&username=" + userName + "&serialnumber=" + serial_no
                    + "&partnerid=" + partnerId;
            Log.d("URL Upload Error code", url);
            HttpManager http = new HttpManager();
            return http.makeHttpRequest(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.d("Response", "" + result);
                pdlg.cancel();
                // A null result or "No Discription Found" shows nothing; a reply that is not a
                // JSON array throws and shows the retry toast.
                if (result != null && !result.trim().equals("No Discription Found")) {
                    ErrorCodes = "";
                    IsErrorCodeSend = true;
                    JSONArray js = new JSONArray(result);

                    String vehicle_name = sp.getString("vehicle_name", "");
                    String make = sp.getString("make", "");
                    String plateNumber = sp.getString("plate_no", "");
                    String model = sp.getString("model", "");

                    Date c = Calendar.getInstance().getTime();
                    System.out.println("Current time => " + c);

                    // 12-hour time with an AM/PM marker, used for the Date line of the share text.
                    SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
                    String formattedDate = df.format(c);

                    // The share text starts with the linked vehicle's name, plate, make, model and
                    // the current date, then adds one Code and Description block per entry.
                    shareBody = "Vehicle Name : " + vehicle_name;
                    shareBody += "\nPlate Number : " + plateNumber;
                    shareBody += "\nMake : " + make;
                    shareBody += "\nModel : " + model;
                    shareBody += "\nDate : " + formattedDate;
                    // Each row reads code | description, and the dialog appears only when at least
                    // one row was added.
                    arrayAdapter = new ArrayAdapter<String>(Home.this,
                            android.R.layout.simple_list_item_1);
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject jo = js.getJSONObject(i);
                        arrayAdapter.add(jo.getString("Code") + " | "
                                + jo.getString("Description"));
                        shareBody += "\n\nCode : " + jo.getString("Code");
                        shareBody += "\nDescription : " + jo.getString("Description");
                    }
                    if (!arrayAdapter.isEmpty())
                        showErrorCodes();
                }
            } catch (Exception e) {
                Toast.makeText(Home.this, "please try again ",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
