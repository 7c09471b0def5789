/*
 * Shows a searchable list of the user's vehicles fetched from the server and lets the user act on
 * one of them according to the "Command" extra the activity was started with. onCreate reads
 * Command and wires the search box to the adapter's filter, and each onResume re-fetches the list
 * through VehicleListTask. ParseData turns that JSON into VehicleModel objects for
 * VehicleListAdpater. Command is shared state that picks the fetch URL, the JSON field used as
 * VIN, which vehicles are listed, each row's button label and what a tap does. A tap either opens
 * VehicleHistoryMap directly or sends a command through SendCommadTask, which opens the map once
 * the server replies.
 */
package apps.elmenia.tracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.Constant;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.Model.VehicleModel;
import apps.elmenia.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleList extends Activity {

    Bundle bundle;
    EditText editetext_search;
    ArrayList<VehicleModel> vehicleList;
    VehicleListAdpater adapter;
    ListView listView;
    /**
     * Set from the intent in onCreate and compared with equals() in fetching, parsing, row
     * building and clicks, so the caller must supply the "Command" extra.
     */
    String Command = "";
    /**
     * Written by each button tap and read later by SendCommadTask.onPostExecute, so the map opens
     * for the vehicle whose button was last tapped.
     */
    String VehicleId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list_track);

        editetext_search = (EditText) findViewById(R.id.editextsearch);
        listView = (ListView) findViewById(R.id.listview);

        // Keeps the keyboard closed when the screen opens so the list is not covered before the
        // user taps the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        editetext_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }


            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // the adapter only exists once the vehicle list has been loaded
                if (VehicleList.this.adapter != null) {
                    VehicleList.this.adapter.getFilter().filter(cs);
                }
            }
        });

        // onResume always runs after onCreate, so Command is set before the first fetch reads it.
        Command = getIntent().getStringExtra("Command");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list and a new adapter are rebuilt each
        // time; the new adapter shows the full list even if text is left in the search box.
        GetVehicleList();
    }

    private void GetVehicleList() {
        // When offline nothing is fetched and no message is shown, so the list keeps whatever it
        // showed before.
        if (InternetConnectionCheck.isOnLine(this)) {
            SharedPreferences pref = this.getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
            String username = pref.getString("userName", "");
            String partnerId = pref.getString("partnerID", "");
            String tempUrl = Constant.BASE_URL + "getvehiclebyusernamejson.aspx?userName=" + username + "&usertype=manager&partnerid=" + partnerId + "&appfrom=elmenia";
            String Url = "";
            // Both immobilizer commands use the starter endpoint instead; for example Command
            // "StandardImmobilizerOff" fetches getvehiclebyusernameforstaterjson.aspx, while
            // "History" uses tempUrl.
            if (Command.equals("StandardImmobilizerOn") || Command.equals("StandardImmobilizerOff")) {
                Url = Constant.BASE_URL + "getvehiclebyusernameforstaterjson.aspx?username=" + username + "&partnerid=" + partnerId + "&appfrom=elmenia";
            } else {
                Url = tempUrl;
            }
            VehicleListTask at = new VehicleListTask();
            // Only spaces are percent-encoded, so a user name such as "fleet one" becomes
            // "fleet%20one"; other characters go into the URL as stored.
            at.execute(new String[]{Url.replaceAll(" ", "%20")});
        }
    }

    /**
     * Downloads the list on a worker thread; the dialog and all view changes happen in
     * onPreExecute and onPostExecute, which run on the UI thread.
     */
    class VehicleListTask extends AsyncTask<String, String, String> {
        ProgressDialog pdlg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdlg = new ProgressDialog(VehicleList.this);
            pdlg.setMessage("Please wait...");
            pdlg.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpManager.getData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(">>>", result);
            // Only this exact server text is treated as an empty account; any other reply is
            // handed to ParseData as a JSON array.
            if (result.equals("No Vehicle Found")) {
                findViewById(R.id.no_data_found).setVisibility(View.VISIBLE);
            } else {
                ParseData(result);
            }
            // Closed after parsing in both branches, so the dialog stays up until the list or the
            // empty-state view is in place.
            pdlg.cancel();
        }
    }

    /**
     * Any reply that is not an array, or any object missing one of the keys read below, throws
     * JSONException, and the alert is shown; the adapter set by an earlier call stays in place.
     */
    public void ParseData(String Json) {
        vehicleList = new ArrayList<VehicleModel>();
        try {
            JSONArray jsonArray = new JSONArray(Json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                VehicleModel model = new VehicleModel();
                String vin = "";
                // The starter endpoint returns IdentificationNumber instead of VIN, so the
                // search's VIN field comes from whichever key that endpoint supplies.
                if (!Command.equals("StandardImmobilizerOn") && !Command.equals("StandardImmobilizerOff")) {
                    vin = "" + jsonObject.getString("VIN");
                    model.setVIN(vin);
                }
                if (Command.equals("StandardImmobilizerOn") || Command.equals("StandardImmobilizerOff")) {
                    vin = "" + jsonObject.getString("IdentificationNumber");
                    model.setVIN(vin);
                }

                model.setVehicleId("" + jsonObject.getString("VehicleID"));
                model.setVehicleId("" + jsonObject.getString("VehicleID"));
                model.setVehicleName("" + jsonObject.getString("UserNick"));
                model.setPlateNumber("" + jsonObject.getString("PlateNumber"));
                model.setMake("" + jsonObject.getString("Make"));
                model.setModel("" + jsonObject.getString("ModelName"));
                model.setYear("" + jsonObject.getString("ModelYear"));
                model.setColor("" + jsonObject.getString("Color"));
                model.setStyle("" + jsonObject.getString("Style"));
                model.setDeviceType("" + jsonObject.getString("TypeName"));
                model.setDeviceTypeId("" + jsonObject.getString("devicetypeid"));
                model.setSerialNo("" + jsonObject.getString("SerialNumber"));
                model.setStolenStatus(jsonObject.getBoolean("StolenStatus"));
                model.setLocateStatus(jsonObject.getString("LocateStatus"));
                // For "Track", vehicles with device type 51 or 34 are skipped when marked stolen;
                // a stolen type-51 vehicle is hidden, a stolen type-12 one is still listed, and
                // for every other Command all rows are kept.
                if (Command.equals("Track") && (model.getDeviceTypeId().equals("51") || model.getDeviceTypeId().equals("34"))) {
                    if (!model.isStolenStatus()) {
                        vehicleList.add(model);
                    }
                } else
                    vehicleList.add(model);
            }
            // The adapter copies vehicleList into its own original list, so filtering always
            // starts from the full parsed set.
            adapter = new VehicleListAdpater(this, vehicleList);
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            Message.parsingAlert(this);
        }
    }

    /**
     * Holds two lists: mOriginalValues, the full set searched by the filter, and mDisplayedValues,
     * the currently shown subset that getCount, getItem and getView read.
     */
    public class VehicleListAdpater extends BaseAdapter implements Filterable {
        ArrayList<VehicleModel> mDisplayedValues;
        private ArrayList<VehicleModel> mOriginalValues;
        Context context;

        public VehicleListAdpater(Context context, ArrayList<VehicleModel> list) {
            this.context = context;
            // The displayed list starts as the caller's list itself and is later swapped for the
            // filter's result rather than edited.
            mDisplayedValues = list;
            mOriginalValues = new ArrayList<>();
            mOriginalValues.addAll(list);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            return mDisplayedValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item = inflater.inflate(R.layout.vehicle_item, null);
            TextView vehicle_name = (TextView) item.findViewById(R.id.vehicle_name);
            TextView plate_number = (TextView) item.findViewById(R.id.plate_number);
            TextView device_type = (TextView) item.findViewById(R.id.device_type);
            TextView serial_number = (TextView) item.findViewById(R.id.serial_number);
            final TextView send_command = (TextView) item.findViewById(R.id.send_command);

            final VehicleModel model = mDisplayedValues.get(position);
            vehicle_name.setText(model.getVehicleName());
            plate_number.setText(model.getPlateNumber());
            device_type.setText(model.getDeviceType());
            serial_number.setText(model.getSerialNo());
            // The label depends on Command; for "Track" on device type 51 or 34 it depends on
            // LocateStatus being the string "true", and for any other case the layout's own text
            // is kept.
            if (Command.equals("History")) {
                send_command.setText("View on map");
            } else if (Command.equals("Track_Vehicle")) {
                send_command.setText("Track");
            } else if (Command.equals("StandardImmobilizerOn")) {
                send_command.setText("Enable");
            } else if (Command.equals("StandardImmobilizerOff")) {
                send_command.setText("Diasble");
            } else if (Command.equals("Track") && (model.getDeviceTypeId().equals("51") || model.getDeviceTypeId().equals("34"))) {
                if (model.getLocateStatus().equals("true")) {
                    send_command.setText("Deactivate Recovery");
                } else
                    send_command.setText("Locate");
            }

            send_command.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored on the activity rather than passed along, because
                    // SendCommadTask.onPostExecute reads it to open the map after the reply.
                    VehicleId = model.getVehicleId();

                    if (Command.equals("History")) {
                        startActivity(new Intent(getApplicationContext(), VehicleHistoryMap.class).putExtra("vehicle_id", "" + VehicleId));
                    } else if (Command.equals("Track_Vehicle")) {
                        startActivity(new Intent(getApplicationContext(), VehicleHistoryMap.class).putExtra("vehicle_id", "" + VehicleId));
                    } else {
                        // The shown label decides the command: a "Track" row whose LocateStatus is
                        // "true" shows "Deactivate Recovery" and sends "DTrack", while every other
                        // row sends Command unchanged, for example "StandardImmobilizerOn".
                        if (send_command.getText().equals("Deactivate Recovery")){
                            new SendCommadTask().execute(new String[]{VehicleId, "DTrack"});
                        }else
                        new SendCommadTask().execute(new String[]{VehicleId, Command});
                    }
                }
            });
            return item;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is returned per call; Android runs performFiltering on a worker thread
            // and publishResults on the UI thread, so only publishResults touches the displayed
            // list.
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mDisplayedValues = (ArrayList<VehicleModel>) results.values; // has the
                    // filtered
                    // values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                    ArrayList<VehicleModel> filteredArrList = new ArrayList<VehicleModel>();

                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<VehicleModel>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    /********
                     *
                     *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                     *  else does the Filtering and returns filteredArrList(Filtered)
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        // An empty search returns the original list itself, so clearing the box
                        // shows every parsed vehicle again.
                        results.values = mOriginalValues;
                    } else {
                        // Matching is a case-insensitive prefix test on each field separately:
                        // typing "to" matches make "Toyota" or name "Tom's van", but "hilux" does
                        // not match the name "Toyota Hilux".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            VehicleModel data = mOriginalValues.get(i);
                            if (data.getVehicleName().toLowerCase().startsWith(constraint.toString()) || data.getPlateNumber().toLowerCase().startsWith(constraint.toString())
                                    || data.getColor().toLowerCase().startsWith(constraint.toString()) || data.getMake().toLowerCase().startsWith(constraint.toString())
                                    || data.getModel().toLowerCase().startsWith(constraint.toString()) || data.getYear().toLowerCase().startsWith(constraint.toString())
                                    || data.getSerialNo().toLowerCase().startsWith(constraint.toString()) || data.getVIN().toLowerCase().startsWith(constraint.toString())) {
                                filteredArrList.add(mOriginalValues.get(i));
                            }
                        }
                        // set the Filtered result to return
                        results.count = filteredArrList.size();
                        results.values = filteredArrList;
                    }
                    return results;
                }
            };
        }
    }

    /**
     * Expects params as vehicle id then command name, and sends them to sendcommand.aspx along
     * with the stored user name and partner id.
     */
    class SendCommadTask extends AsyncTask<String, String, String> {

        ProgressDialog pdlg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdlg = new ProgressDialog(VehicleList.this);
            pdlg.setMessage("Please wait...");
            pdlg.show();
        }

        @Override
        protected String doInBackground(String... params) {
            SharedPreferences pref = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
            String username = pref.getString("userName", "");
            String partnerId = pref.getString("partnerID", "");
            // Unlike the list URL, no part of this URL is encoded, so the id, command and stored
            // preferences are inserted exactly as held.
            String url = Constant.BASE_URL + "sendcommand.aspx?vehicleid=" + params[0] + "&commandname=" + params[1] + "&username=" + username + "&partnerid=" + partnerId + "&appfrom=elmenia";
            return HttpManager.getData(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                pdlg.cancel();
                // The map opens after any reply, since the response text is never examined; any
                // exception here, such as the activity having gone away, is swallowed.
                startActivity(new Intent(getApplicationContext(), VehicleHistoryMap.class).putExtra("vehicle_id", "" + VehicleId));
            } catch (Exception e) {

            }
        }
    }
}
