/*
 * Lets the user change a vehicle's over-speed limit on the server. The current limit, the unit id
 * and the vehicle id arrive as intent extras. On Change, the entered number and the unit chosen in
 * the spinner are joined. They go into a request URL with the stored username and partner id, and
 * SetSpeedLimitTask sends it off the UI thread. The screen closes only when the trimmed response
 * equals the exact success text. Any other reply shows a failure toast and keeps the screen open
 * for another try.
 */
package app.elvetec.management;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apps.elmenia.HttpManager;

public class SetSpeedLimit extends AppCompatActivity {

    ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_speed_limit);

        // Created once and reused by every task this screen starts, so repeated clicks show and
        // hide the same dialog.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");

        ((TextView)findViewById(R.id.speed_limit)).setText("Over Speed Limits is "+getIntent().getStringExtra("SpeedLimit"));

        findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is rejected. Any other text, numeric or not, is sent as
                // entered.
                if (((EditText) findViewById(R.id.speed)).getText().toString().equals("")) {

                    Toast.makeText(getApplicationContext(), "Please enter speed", Toast.LENGTH_SHORT)
                            .show();
                } else {

                    // The number and the unit are joined by %20, an encoded space. For an entry of
                    // 80 the value becomes 80%20 followed by the selected item's text.
                    String speed = ((EditText) findViewById(R.id.speed)).getText().toString() + "%20" + ((Spinner) findViewById(R.id.spinner)).getSelectedItem().toString();

                    SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                    String partnerid = sharedPreferences.getString(Constants.PARTNERID, "");
                    String userName = sharedPreferences.getString(Constants.USERNAME, "");

                    // Read from the intent at click time. A missing extra is appended to the URL
                    // as the text "null".
                    String unitid = getIntent().getStringExtra("unitId");
                    String VehicleId = getIntent().getStringExtra("vehicleId");

                    String url = Constants.BASEIP + "SetSpeedLimt.aspx?username=" + userName
                            + "&partnerid=" + partnerid + "&unitid=" + unitid + "&VehicleId="
                            + VehicleId + "&speed=" + speed + "&app=sekurit&appfrom=sekurit";

                    new SetSpeedLimitTask().execute(url);
                }
            }
        });
    }

    public class SetSpeedLimitTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // Any exception from the request turns into a null result instead of ending the
                // task.
                return HttpManager.getData(strings[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                pd.hide();
                // A null result throws on trim, and the catch only prints it, so no toast appears.
                // The dialog was already hidden just before.
                if(s.trim().equals("Over Speed Set Successfully"))
                {
                    Toast.makeText(getApplicationContext(), "Over Speed Set Successfully", Toast.LENGTH_SHORT).show();
                    // Closing the screen on success returns the user to the caller, which still
                    // shows whatever limit it passed in.
                    finish();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Over Speed Set Failed", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            // Hides the dialog if the task is cancelled, since onPostExecute does not run in that
            // case.
            pd.hide();
        }
    }
}
