/*
 * Runs the same history screen as a vehicle command console, driven by a required "command" intent
 * extra: "view", "activate" or "deactivate". "view" loads history at once. The other two send a
 * command URL through SendCommandTask, built from vehicleId, the stored credentials, the device's
 * ANDROID_ID, a manufacturer/model/SDK string and the device location (0.0 when none).
 * "deactivate" sets no layout and only reports the reply, returning to MainActivity on a confirmed
 * deactivation; other non-empty replies to "activate" start RequestTask. RequestTask with
 * parseData, or checkStatus with a delimited text format, fills the static
 * DataViewFragment.historyList and builds the two-tab pager. restartRefresh and onPause start and
 * stop a 30-second refresh timer.
 */
package app.elvetec.management;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import app.elvetec.management.Model.HistoryModel;
import apps.elmenia.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapSVR extends FragmentActivity implements View.OnClickListener{

    TabLayout tabLayout;
    ArrayList<String> titleArrayList;
    ArrayList<Fragment> fragmentArrayList;

    ListView list;
    FragmentManager fragmentManager;
    DataViewFragment dataViewFragment;
    MapViewFragment mapViewFragment;
    ViewPager viewPager;

    ProgressDialog pdlg;
    /**
     * Milliseconds: the first refresh comes 30000 ms (30 s) after restartRefresh, then one every
     * 30 s.
     */
    int REFRESH_INTERVAL = 30000;
    int DELAY=30000;
    Timer timer;
    TimerTask timertask;
    /**
     * Static and shared across instances; it goes into both the history query and the
     * activate/deactivate command URLs.
     */
    public static String vehicleId="";

    String command="";

    String[] showMapType;

    int position=0;
    String PartnerId;

    private static final int GPS_ERROR_CODE = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        position=getIntent().getIntExtra("position", 0);


        titleArrayList=new ArrayList<String>();
        fragmentArrayList=new ArrayList<Fragment>();

        titleArrayList.add("Map View");
        titleArrayList.add("Data View");

        DataViewFragment.historyList=new ArrayList<HistoryModel>();

        command=getIntent().getStringExtra("command");

        // A missing extra makes command null and this call throws. For "deactivate" no layout is
        // set, so viewPager, tabLayout and both fragments stay null.
        if(!command.equals("deactivate")) {
            setContentView(R.layout.map_view);
            dataViewFragment = new DataViewFragment();
            mapViewFragment = new MapViewFragment();
            viewPager = (ViewPager) findViewById(R.id.pagerMapView);
            tabLayout = (TabLayout) findViewById(R.id.tab_layoutMapView);
            list = (ListView) findViewById(R.id.listView1);
            showMapType = getResources().getStringArray(R.array.MapOrData);
        }


        // Sent as unique_key in the command URL.
        String uniqueDeviceID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Location device_mobileLocation = new MyLocationListener(this)
                .getLocation();

        // These stay 0.0 when no location is available, and the 0.0 is what goes into the URL.
        Double myLatitude = 0.0;
        Double myLongitude = 0.0;

        if (device_mobileLocation != null) {
            myLatitude = device_mobileLocation.getLatitude();
            myLongitude = device_mobileLocation.getLongitude();
        }

        // For example, manufacturer "abc", model "z1" and SDK 28 give "abc z1, SDK 28", sent
        // upper-cased as "ABC Z1, SDK 28".
        String deviceModel = android.os.Build.MANUFACTURER + " "
                + android.os.Build.MODEL + ", SDK "
                + android.os.Build.VERSION.SDK_INT;

        SharedPreferences sp = getSharedPreferences(Constants.PREF,
                MODE_PRIVATE);
        String Username = sp.getString(Constants.USERNAME, "");
        String PartnerId = sp.getString(Constants.PARTNERID, "");

        // A command other than the three listed starts no task.
        if(command.equals("view")){
            new RequestTask().execute();
        }else if(command.equals("activate")){

            // The activate and deactivate URLs differ only in the page name; the query parameters
            // are the same.
            String commandUrl = Constants.BASEIP+"sendSVRActivatecommand.aspx?vehicleid="+vehicleId+"&commandname=elmenia_svr&partnerid="
                    +PartnerId+"&ID="+Username+"&app=sekurit&devicetype=androidsekurit&unique_key="+uniqueDeviceID+"&model="+deviceModel.toUpperCase()+"&latitude="+myLatitude+"&longitude="+myLongitude;

            new SendCommandTask().execute(commandUrl);

        }else if(command.equals("deactivate")){
            String commandUrl = Constants.BASEIP+"sendSVRDeActivatecommand.aspx?vehicleid="+vehicleId+"&commandname=elmenia_svr&partnerid="
                    +PartnerId+"&ID="+Username+"&app=sekurit&devicetype=androidsekurit&unique_key="+uniqueDeviceID+"&model="+deviceModel.toUpperCase()+"&latitude="+myLatitude+"&longitude="+myLongitude;


            new SendCommandTask().execute(commandUrl);

             }



    }

    public ViewPager getViewPager(){
        return viewPager;
    }

    /**
     * Stops the periodic refresh while the screen is paused. The catch absorbs the null fields
     * when restartRefresh() never ran.
     */
    @Override
    protected void onPause(){
        super.onPause();
        try{
            timer.cancel();
            timertask.cancel();
        }catch (Exception e) {

        }
    }

    /**
     * Same scheme as the history refresh elsewhere: the old timer and task are cancelled (null on
     * first use, absorbed by the catch). The Handler posts each tick back to the calling thread,
     * which needs a Looper.
     */
    public void restartRefresh(){

        final Handler handler = new Handler();

        try{
            timer.cancel();
            timertask.cancel();
        }catch (Exception e) {

        }
        timer = new Timer();
        timertask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        new RequestTask().execute();
                    }
                });
            }
        };
        timer.schedule(timertask,DELAY , REFRESH_INTERVAL);

    }



    @Override
    public void onClick(View v) {
        // The home view opens MainActivity and closes this screen; other clicks are ignored.
        if(v.getId()==R.id.home){
            Intent i=new Intent(this,MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    class RequestTask extends
            AsyncTask<String, String, String> {

        // Before starting background thread
        // Show Progress Bar Dialog
        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(MapSVR.this);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading...");

            pdlg.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            // Preferences are read again on every run, so stored values changed between refreshes
            // apply to the next request.
            SharedPreferences sp = getSharedPreferences(Constants.PREF,
                    MODE_PRIVATE);
            String PartnerId = sp.getString(Constants.PARTNERID, "");
            String Username = sp.getString(Constants.USERNAME, "");

            return HttpManager
                    .getData(Constants.BASEIP
                            + "gethistorydatajson.aspx?username="
                            + Username
                            + "&partnerid="
                            + PartnerId
                            + "&vehicleid="
                            + vehicleId + "&app=sekurit&appfrom=sekurit");

        }

        // After completing background task
        // Dismiss the progress dialog
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // The dialog is closed before any branch, so no outcome below leaves it showing. A
                // null result fails at trim() and reaches the catch.
                pdlg.cancel();
                if ("".equals(result))
                    Toast.makeText(getApplicationContext(),
                            "Server not responding", Toast.LENGTH_SHORT)
                            .show();
                else {
                    // This reply shows the same "Server not responding" text and closes the
                    // screen.
                    if (result.trim().equals("Data Not Found")) {
                        Toast.makeText(getApplicationContext(),
                                "Server not responding", Toast.LENGTH_SHORT).show();
                        MapSVR.this.finish();
                    } else
                        parseData(result);

                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Something went wrong",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Parses the JSON array reply into HistoryModel records appended to the static list. When a
     * record's location is empty it takes the first Geocoder address line. Once a record exists at
     * position, it builds the pager.
     */
    public void parseData(String response){
        try{
            JSONArray jsonArray = new JSONArray(response);

            HistoryModel pojo =null;

            JSONObject json=null,locationsJson=new JSONObject();
            JSONArray locationJsonArray=new JSONArray();

            String location;

            for(int i = 0 ; i < jsonArray.length();i++){

                pojo= new HistoryModel();
                json = jsonArray.getJSONObject(i);

                pojo.setId(json.getString("Id"));
                pojo.setVehicleName(json.getString("vehiclename"));
                pojo.setLatitude(json.getString("Latitude"));
                pojo.setLongitude(json.getString("Longitude"));
                pojo.setVehicledirection(json.getString("VehicleDirection"));
                pojo.setIgnition(json.getString("Ignition"));
                pojo.setSpeed(json.getString("GroundSpeed"));
                pojo.setImage(json.getString("imageUrl"));
                pojo.setTime(json.getString("LocalTime"));


                if(json.getString("location").equals("")){
                    // Resolve the address locally when the server has none
                    try {
                        Geocoder geo = new Geocoder(MapSVR.this,
                                Locale.getDefault());
                        List<Address> addresses = geo.getFromLocation(
                                Double.parseDouble(""+json.getString("Latitude")),
                                Double.parseDouble(""+json.getString("Longitude")), 1);
                        // With an empty address list, get(0) throws IndexOutOfBoundsException; the
                        // catch treats it like an IOException and leaves the record's location
                        // unset.
                        location=addresses.get(0).getAddressLine(0);
                        pojo.setLocation(location);
                        JSONObject obj = new JSONObject();
                        obj.put("id", "" + json.getString("Id"));
                        obj.put("location", "" + location);
                        obj.put("partnerid",""+PartnerId);
                        locationJsonArray.put(obj);

                    } catch (IOException | IndexOutOfBoundsException e) {
                        e.printStackTrace(); }

                }
                else pojo.setLocation(json.getString("location"));


                // Appends only, so each call adds to whatever the list already holds.
                DataViewFragment.historyList.add(pojo);

            }

        }catch(JSONException e1)
        {
            e1.printStackTrace();
            pdlg.cancel();
        }

        // This also runs after a JSONException. With no record at position (an empty or
        // unreadable reply), the no-data text stays and no pager is set up.
        if(DataViewFragment.historyList.size()<=position) return;
        findViewById(R.id.no_data_found).setVisibility(View.GONE);
        MapViewFragment.vehicle=DataViewFragment.historyList.get(position);
        fragmentArrayList.add(mapViewFragment);
        fragmentArrayList.add(dataViewFragment);

        viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Builds the same records and pager from plain text instead of JSON. It shares the
     * historyList, fragment list and pager setup with parseData.
     */
    public void checkStatus(String data) {

        // Records are separated by "@@", fields within a record by "|"
        String[] rawdata = data.split("@@");

        // The loop stops before the last piece, so input "R1@@R2" yields only the record R1.
        for (int i = 0; i < rawdata.length - 1; i++) {

            // The pipe is escaped because String.split takes a regular expression.
            String[] res = rawdata[i].split("\\|");

            HistoryModel pojo = new HistoryModel();

            pojo.setVehicleName(res[0]);
            pojo.setLatitude(res[1]);
            pojo.setLongitude(res[2]);
            pojo.setVehicledirection(res[3]);
            pojo.setIgnition(res[4]);
            pojo.setSpeed(res[5]);
            pojo.setImage(res[6]);
            // Field 7 is not read. Each record needs at least nine fields, or reading res[8]
            // throws ArrayIndexOutOfBoundsException.
            pojo.setTime(res[8]);
            // The location is optional: a tenth field sets it, and otherwise the record shows "-".
            if (res.length > 9) {
                pojo.setLocation(res[9]);
            }
            else pojo.setLocation("-");
            DataViewFragment.historyList.add(pojo);

        }

        findViewById(R.id.no_data_found).setVisibility(View.GONE);
        // position must index a record in the list, so an input with no parsed records makes get
        // throw.
        MapViewFragment.vehicle=DataViewFragment.historyList.get(position);
        fragmentArrayList.add(mapViewFragment);
        fragmentArrayList.add(dataViewFragment);

        viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
        tabLayout.setupWithViewPager(viewPager);

    }

    class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArrayList.get(position);

        }


    }


    /**
     * Sends one command URL with HttpManager.getData, logs the URL first, and shows the outcome as
     * a toast.
     */
    class SendCommandTask extends
            AsyncTask<String, String, String> {

        // Before starting background thread
        // Show Progress Bar Dialog
        @Override
        protected void onPreExecute() {
            pdlg=new ProgressDialog(MapSVR.this);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Sending Command...");
            pdlg.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            Log.d("Send Command URL", uri[0]);

            return HttpManager.getData(uri[0]);
        }

        // After completing background task
        // Dismiss the progress dialog
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pdlg.cancel();
                // A null or empty reply only closes the dialog, with no toast.
                if(result!=null&&!result.equals("")){
                    // Only a reply containing "elmenia_svr Deactivated" returns to MainActivity.
                    // Any other reply to a deactivate is reported as a failure; any other reply
                    // to an activate is reported as activation and followed by a history load.
                    if(result.contains("elmenia_svr Deactivated")){
                        Toast.makeText(getApplicationContext(), "elmenia_svr is Deactivated !",Toast.LENGTH_SHORT).show();
                        Intent i=new Intent(MapSVR.this,MainActivity.class);
                        startActivity(i);
                        MapSVR.this.finish();
                    }else if(command.equals("deactivate")){
                        Toast.makeText(getApplicationContext(), "elmenia_svr could not be Deactivated !",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(), "elmenia_svr is Activated successfully!",Toast.LENGTH_SHORT).show();
                        new RequestTask().execute();
                    }

                }

            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "Something went wrong!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
