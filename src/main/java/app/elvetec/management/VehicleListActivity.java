/*
 * Shows a list of vehicles fetched from the server, and the `command` extra from the launching
 * intent decides which JSON fields are read and which vehicles are kept. `onResume` rebuilds the
 * layout, builds the request URL from the intent's `url` extra and starts `VehicleListTask`. The
 * task's `onPostExecute` parses the reply into `VehicleBean` objects and installs a new
 * `VehicleListAdapter` in the static `adapter` field. The search box filters through that adapter,
 * so typing has no effect until a load has created one. The progress dialog `pd` is shown before
 * the task starts and is cancelled after a parsed reply, an empty reply, a `JSONException` or
 * cancellation.
 */
package app.elvetec.management;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import app.elvetec.management.Adapter.VehicleListAdapter;
import app.elvetec.management.Model.VehicleBean;
import apps.elmenia.HttpManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListActivity extends AppCompatActivity {
    HttpManager httpManager;
    /**
     * Static, so it is shared by every instance of this activity; it stays null until the first
     * reply in the process has been parsed, and the text watcher checks for that.
     */
    private static VehicleListAdapter adapter;
    ListView listView;
    ProgressDialog pd;
    String URL = null;
    ArrayList<VehicleBean> vehicleList = new ArrayList<VehicleBean>();
    ImageView add;
    String command = "";

    @Override
    protected void onResume() {

        super.onResume();
        // The layout is inflated and the list reloaded on every resume, so coming back from
        // `VehcileEditor` shows a fresh list from the server.
        setContentView(R.layout.activity_vehicle_list);
        listView = (ListView) findViewById(R.id.vehicleList);
        add = (ImageView) findViewById(R.id.add);
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        SharedPreferences pref = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
        String partnerId = pref.getString(Constants.PARTNERID, "");
        command = getIntent().getStringExtra("command");
        // For `panic` the `url` extra is taken as a full address; otherwise it is appended to
        // `Constants.BASEIP`. Both get `&appfrom=sekurit` appended, so the extra must already
        // carry a query string. For example, `getvehicle.aspx?username=a` becomes BASEIP +
        // `getvehicle.aspx?username=a&appfrom=sekurit`.
        if (!command.equals("panic")) {
            URL = Constants.BASEIP + getIntent().getStringExtra("url") + "&appfrom=sekurit";
        } else {
            URL = getIntent().getStringExtra("url") + "&appfrom=sekurit";
        }
        // Only the `Edit` command shows the add button, which opens `VehcileEditor` in `add` mode.
        if (command.equals("Edit")) {
            add.setVisibility(View.VISIBLE);
        }
        pd.show();
        new VehicleListTask().execute(URL);
        EditText inputSearch = (EditText) findViewById(R.id.search);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text; there is no adapter until a load has listed vehicles
                if (adapter != null) {
                    adapter.getFilter().filter(cs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), VehcileEditor.class).putExtra("Mode", "add"));

            }
        });
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so its window does not outlive the activity.
        pd.dismiss();
    }


    /**
     * Fetches the URL off the main thread and turns the reply into the list on the main thread.
     */
    public class VehicleListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("URL ", " " + strings[0]);
                // Any exception from the request becomes a null result, which `onPostExecute`
                // treats like an empty reply.
                return HttpManager.getData(strings[0]);
            } catch (Exception ex) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null reply, an empty reply and the trimmed text `No Vehicle Found` all show
                // `noData`. Any other reply must be a JSON array; if it is not, the
                // `JSONException` branch shows `noData` instead.
                if (result != null && !result.equals("") && !result.trim().equals("No Vehicle Found")) {
                    findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                    JSONArray arryMain = new JSONArray(result);
                    // The list is cleared first, so reloading on each resume does not add the same
                    // vehicles twice.
                    vehicleList.clear();
                    for (int i = 0; i < arryMain.length(); i++) {
                        JSONObject object = (JSONObject) arryMain.get(i);
                        VehicleBean model = new VehicleBean();
                        model.setModel(object.getString("ModelName"));
                        model.setYear(object.getString("ModelYear"));
                        model.setMake(object.getString("Make"));
                        model.setColor(object.getString("Color"));
                        model.setImage(object.getString("images"));
                        model.setVehicleid(object.getString("VehicleID"));
                        // The commands `""`, `Track`, `Edit`, `SpeedLimit`, `Trip` and `panic`
                        // name vehicles by `UserNick` and read `GVIMEI`, `overspeed` and `VIN`.
                        // Every other command uses `vehicleName` and `serialnumber`. A record
                        // whose name field is empty is skipped by `continue` and never reaches the
                        // list. A missing key makes `getString` throw, which sends the whole load
                        // to the `JSONException` branch.
                        if (command.equals("") || command.equals("Track") || command.equals("Edit") || command.equals("SpeedLimit") || command.equals("Trip") || command.equals("panic")) {
                            if (!object.getString("UserNick").equals("")) {
                                model.setVehiclename(object.getString("UserNick"));
                                model.setSerial_no(object.getString("GVIMEI"));
                                model.setOverspeed(object.getString("overspeed"));
                                model.setVin(object.getString("VIN"));
                            } else {
                                continue;
                            }
                        } else {
                            if (!object.getString("vehicleName").equals("")) {
                                model.setVehiclename(object.getString("vehicleName"));
                                model.setSerial_no(object.getString("serialnumber"));

                            } else {
                                continue;
                            }
                        }
                        model.setPlateNumber(object.getString("PlateNumber"));
                        // Arm and disarm rows also need the current arm state and the VIN.
                        if (command.equals("arm") || command.equals("disarm")) {
                            model.setArmDisarm(object.getString("ArmDisarm"));
                            model.setVin(object.getString("VIN"));
                        }
                        // `Edit` reads every detail the editor needs, including timezone, relay,
                        // SVR, installation type, vibration and auto-arm.
                        if (command.equals("Edit")) {
                            model.setModel(object.getString("ModelName"));
                            model.setYear(object.getString("ModelYear"));
                            model.setMake(object.getString("Make"));
                            model.setColor(object.getString("Color"));
                            model.setVin(object.getString("VIN"));
                            model.setTimezone(object.getString("Timezone"));
                            model.setStarterRelay(object.getString("staterrelay"));
                            model.setSVR(object.getString("SVR"));
                            model.setInstallationType(object.getString("InstallationType"));
                            model.setTypeId(object.getString("TypeId"));
                            model.setVibrationLevel(object.getString("vibration"));
                            model.setAutoArm(object.getString("autoarm"));
                        }
                        if (command.equals("panic")) {
                            model.setIspanic(object.getString("Ispanic"));
                            model.setVin(object.getString("VIN"));
                        }
                        // Switching the immobilizer on lists only vehicles that are not yet
                        // enabled. `EnableStatus` as JSON null matches `equals(null)` in org.json,
                        // and it is kept, as are an empty string and `false`; `true` is left out.
                        if (command.equals("StandardImmobilizerOn")) {
                            model.setVin(object.getString("VIN"));
                            if (object.get("EnableStatus").equals(null) || (object.getString("EnableStatus").equals("") )) {
                                vehicleList.add(model);
                            }else if(!object.getBoolean("EnableStatus")){
                                vehicleList.add(model);
                            }
                        } else if (command.equals("StandardImmobilizerOff")) {
                            model.setVin(object.getString("VIN"));
                            if (!object.get("EnableStatus").equals(null)) {
                                if (object.optBoolean("EnableStatus") == true) {
                                    vehicleList.add(model);
                                }
                            }
                        } else {
                            vehicleList.add(model);
                        }
                    }
                    // A new adapter is created on every load and stored in the static field, so
                    // the search box always filters the latest list.
                    adapter = new VehicleListAdapter(VehicleListActivity.this, vehicleList, command);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The array can parse and still leave the list empty when every record was
                    // skipped or filtered out; `noData` covers that case too.
                    if (vehicleList.size() == 0) {
                        findViewById(R.id.noData).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.noData).setVisibility(View.VISIBLE);
                }
                pd.cancel();

            } catch (JSONException e) {
                findViewById(R.id.noData).setVisibility(View.VISIBLE);
                e.printStackTrace();
                pd.cancel();
            }


        }

        @Override
        protected void onCancelled() {
            // `onPostExecute` does not run after cancellation, so the dialog is closed here.
            pd.cancel();
        }
    }
}
