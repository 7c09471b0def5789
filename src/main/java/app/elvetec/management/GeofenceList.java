/*
 * Shows the geofence records for the signed-in account as a tappable list, reloading them from the
 * server each time the screen comes to the front. onResume starts a GetGeoFenceTask, which builds
 * a request from stored account values and the "type" extra, parses the JSON reply into
 * GeofenceModel objects in the shared list, and then attaches a new ListAdapter that renders that
 * list. Type is read by both the task and the adapter: when it is "geo", plate number and user
 * nick are parsed and shown. Tapping a row opens ViewGeofence with that row's model.
 */
package app.elvetec.management;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.elvetec.management.Model.GeofenceModel;
import apps.elmenia.HttpManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeofenceList extends Activity {

    Database db;
    ListView listView;
    /**
     * Shared between the task, which clears and refills it on the UI thread in onPostExecute, and
     * the adapter, which reads it for every row.
     */
    ArrayList<GeofenceModel> list = new ArrayList<GeofenceModel>();
    /**
     * Holds the "type" extra; it is sent as the type query parameter, and the value "geo" also
     * turns on plate and nick handling.
     */
    String    Type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        listView = findViewById(R.id.vehicleList);
        Type = getIntent().getStringExtra("type");

        // Goes back to MainActivity and finishes this screen so it does not stay underneath.
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


        // A new task is needed on every resume because an AsyncTask instance can execute only
        // once, so the list is refreshed each time the user returns, for example from
        // ViewGeofence.
        GetGeoFenceTask task = new GetGeoFenceTask();
        task.execute();

    }

    public class GetGeoFenceTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(GeofenceList.this);
            pd.setMessage("Please wait...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {

                // Missing preference keys become empty strings, so the request is still sent, with
                // blank values.
                SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                String PartnerId = sharedPreferences.getString(Constants.PARTNERID, "");
                String CompanyId = sharedPreferences.getString(Constants.COMPANYID, "");
                String Username = sharedPreferences.getString(Constants.USERNAME, "");

                String dataSTR = Constants.BASEIP_OLD + "GetGeoFencePointandLOT.aspx?companyid=" + CompanyId + "&partnerid=" + PartnerId + "&username=" + Username + "&type="+Type+"&app=sekurit&appfrom=sekurit";
                Log.d("URL ", " "+dataSTR);
                // Any exception leaves result null, which onPostExecute handles the same as an
                // empty reply.
                result = HttpManager.getData(dataSTR);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                pd.hide();
                Log.d("result", "" + s);
                // A null or empty reply shows a toast; any other text must parse as a JSON array,
                // otherwise the exception is caught and logged and the list is left as it was.
                if (s!= null && !s.equals("")) {
                    JSONArray array = new JSONArray(s);
                    // Cleared before refilling so repeated resumes do not add duplicate rows.
                    list.clear();

                    for (int i=0; i<array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        final GeofenceModel model = new GeofenceModel();
                        // getString throws if a key is absent, which ends the loop in the catch
                        // block before a new adapter is attached.
                        model.setId(jsonObject.getString("Id"));
                        model.setInOutStatus(jsonObject.getString("InOutStatus"));
                        model.setLatLng(jsonObject.getString("LatLng"));
                        model.setName(jsonObject.getString("Name"));

                        // Only "geo" replies are read for PlateNumber and UserNick; for other
                        // types these fields are not set.
                        if(Type.equals("geo")) {
                            model.setPlateNumber(jsonObject.getString("PlateNumber"));
                            model.setUserNick(jsonObject.getString("UserNick"));
                        }
                        model.setType(jsonObject.getString("Type"));
                        list.add(model);
                    }
                    // A new adapter is attached after each load instead of notifying the existing
                    // one.
                    ListAdapter adapter = new ListAdapter();
                    listView.setAdapter(adapter);
                    listView.setTextFilterEnabled(true);

                } else {
                    Toast.makeText(getApplicationContext(), "Server not responding", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            pd.hide();
        }
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.vehicle_list_item, null);
            TextView name = convertView.findViewById(R.id.vehicle_name);
            TextView plate = convertView.findViewById(R.id.plate_number);
            TextView status = convertView.findViewById(R.id.trip_msg);
            // The row layout's status text is shown and its viewImages view hidden for these rows.
            status.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.viewImages).setVisibility(View.GONE);

            final GeofenceModel model = list.get(i);
            name.setText(model.getName());
            // For "geo" the second line reads nick then plate, for example "driver1 (AB-123)";
            // otherwise that line is hidden.
            if(Type.equals("geo"))
                plate.setText(model.getUserNick()+" ("+model.getPlateNumber()+")");
            else
                plate.setVisibility(View.GONE);
            
            status.setText(model.getInOutStatus());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model travels as the "item" extra, which requires GeofenceModel to be
                    // Serializable or Parcelable.
                    startActivity(new Intent(getApplicationContext(), ViewGeofence.class).putExtra("item",model));
                }
            });
            return convertView;
        }
    }

}
