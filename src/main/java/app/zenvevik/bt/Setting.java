/*
 * Shows a settings menu whose rows pair labels from a string-array resource with icons, and acts
 * on each row tap according to its position by opening a screen, a dialog or an action. Changing
 * the Bluetooth device is a chain: connect checks that the adapter is enabled, then
 * VehicleListTask fetches the user's vehicles from a web service into Home.vehicleList and opens
 * DeviceListActivity for a result. onActivityResult then disconnects any previous device and
 * stores the picked one in SekurItUartService.mDevice. Other rows write the reporting interval or
 * unit system into shared preferences, or check Home.Permission and the UART service's connection
 * state before opening a screen.
 */
package app.zenvevik.bt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.zenvevik.bt.model.VehicleModel;
import app.elvetec.management.Information;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends AppCompatActivity {
    public static final String TAG = "Setting";
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on
     * REQUEST_SELECT_DEVICE and logs any other code.
     */
    protected static final int REQUEST_SELECT_DEVICE = 1;
    protected static final int REQUEST_ENABLE_BT = 2;
    ListView list;
    String[] settings = null;
    /**
     * Icons indexed by row position, in the same order as the labels in the setting_list array and
     * the cases of the click listener; getView reads images[position] for each row.
     */
    int[] images = {R.drawable.change_device,
            R.drawable.vehicle1,
            R.drawable.callibration,
            R.drawable.clock,
            R.drawable.measurement_unit,
            R.drawable.link_vehicle,
            R.drawable.obd_commands,
            R.drawable.information, R.drawable.rate_app, R.drawable.vehicle1};

    /**
     * Null when the device has no Bluetooth hardware; onCreate then finishes before the click
     * listener is set, so connect is only reached with a non-null adapter.
     */
    protected BluetoothAdapter mBtAdapter = null;

    /**
     * Created in VehicleListTask.onPreExecute and cancelled in onPostExecute; the catch in connect
     * also cancels it if it is still showing.
     */
    ProgressDialog pdlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        list = (ListView) findViewById(R.id.listView1);
        settings = getResources().getStringArray(R.array.setting_list);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the screen closes, and the return skips the font and list setup.
        if (mBtAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // intalize font
        Typeface font = Typeface.createFromAsset(getAssets(), "ColabReg.otf");
        TextView powered_by_text = (TextView) findViewById(R.id.powered_by_text);
        powered_by_text.setTypeface(font);

        // The adapter reads the settings and images arrays, so both must be filled before this
        // call.
        list.setAdapter(new SettingListAdapter());

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position is the row index, so each case must stay in step with the order of
                // the labels and icons.
                switch (position) {
                    case 0:
                        connect();
                        break;

                    case 1:

                        // Access requires Home.Permission to contain either "17" or "all";
                        // otherwise a permission dialog is shown instead of the editor.
                        if (Home.Permission.contains("17") || Home.Permission.contains("all")) {
                            startActivity(new Intent(getApplicationContext(), VehicleList.class).putExtra("Type", "Edit"));
                        } else {
                            Message.PermissionDialog(Setting.this, getResources().getString(R.string.vehicle_editor_message));
                        }
                        break;

                    case 2:
                        // Calibration needs a live link, so the UART service's static connection
                        // state must equal STATE_CONNECTED before CheckIgnition is asked to open
                        // the Calibration screen.
                        if (SekurItUartService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                            new CommonUtilities().CheckIgnition(Setting.this, Calibration.class);
                        } else {
                            Toast.makeText(getApplicationContext(), "OBD device not connected!", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 3:
                        showpopup();

                        break;

                    case 4:

                        setUnit();
                        break;

                    case 5:
                        // Opens the same vehicle list as the editor row, but in Link mode and
                        // without a permission check.
                        Intent a = new Intent(getApplicationContext(), VehicleList.class)
                                .putExtra("Type", "Link");
                        startActivity(a);

                        break;

                    case 6:
                        if (SekurItUartService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                            new CommonUtilities().CheckIgnition(Setting.this, SettingCommands.class);
                        } else {
                            Toast.makeText(getApplicationContext(), "OBD device not connected!", Toast.LENGTH_SHORT).show();
                        }
                        break;


                    case 7:
                        Intent i = new Intent(getApplicationContext(), Information.class);
                        startActivity(i);
                        break;

                    case 8:
                        // If no installed app can open the market link, the
                        // ActivityNotFoundException is caught and the tap does nothing.
                        try {
                            Intent t = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=app.sekurit.bt"));
                            t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(t);

                        } catch (ActivityNotFoundException anfe) {
                        }

                        break;


                    case 9:
                        // Both values default to empty strings when they were never saved, so the
                        // URL below is still built, just with empty parameters.
                        SharedPreferences sharedPreferences = getSharedPreferences("ElveTecPref",
                                MODE_PRIVATE);
                        String partnerID = sharedPreferences.getString("partnerID", "");
                        String userName = sharedPreferences.getString("userName", "");

                        if (Home.Permission.contains("17") || Home.Permission.contains("all")) {

                            try {
                                // The vehicle list screen is looked up by class name at run time;
                                // if that class cannot be found, the exception is only printed and
                                // nothing opens.
                                startActivity(new Intent(getApplicationContext(), Class.forName("app.elvetec.management.VehicleListActivity"))
                                        .putExtra("command", "Edit")
                                        .putExtra("url", "getvehiclebyusernamejson.aspx?username=" + userName + "&partnerid=" + partnerID + "&app=sekurit"));

                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {

                            // One partner ID gets a Spanish message with an email option, and
                            // every other partner gets the plain dialog.
                            if (partnerID.equals("104")) {

                                Message.PermissionDialogWithEmail(Setting.this, getString(R.string.not_available_msg_vehicle_editor_spanish));
                            } else
                                Message.PermissionDialog(Setting.this, getString(R.string.not_available_msg_vehicle_editor));

                        }


                        break;

                }

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Builds a dialog with a single field that is prefilled from the stored time_interval (5 when
     * unset). Ok checks the value and saves it, and Cancel closes the dialog without changes.
     */
    public void showpopup() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.set_time_interval, null);


        final EditText time = (EditText) popupView.findViewById(R.id.time);


        SharedPreferences sharedPreferences = getSharedPreferences("ElveTecPref", MODE_PRIVATE);
        // Concatenating with an empty string turns the stored int into text for the field.
        String value = "" + sharedPreferences.getInt("time_interval", 5);
        time.setText(value);

        alertDialogBuilder.setTitle("Set Time Interval");
        alertDialogBuilder.setIcon(R.drawable.clock);
        alertDialogBuilder.setView(popupView);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // empty or no minutes at all: the service cannot repeat every 0 minutes
                if (!time.getText().toString().matches("0*")) {
                    try {

                        SharedPreferences sharedPreferences = getSharedPreferences("ElveTecPref",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // The regex only rejects empty or all-zero input, so text such as "abc" or
                        // a number beyond int range reaches this line and throws; the catch below
                        // handles it. For "05" the check passes and 5 is stored.
                        int time_interval = Integer.parseInt(time.getText().toString());


                        editor.putInt("time_interval", time_interval);
                        editor.putString("set_time_interval", "true");
                        // commit writes synchronously, so the new interval is saved before the
                        // location service is restarted below.
                        editor.commit();

                        // Stopping and then starting recreates the location service; startService
                        // alone on a running service would only deliver a new start command to the
                        // existing instance.
                        stopService(new Intent(getApplicationContext(), SekurItLocationService.class));

                        startService(new Intent(getApplicationContext(), SekurItLocationService.class));


                        Toast.makeText(getApplicationContext(), "Time Interval set successfully for " + time.getText().toString() + " minnutes!", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Invalid time!", Toast.LENGTH_SHORT).show();
                        // The reopened dialog is prefilled from the stored interval, not from the
                        // rejected text.
                        showpopup();

                    }

                } else {


                    Toast.makeText(getApplicationContext(), "Invalid time!", Toast.LENGTH_SHORT).show();
                    showpopup();


                }

            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * Lets the user pick one of two unit systems; the chosen label text itself is stored under
     * "Unit", so tapping the second item saves "Imperial".
     */
    public void setUnit() {
        final CharSequence[] Units = {"Metric", "Imperial"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Units Standard");
        builder.setItems(Units, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                SharedPreferences sharedPreferences = getSharedPreferences("ElveTecPref",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                String setUnit = "" + String.valueOf(Units[item]);
                editor.putString("Unit", setUnit);
                editor.commit();

                Toast.makeText(getApplicationContext(), String.valueOf(Units[item]) + " set  as default Unit!", Toast.LENGTH_SHORT).show();

            }
        });
        builder.show();


    }


    /**
     * Handles the result from the device picker; a cancelled pick or missing data leaves the
     * current device unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_SELECT_DEVICE:
                //When the DeviceListActivity return, with the selected device address
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // A device that is already set means the shared service may hold a connection,
                    // so it is disconnected before the device is replaced.
                    if (SekurItUartService.mDevice != null) {
                        Home.mService.disconnect();
                    }

                    // The picker returns an address string under EXTRA_DEVICE, and getRemoteDevice
                    // turns it into a BluetoothDevice object.
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    SekurItUartService.mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

                    Log.d(TAG, "... onActivityResultdevice.address==" + SekurItUartService.mDevice + "mserviceValue" + Home.mService);
                    Toast.makeText(getApplicationContext(), "Default device changed succesfully", Toast.LENGTH_SHORT).show();

                    // Closing this screen after a successful change sends the user back to the
                    // previous screen.
                    this.finish();

                }
                break;
            default:
                Log.e(TAG, "wrong request code");
                break;
        }
    }

    /**
     * If Bluetooth is off, asks the system to turn it on and opens no picker on this path;
     * otherwise starts the vehicle fetch, which opens the picker when it finishes.
     */
    public void connect() {

        try {
            if (!mBtAdapter.isEnabled()) {
                Log.i(TAG, "onClick - BT not enabled yet");
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                new VehicleListTask().execute();
            }
        } catch (Exception e) {
            if (pdlg != null && pdlg.isShowing()) {
                pdlg.cancel();
            }

            Toast.makeText(getApplicationContext(), "Conection problem !\n Please try again.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Fetches the vehicle list off the main thread; onPreExecute and onPostExecute run on the UI
     * thread, so the dialog and Home.vehicleList are only changed there.
     */
    class VehicleListTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(Setting.this);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            SharedPreferences sharedPreferences = getSharedPreferences("ElveTecPref",
                    MODE_PRIVATE);
            String partnerID = sharedPreferences.getString("partnerID", "");
            String username = sharedPreferences.getString("userName", "");

            // User name and partner ID come from preferences and are empty if unset.
            String url = "http://apps.tracking.example/Multidomain/getvehiclebyusernamejson.aspx?username=" + username + "&partnerid=" + partnerID + "&app=sekuritobd&appfrom=sekurit";
            Log.d("URL ObdVehicleData", url);

            // Spaces are escaped before sending, so a user name like "fleet one" becomes
            // "fleet%20one"; the raw response text goes to onPostExecute.
            return new HttpManager().makeHttpRequest(url.replaceAll(" ", "%20"));
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.d("Vehicle list Response", "" + response);
            // The spinner is dismissed before parsing, whatever the response is.
            pdlg.cancel();

            // keep the current vehicle list when the server returned nothing usable
            if (response == null || response.equals("") || response.trim().equals("Please try again") || response.trim().equals("No Vehicle Found")) {

            } else {
                // The list is cleared only once the response looks usable. If parsing fails
                // partway, the vehicles added before the failure stay, so two good objects
                // followed by one missing "Make" leave two entries.
                Home.vehicleList.clear();
                try {
                    JSONArray arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        VehicleModel vehicleModel = new VehicleModel();

                        // Each getString throws JSONException when its key is absent, which leaves
                        // the loop through the catch below.
                        vehicleModel.setVehicleID(jsonObject.getString("VehicleID"));
                        vehicleModel.setVehicleName(jsonObject.getString("UserNick"));
                        vehicleModel.setSerialNo(jsonObject.getString("GVIMEI"));
                        vehicleModel.setBtAddress(jsonObject.getString("BtAddress"));
                        vehicleModel.setMake(jsonObject.getString("Make"));
                        vehicleModel.setPlateNumber(jsonObject.getString("PlateNumber"));
                        Home.vehicleList.add(vehicleModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The picker opens either way, with the refreshed list or the previous one, and its
            // result comes back to onActivityResult under REQUEST_SELECT_DEVICE.
            Intent a = new Intent(Setting.this, DeviceListActivity.class);
            startActivityForResult(a, REQUEST_SELECT_DEVICE);


        }
    }


    // adapter for list view
    class SettingListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes from the label array, and getView reads the icon at the same
            // index.
            return settings.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so rows are never recycled.
            LayoutInflater i = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = i.inflate(R.layout.setting_view, null);
            TextView textView = (TextView) v.findViewById(R.id.textView1);
            ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
            imageView.setImageResource(images[position]);
            textView.setText(settings[position]);
            return v;
        }

    }

}
