/*
 * Fetches the user's vehicles for one SVR action and lists them with a search box. In onCreate the
 * "command" extra picks the server endpoint, and RequestTask downloads the JSON on a worker
 * thread. checkStatus turns each entry into a VehicleModel, leaves out some device types whose
 * LocateStatus is "true", and passes the list and command to VehicleListSVRAdapter. Typing in the
 * search box filters the adapter. The "from" extra only selects which bottom bar is shown.
 */
package apps.elmenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import apps.elmenia.Adapter.VehicleListSVRAdapter;
import apps.elmenia.Model.VehicleModel;
import apps.elmenia.contract.BottomBarContract;
import apps.elmenia.tracking.BottomBarTrack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListSVR extends Activity implements View.OnClickListener {
    ArrayList<VehicleModel> list = new ArrayList<VehicleModel>();
    EditText searchVehicle;
    ListView lv;
    VehicleListSVRAdapter adapter;
    ProgressDialog pdlg;
    String command = "";
    ImageView homeImage, logoutImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.elmenia_vehicle_list);
        lv = (ListView) findViewById(R.id.listView1);
        searchVehicle = (EditText) findViewById(R.id.search_vehicle);
        // Both "command" and "from" must be present, because equals is called on each.
        command = getIntent().getStringExtra("command");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (getIntent().getStringExtra("from").equals("contract")) {
            new BottomBarContract(this);
        } else new BottomBarTrack(this);
        SharedPreferences preferences = getSharedPreferences("ElveTecPref", MODE_PRIVATE);

        String userName = preferences.getString("userName", "");
        String partnerID = preferences.getString("partnerID", "");
        String url = "";
        // deactivate and view share one endpoint, and activate uses another. Any other command
        // leaves url empty, and the request is still made with it.
        if (command.equals("deactivate") || command.equals("view")) {
            url = Constant.BASE_URL + "getvehiclebyusernameforSVRDeActivatejson.aspx?username=" + userName + "&partnerid=" + partnerID + "&appfrom=elmenia";
        } else if (command.equals("activate")) {
            url = Constant.BASE_URL + "getvehiclebyusernameforSVRActivatejson.aspx?username=" + userName + "&partnerid=" + partnerID + "&appfrom=elmenia";
        }
        new RequestTask().execute(url);
    }

    /**
     * RequestTask Class is extends by AsyncTask and for getting the json data from server
     */

    class RequestTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is created in onPreExecute on the UI thread and cancelled first in
            // onPostExecute, so it closes whatever the reply is.
            pdlg = new ProgressDialog(VehicleListSVR.this);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            return HttpManager.getData(uri[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdlg.cancel();
            try {
                // A null reply throws on trim and the catch reports it as a server error toast.
                // The text "No Vehicle Found", ignoring surrounding spaces, shows the empty-state
                // view instead of the list.
                if (result.trim().equals("No Vehicle Found")) {
                    findViewById(R.id.no_vehcile_found).setVisibility(View.VISIBLE);
                } else {
                    lv.setVisibility(View.VISIBLE);
                    findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                    checkStatus(result);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Server not responding\n Pleas try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Function for convert the json data into the object
     */
    public void checkStatus(String dataResponse) {
        try {
            // The reply must be a JSON array of objects. Each key is read with a getter that
            // throws JSONException when the key is missing, which ends the loop early. Vehicles
            // added before that point are still shown, because the adapter is set after the catch.
            JSONArray jsonArray = new JSONArray(dataResponse);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                VehicleModel carModelObject = new VehicleModel();
                carModelObject.setVehicleId("" + jobj.getString("VehicleID"));
                carModelObject.setVehicleName("" + jobj.getString("vehicleName"));
                carModelObject.setPlateNumber("" + jobj.getString("PlateNumber"));
                carModelObject.setMake("" + jobj.getString("Make"));
                carModelObject.setModel("" + jobj.getString("ModelName"));
                carModelObject.setYear("" + jobj.getString("ModelYear"));
                carModelObject.setColor("" + jobj.getString("Color"));
                carModelObject.setVIN("" + jobj.getString("VIN"));
                carModelObject.setDeviceType("" + jobj.getString("TypeName"));
                carModelObject.setDeviceTypeId("" + jobj.getString("devicetypeid"));
                carModelObject.setSerialNo("" + jobj.getString("serialnumber"));
                carModelObject.setStolenStatus(jobj.getBoolean("StolenStatus"));
                carModelObject.setLocateStatus(jobj.getString("LocateStatus"));
                // Device type IDs 51 and 34 are kept only when LocateStatus is not the string
                // "true"; every other type is kept. For example, type 34 with "true" is skipped,
                // type 34 with "false" is added, and type 12 with "true" is added.
                if (carModelObject.getDeviceTypeId().equals("51") || carModelObject.getDeviceTypeId().equals("34")) {
                    if (!carModelObject.getLocateStatus().equals("true"))
                        list.add(carModelObject);
                } else {
                    list.add(carModelObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Passing the list to adapter and set the adapter to listview

        adapter = new VehicleListSVRAdapter(this, list, command);
        lv.setAdapter(adapter);
        lv.setTextFilterEnabled(true);

        //Text change listener on editext
        searchVehicle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the list through the adapter's Filter, using the full
                // current text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                // A click on a view with id home that reaches this listener opens the home screen
                // and finishes this list.
                Intent i = new Intent(this, ElmeNiaManagementHome.class);
                startActivity(i);
                finish();
                break;

            default:
                break;
        }
    }
}
