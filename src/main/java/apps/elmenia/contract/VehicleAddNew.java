/*
 * Lets a user enter a new vehicle's details, pick a time zone and a device type, choose a free
 * device serial from a server list, and submit everything as one GET request. Choosing a device
 * type maps the spinner position to a type id and runs RequestTask, which fills SerialNo and opens
 * the filterable popup built by ShowPopup. Tapping the serial label reopens that popup from the
 * stored list. Saving runs validationCheck, then builds an encoded URL and runs
 * AsynAddNewVehicleTask, whose reply "0" is shown as success. Both requests read the company and
 * partner ids from the "ElveTecPref" preferences, and a progress indicator is started before each
 * request and stopped when its reply is handled.
 */
package apps.elmenia.contract;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;
import apps.elmenia.ElmeNiaManagementHome;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks through onClick and selections of both spinners through onItemSelected, telling
 * the sources apart by view id.
 */
public class VehicleAddNew extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    ImageView imageview_home;

    Intent intent;

    /**
     * All eight fields are required by validationCheck, and their trimmed text becomes query
     * values in saveAddNewVehicle.
     */
    EditText edittext_vehiclename, edittext_make, edittext_model, edittext_year, edittext_color, edittext_style,
            edittext_chassisnumber, edittext_platenumber;

    Spinner spinner_timezone, spinner_devicetype;

    String[] arrayOfTimeZoneArray, arrayOfDeviceType;

    ArrayList<ContractModel> list;

    AsynAddNewVehicleTask asyAddNew;

    RequestTask requestAsynTask;

    String deviceType;

    /**
     * Server type id last chosen: 5 to 11 for spinner positions 1 to 7. It keeps its old value
     * when any other position is picked.
     */
    int deviceTypeValue;

    /**
     * Replaced by ShowPopup whenever it has data to show, and read by that popup's filter watcher
     * and item click handler, so it refers to the list of the most recent popup shown.
     */
    ArrayAdapter<String> adapter;

    /**
     * Its text is the chosen serial, sent as the deviceid parameter on save. Tapping it reopens
     * the serial popup.
     */
    TextView serial_number;

    String timeZonnValue;

    /**
     * Null until the first free-device reply arrives, then replaced as a whole on each reply.
     */
    ArrayList<String> SerialNo;

    /**
     * Index-aligned with SerialNo: entry i holds the DeviceUIId of the device whose serial is
     * SerialNo entry i.
     */
    ArrayList<String> deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The progress indicator opened here is closed at the end of setListenerOnView, so it
        // covers view lookup and array loading.
        Message.startProgress(VehicleAddNew.this);
        setContentView(R.layout.vehicel_add_new);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        BottomBarContract bab = new BottomBarContract(VehicleAddNew.this);
        // Order matters: views must be found before setListenerOnView attaches listeners to them.
        findResourcById();
        initializeStringArrayData();
        setListenerOnView();
    }

    private void findResourcById() {
        View topBar = findViewById(R.id.headerviewfirst);
        imageview_home = (ImageView) topBar.findViewById(R.id.home);

        edittext_vehiclename = (EditText) findViewById(R.id.edittext_layout_vehicle_name);
        edittext_make = (EditText) findViewById(R.id.edittext_layout_make);
        edittext_model = (EditText) findViewById(R.id.edittext_layout_model);
        edittext_year = (EditText) findViewById(R.id.edittext_layout_year);
        edittext_color = (EditText) findViewById(R.id.edittext_layout_color);
        edittext_style = (EditText) findViewById(R.id.edittext_layout_style);
        edittext_chassisnumber = (EditText) findViewById(R.id.edittext_layout_chassis_number);
        edittext_platenumber = (EditText) findViewById(R.id.edittext_layout_plate_number);
        spinner_timezone = (Spinner) findViewById(R.id.spinner_layout_time_zone);
        spinner_devicetype = (Spinner) findViewById(R.id.spinner_layout_device_type);
        serial_number = (TextView) findViewById(R.id.serial_number);
    }

    private void initializeStringArrayData() {
        list = new ArrayList<ContractModel>();
        // These arrays are indexed by spinner position in onItemSelected, so each array's order
        // has to match the entries its spinner shows.
        arrayOfTimeZoneArray = getResources().getStringArray(R.array.array_activity_new_vehicle_time_zone);
        arrayOfDeviceType = getResources().getStringArray(R.array.array_activity_new_vehicle_device_type);

    }

    private void setListenerOnView() {
        spinner_timezone.setOnItemSelectedListener(this);
        spinner_devicetype.setOnItemSelectedListener(this);
        serial_number.setOnClickListener(this);
        Message.stopProgress();
    }

    /**
     * deviceTypeId receives the device type id from spinnerDeviceTpeSelect, not the spinner position.
     * Nothing is sent, and nothing is shown, when offline.
     */
    private void requestForFreeDevices(int deviceTypeId) {
        // getCompanyIdShared throws if no integer companyID is stored, so this runs before the
        // online check.
        int companyId = getCompanyIdShared();
        String pID = getSharedPreferences("ElveTecPref", MODE_PRIVATE).getString("partnerID", "");
        if (InternetConnectionCheck.isOnLine(VehicleAddNew.this)) {
            // With companyId 12 and type id 7 the query is
            // "getfreedevicebytype.aspx?companyId=12&typeid=7&partnerid=" plus the encoded partner
            // id, then "&appfrom=elmenia".
            String getFreeDeviceByTypeUrl = (Constant.BASE_URL
                    + "getfreedevicebytype.aspx?companyId=" + companyId + "&typeid=" + deviceTypeId + "&partnerid=" + encodeQueryValue(pID) + "&appfrom=elmenia")
                    .replaceAll(" ", "%20");
            requestAsynTask = new RequestTask();
            requestAsynTask.execute(getFreeDeviceByTypeUrl);
        }
    }

    class RequestTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every path through onPostExecute closes this indicator again: empty reply, parsed
            // reply or exception.
            Message.startProgress(VehicleAddNew.this);
        }

        @Override
        protected String doInBackground(String... uri) {
            // Runs off the UI thread; whatever HttpManager returns, including null, is handed to
            // onPostExecute.
            return HttpManager.getData(uri[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null response throws at equalsIgnoreCase and is caught below, which shows the
            // data-not-found alert instead of the popup.
            try {

                // An empty reply resets the label to "Select" and empties SerialNo, so no serial of
                // the previously chosen type is offered.
                if (response.equalsIgnoreCase("")) {
                    SerialNo = new ArrayList<>();
                    serial_number.setText("Select");
                    Message.stopProgress();
                } else {
                    updateRequestStatus(response);
                }
            } catch (Exception e) {
                Message.stopProgress();
                Message.dataNotFoundAlert(VehicleAddNew.this);
            }
        }

        private void updateRequestStatus(String response) {
            // Both lists are rebuilt before parsing, so serials of a previously chosen type never
            // mix with the new ones.
            SerialNo = new ArrayList<>();
            deviceId = new ArrayList<>();
            try {
                final JSONArray jsonArray = new JSONArray(response);
                // For a reply of [{"SerialNumber":"A1","DeviceUIId":"9"}] this gives SerialNo
                // ["A1"] and deviceId ["9"]; optString yields "" for a missing key.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SerialNo.add(jsonObject.optString("SerialNumber").toString());
                    deviceId.add(jsonObject.optString("DeviceUIId").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message.dataNotFoundAlert(VehicleAddNew.this);
            }
            Message.stopProgress();
            ShowPopup(SerialNo);

        }
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is not read. If validation
     * fails or the device is offline, nothing is sent, and offline gives no message.
     */
    public void saveAddNewVehicle(View view) {
        if (validationCheck()) {
            if (InternetConnectionCheck.isOnLine(VehicleAddNew.this)) {
                Message.startProgress(VehicleAddNew.this);
                String vehicelName = edittext_vehiclename.getText().toString().trim();
                String make = edittext_make.getText().toString().trim();
                String model = edittext_model.getText().toString().trim();
                String year = edittext_year.getText().toString().trim();
                String color = edittext_color.getText().toString().trim();
                String style = edittext_style.getText().toString().trim();
                String chassisNumber = edittext_chassisnumber.getText().toString().trim();
                String plateNumber = edittext_platenumber.getText().toString().trim();
                // These are the spinners' display texts, not ids, so the device type sent here is
                // its label rather than the numeric id used for the free-device lookup.
                String timeZone = spinner_timezone.getSelectedItem().toString();
                String deviceType = spinner_devicetype.getSelectedItem().toString();
                // The label's current text is sent as the deviceid parameter.
                String serialNumber = serial_number.getText().toString();

                int companyId = getCompanyIdShared();
                String pID = getSharedPreferences("ElveTecPref", MODE_PRIVATE).getString("partnerID", "");
                // Each value is encoded separately, so "Land Rover" becomes "Land%20Rover" and
                // "A&B" becomes "A%26B", and no value can split the query. The trailing replace
                // only touches text outside the encoded values.
                String insertVehicleUrl = (Constant.BASE_URL
                        + "InertVehicle.aspx?companyid=" + companyId + "&devicetype=" + encodeQueryValue(deviceType)
                        + "&modelname=" + encodeQueryValue(model) + "&modelyear=" + encodeQueryValue(year)
                        + "&style=" + encodeQueryValue(style) + "&color=" + encodeQueryValue(color)
                        + "&Chassis=" + encodeQueryValue(chassisNumber) + "&plateno=" + encodeQueryValue(plateNumber)
                        + "&make=" + encodeQueryValue(make) + "&vehiclename=" + encodeQueryValue(vehicelName)
                        + "&Timezone=" + encodeQueryValue(timeZone) + "&deviceid=" + encodeQueryValue(serialNumber)
                        + "&partnerid=" + encodeQueryValue(pID)
                        + "&appfrom=elmenia")
                        .replace(" ", "%20");
                asyAddNew = new AsynAddNewVehicleTask();
                asyAddNew.execute(insertVehicleUrl);
            }
        }
    }

    /**
     * URLEncoder uses form encoding, where a space becomes "+"; that "+" is swapped for "%20". A
     * literal "+" in the input is already "%2B" by then and stays intact. UTF-8 is a charset every
     * Java platform must support, so the wrapped exception is not expected.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getCompanyIdShared() {
        // Requires the "ElveTecPref" preferences to hold companyID as an integer string; a missing
        // or non-numeric value throws NumberFormatException.
        return Integer.parseInt(getSharedPreferences("ElveTecPref", MODE_PRIVATE).getString("companyID", ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                intent = new Intent(VehicleAddNew.this, ElmeNiaManagementHome.class);
                startActivity(intent);
                finish();
                break;
            case R.id.serial_number:
                // Position 0 has no case in spinnerDeviceTpeSelect, so it counts as no device type
                // chosen.
                if (spinner_devicetype.getSelectedItemPosition() == 0) {
                    Message.showDialog(VehicleAddNew.this, "Please Select Device Type");
                } else {
                    // SerialNo can still be null here if the request is pending or was never sent
                    // while offline; ShowPopup then shows "No data available".
                    ShowPopup(SerialNo);
                }
                break;
        }
    }

    class AsynAddNewVehicleTask extends AsyncTask<String, String, String> {

        /**
         * No onPreExecute here: the progress indicator was already started by saveAddNewVehicle
         * and is closed in updateRequestStatus.
         */
        protected String doInBackground(String... uri) {
            return HttpManager.getData(uri[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            updateRequestStatus(response);
        }

        /**
         * "0" is success; any other reply, such as "error", is shown as an error. A null reply
         * throws inside the try and shows the data-not-found alert.
         */
        private void updateRequestStatus(String response) {
            try {
                if (response.equalsIgnoreCase("0")) {
                    Message.stopProgress();
                    Message.showDialog(VehicleAddNew.this, "Record Added Successfully");
                } else {
                    Message.stopProgress();
                    Message.showDialog(VehicleAddNew.this, "Error :" + response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message.stopProgress();
                Message.dataNotFoundAlert(VehicleAddNew.this);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        try {

            // One listener serves both spinners, so the source is told apart by its view id.
            int spinnerId = adapterView.getId();
            if (spinnerId == R.id.spinner_layout_time_zone) {
                timeZonnValue = arrayOfTimeZoneArray[position];
            } else if (spinnerId == R.id.spinner_layout_device_type) {
                spinnerDeviceTpeSelect(position);
            } else if (spinnerId == R.id.spinner_layout_device_serial_number) {
                deviceType = arrayOfDeviceType[position];
            }

        } catch (Exception e) {
            // Exceptions are only logged, so a position outside an array's range leaves the
            // previous value in place.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Maps the selected spinner position to the device type id and requests
     * the free devices of that type.
     *
     * @param position
     */

    private void spinnerDeviceTpeSelect(int position) {
        // Positions 1 to 7 map to ids by adding 4, so position 3 gives id 7. Position 0 matches no
        // case: nothing is requested and deviceTypeValue keeps its old value.
        switch (position) {
            case 1:
                deviceTypeValue = 5;
                requestForFreeDevices(deviceTypeValue);
                break;
            case 2:
                deviceTypeValue = 6;
                requestForFreeDevices(deviceTypeValue);

                break;
            case 3:
                deviceTypeValue = 7;
                requestForFreeDevices(deviceTypeValue);
                break;
            case 4:
                deviceTypeValue = 8;
                requestForFreeDevices(deviceTypeValue);

                break;
            case 5:
                deviceTypeValue = 9;
                requestForFreeDevices(deviceTypeValue);
                break;
            case 6:
                deviceTypeValue = 10;
                requestForFreeDevices(deviceTypeValue);
                break;
            case 7:
                deviceTypeValue = 11;
                requestForFreeDevices(deviceTypeValue);
                break;
        }

    }

    private boolean validationCheck() {
        // Fields are checked in a fixed order and the first empty one stops the check. Every field
        // before it has passed, so their error icons are cleared.
        if (edittext_vehiclename.length() == 0) {
            edittext_vehiclename.setError("Please enter vehicel name");
            return false;
        } else if (edittext_make.length() == 0) {
            edittext_make.setError("Please enter make");
            edittext_vehiclename.setError(null);
            clearRedIcon(edittext_vehiclename);
            return false;
        } else if (edittext_model.length() == 0) {
            edittext_model.setError("Please enter model");
            edittext_make.setError(null);
            clearRedIcon(edittext_vehiclename, edittext_make);
            return false;
        } else if (edittext_year.length() == 0) {
            edittext_year.setError("Please enter year");
            edittext_model.setError(null);
            clearRedIcon(edittext_vehiclename, edittext_make, edittext_model);
            return false;
        } else if (edittext_color.length() == 0) {
            edittext_color.setError("Please enter color");
            edittext_year.setError(null);
            clearRedIcon(edittext_vehiclename, edittext_make, edittext_model, edittext_year);
            return false;
        } else if (edittext_style.length() == 0) {
            edittext_style.setError("Please enter style");
            edittext_color.setError(null);
            clearRedIcon(edittext_vehiclename, edittext_make, edittext_model, edittext_year, edittext_color);
            return false;
        } else if (edittext_chassisnumber.length() == 0) {
            edittext_chassisnumber.setError("Please enter chassis number");
            edittext_style.setError(null);
            clearRedIcon(edittext_vehiclename, edittext_make, edittext_model, edittext_year, edittext_color, edittext_style);
            return false;
        } else if (edittext_platenumber.length() == 0) {
            edittext_platenumber.setError("Please enter plate number");
            edittext_chassisnumber.setError(null);
            clearRedIcon(edittext_vehiclename, edittext_make, edittext_model, edittext_year, edittext_color, edittext_style, edittext_chassisnumber);
            return false;

        }
        // Reached only when all eight fields are non-empty; any error left from an earlier attempt
        // is cleared.
        clearRedIcon(edittext_vehiclename, edittext_make, edittext_model, edittext_year, edittext_color,
                edittext_style, edittext_chassisnumber, edittext_platenumber);
        return true;
    }

    public void clearRedIcon(View... views) {
        // Each view must be an EditText, since any other view type makes the cast throw
        // ClassCastException.
        for (int i = 0; i < views.length; i++) {
            ((EditText) views[i]).setError(null);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens VehicleScreen with clear-top and no-history flags, finishes this screen and
        // consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(VehicleAddNew.this, VehicleScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ///////**********Popup List*******///////////////////////

    public void ShowPopup(List<String> arrayList) {
        // A new dialog is built on each call. Only the adapter field is shared between calls.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.popuplist_filter);
        EditText editText = (EditText) dialog.findViewById(R.id.editText1);
        ListView listView = (ListView) dialog.findViewById(R.id.listView1);
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters whatever adapter the field holds. The dialog is shown only after the
                // adapter has been created for this list.
                VehicleAddNew.this.adapter.getFilter().filter(s);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        // A null or empty list shows a message instead of an empty dialog.
        if (arrayList != null && arrayList.size() != 0) {
            // simple_list_item_2 is bound through text1, so each row shows the serial on its first
            // line only.
            adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_2,
                    android.R.id.text1, arrayList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem reads from the filtered adapter, so the position matches the visible
                    // row even after typing in the filter box.
                    serial_number.setText("" + adapter.getItem(position));
                    dialog.cancel();
                }
            });
            dialog.show();
        } else {
            Message.showDialog(VehicleAddNew.this, "No data available");
        }
    }

}
