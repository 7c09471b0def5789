/*
 * Builds the form at run time: one label and one single-line EditText for each entry of FIELDS,
 * with LABELS giving the label at the same index, so the two arrays must keep the same length and
 * order. On save it builds a GET URL from the signed-in user in the Constants.PREF preferences,
 * the page for the mode, the vehicle id in edit mode and the field values. SaveVehicleTask then
 * sends it and closes the screen when the reply reports success.
 */
package app.elvetec.management;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.elmenia.HttpManager;
import apps.elmenia.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Form of a vehicle's fields. "Mode" "edit" fills it from the String extras named in FIELDS and
 * saves with UpdateVehicleByVehicleId.aspx for the "VehicleID" extra; "add" starts empty and
 * saves with InertVehicle.aspx. Each field goes to the server under its extra's name; in edit mode,
 * a field whose extra was not given stays out while it is left empty, so the server keeps its value.
 */
public class VehcileEditor extends AppCompatActivity {
    /**
     * Each name is both the intent extra that fills the field and the query parameter it is sent
     * under, so changing a spelling changes both.
     */
    static final String[] FIELDS = {"SerialNo", "vehicleName", "PlateNumber", "VIN", "Year", "Make", "Model", "Colors",
            "Timezone", "InstallationType", "SVR", "staterrelay", "TypeId", "SpeedLimit", "vibration_level", "autoarm"};
    static final String[] LABELS = {"Serial number", "Vehicle name", "Plate number", "VIN", "Year", "Make", "Model", "Colour",
            "Time zone", "Installation type", "SVR", "Starter relay", "Type id", "Speed limit", "Vibration level", "Auto arm"};
    /**
     * inputs[i] belongs to FIELDS[i]; the array is filled once, in onCreate.
     */
    EditText[] inputs = new EditText[FIELDS.length];
    boolean edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_editor);
        // Any Mode other than exactly "edit", including a missing extra, means add.
        edit = "edit".equals(getIntent().getStringExtra("Mode"));
        setTitle(edit ? "Edit Vehicle" : "Add Vehicle");

        LinearLayout form = (LinearLayout) findViewById(R.id.vehicle_form);
        for (int i = 0; i < FIELDS.length; i++) {
            TextView label = new TextView(this);
            label.setText(LABELS[i]);
            form.addView(label);
            inputs[i] = new EditText(this);
            inputs[i].setSingleLine(true);
            if (edit) {
                // A missing extra gives null, which setText shows as an empty field.
                inputs[i].setText(getIntent().getStringExtra(FIELDS[i]));
            }
            form.addView(inputs[i]);
        }

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                String url = Constants.BASEIP + (edit ? "UpdateVehicleByVehicleId.aspx" : "InertVehicle.aspx")
                        + "?username=" + encodeParam(pref.getString(Constants.USERNAME, ""))
                        + "&partnerid=" + encodeParam(pref.getString(Constants.PARTNERID, ""))
                        + "&app=sekurit&appfrom=sekurit";
                if (edit) {
                    url += "&VehicleID=" + encodeParam(getIntent().getStringExtra("VehicleID"));
                }
                for (int i = 0; i < FIELDS.length; i++) {
                    // In edit mode, a VIN field with no extra that stays empty is left out. A VIN
                    // that had an extra is always sent, so clearing it sends "VIN=" and blanks it.
                    // In add mode every field is sent, empty or not.
                    if (!edit || getIntent().hasExtra(FIELDS[i]) || inputs[i].length() > 0) {
                        url += "&" + FIELDS[i] + "=" + encodeParam(inputs[i].getText().toString());
                    }
                }
                new SaveVehicleTask().execute(url);
            }
        });
    }

    private static String encodeParam(String value) {
        try {
            // Null becomes "", so a missing VehicleID sends an empty value instead of failing.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    class SaveVehicleTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Message.startProgress(VehcileEditor.this);
        }

        @Override
        protected String doInBackground(String... uri) {
            return HttpManager.getData(uri[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Message.stopProgress();
            // The test ignores case and looks for a substring, so "Success" and "Updated
            // successfully" both count. Any other reply, including an empty one, is shown in a
            // dialog and the form stays open.
            if (response != null && response.toLowerCase().contains("success")) {
                Toast.makeText(getApplicationContext(), "Vehicle saved successfully", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Message.showDialog(VehcileEditor.this, response == null ? "Server not responding" : response);
            }
        }
    }
}
