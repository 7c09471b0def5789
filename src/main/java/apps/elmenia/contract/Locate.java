/*
 * Shows a company's contracts and reports where a chosen contract's vehicle is. On creation
 * AsynTaskAllCustomerVehicle fetches the contracts for the companyID and partnerID kept in the
 * ElveTecPref preferences. A JSON array reply is parsed into the static contractModelArrayList and
 * LocateList is placed in linearLayoutList, while a no-contract reply shows the Blank fragment
 * instead. LocateList reads that static list and, after its own locate request, hands the reply
 * back through sendData. sendData fetches vehicle data in AsynTaskAvailableCustomerSecond and
 * shows the position in an alert. A progress indicator spans each chain and is stopped by
 * whichever step ends it.
 */
package apps.elmenia.contract;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locate extends FragmentActivity implements View.OnClickListener,LocateList.CommunicatorLocate{
    /**
     * Filled by parseFeedCategory and read directly by LocateList, whose adapter shows and filters
     * this same list object, so a row position there indexes this list as it is currently
     * filtered.
     */
    public static List<ContractModel> contractModelArrayList ;
    public static ArrayList<ContractModel> arrayList;
    /**
     * Replaced by each vehicle-data reply; null when that reply held no array elements or did not
     * parse.
     */
    public static ContractModel modelObject;
    /**
     * Kept at 0.0 and used only as the value that marks a missing coordinate in
     * updateRequestStatusSecond.
     */
    public double latitude=0.0;
    public double longitude=0.0;
    RelativeLayout layout_list;
    ImageView imageview_home;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.locate);
        // Keeps the keyboard closed at start even though the layout holds the search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        arrayList = new ArrayList<ContractModel>();
        modelObject = new ContractModel();
        layout_list = (RelativeLayout) findViewById(R.id.linearLayoutList);
        imageview_home = (ImageView)findViewById(R.id.imageview_layout_home_homeicon);
        imageview_home.setOnClickListener(this);
        BottomBarContract bottomBarContract = new BottomBarContract(this);
        requestForAvailableVehicle();
    }

    /**
     * Hides the search field in the activity layout, the same view LocateList listens to for
     * filtering.
     */
    public void hideSearcEdittext(){
        EditText editText = (EditText)findViewById(R.id.editextsearch);
        editText.setVisibility(View.GONE);
    }
    private void showSearcEdittext() {
        EditText editText = (EditText)findViewById(R.id.editextsearch);
        editText.setVisibility(View.VISIBLE);
    }

    /**
     * Request call for getting data from server
     */
    private void requestForAvailableVehicle() {
        // When offline nothing is requested and no progress or message appears, so the list area
        // stays empty.
        if (InternetConnectionCheck.isOnLine(Locate.this)) {
            int companyId = getCompanyIdShared();
            SharedPreferences preferences = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
            String partnerID = preferences.getString("partnerID", "");
            // For example companyId 12 and partnerID 7 give
            // Getcontractbydevicetype_status.aspx?companyId=12&partnerid=7&appfrom=elmenia after
            // BASE_URL.
            String url = Constant.BASE_URL +"Getcontractbydevicetype_status.aspx?companyId="+companyId +"&partnerid="+partnerID+"&appfrom=elmenia";
            new AsynTaskAllCustomerVehicle().execute(url);
        }
    }
    /*
        method for getting CompanyID stored in shared preference
        @return companyId
     */
    public int getCompanyIdShared() {
        SharedPreferences preferences = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
        String company_id = preferences.getString("companyID", "");
        // parseInt throws NumberFormatException if nothing numeric is stored under companyID, and
        // requestForAvailableVehicle does not catch it.
        return Integer.parseInt(company_id);
    }
    /**
     * Left empty, so the back key neither closes the activity nor pops the fragments that
     * fragmentNavigation put on the back stack; the home icon is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        // The home icon is the only view given this listener; it opens ContractHome and finishes
        // this activity so it is not left beneath.
        if(view.getId()==R.id.imageview_layout_home_homeicon){
            Intent ob = new Intent(Locate.this, ContractHome.class);
            startActivity(ob);
            finish();
        }
    }

    /**
     * Called by LocateList with the raw locate response, which is passed unchanged as the
     * vehicleid parameter. The progress started by LocateList is stopped in
     * AsynTaskAvailableCustomerSecond, or here when offline.
     */
    @Override
    public void sendData(String response) {
        SharedPreferences preferences = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
        String partnerID = preferences.getString("partnerID","");
        if (InternetConnectionCheck.isOnLine(Locate.this)) {
            String url = Constant.BASE_URL + "getmultivehicledata.aspx?vehicleid="+response +"&partnerid="+partnerID+"&appfrom=elmenia";
            new AsynTaskAvailableCustomerSecond().execute(url);
        } else {
            Message.stopProgress();
        }
    }

    /**
     * Swaps the fragment shown in linearLayoutList, tagged with fragmentName, and records the swap
     * on the back stack; a null fragment changes nothing.
     */
    public void fragmentNavigation(Fragment fragment, int id, String fragmentName) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.linearLayoutList, fragment, fragmentName);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }
    }

    /**
     * Called from LocateList.onActivityCreated to end the progress that AsynTaskAllCustomerVehicle
     * started, once the list is on screen.
     */
    public void notifyForProgressBar(){
        Message.stopProgress();
    }

    /**
     * Async call for getting ALl Customer Vehicle details
     */
    class AsynTaskAllCustomerVehicle extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This progress stays up through a successful parse; it is stopped in onPostExecute's
            // other branches or later by LocateList via notifyForProgressBar.
            Message.startProgress(Locate.this);

        }

        @Override
        protected String doInBackground(String... uri) {
            return HttpManager.getData(uri[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // "No Contract Found" shows the Blank fragment with the server text as its "edttext"
            // argument. A response containing "[{" is taken as a JSON array of contracts. A failed
            // request (null), an empty or any other response closes the progress and says so.
            if (response != null && response.contains("No Contract Found")) {
                Bundle args = new Bundle();
                args.putString("edttext",response);
                Blank blank = new Blank();
                blank.setArguments(args);
                fragmentNavigation(blank, 2, "FRAGMENTBLANK");
                Message.stopProgress();
            } else if (response != null && response.contains("[{")) {
                // The no-contract test runs first, so a reply containing both texts shows the
                // Blank fragment; here the progress is left running for LocateList to stop.
                updateRequestStatus(response);
            } else {
                Message.stopProgress();
                Message.dataNotFoundAlert(Locate.this);
            }
        }

        /**
         * Parses the response and shows the contract list.
         *
         * @param response
         */
        private void updateRequestStatus(String response) {
            // Stored before addFragment so that LocateList's adapter finds the list when its view
            // is created.
            contractModelArrayList = parseFeedCategory(response);
            addFragment();
        }

        private void addFragment() {
            LocateList locateList = new LocateList();
            fragmentNavigation(locateList, 1, "FRAGMENTLOCATELIST");
        }

        /**
         * Parsing received data
         *
         * @param content
         * @return the parsed contracts, or null if the data could not be parsed
         */
        public List<ContractModel> parseFeedCategory(String content) {
            List<ContractModel> arrayList= new ArrayList<ContractModel>();
            try{
                // A reply that merely contains [{ but is not a JSON array fails here, and any
                // missing key or wrongly typed value in any element discards the whole result, not
                // just that element.
                JSONArray array = new JSONArray(content);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i <array.length() ; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int contractId = jsonObject.getInt("ContractID");
                    String vehicelName = jsonObject.getString("UserNick");
                    String customerName = jsonObject.getString("Name");
                    String loanNumber = jsonObject.getString("LoanNo");
                    String nexduedate = jsonObject.getString("NextDueDate");
                    String deviceType = jsonObject.getString("Devicetype");
                    ContractModel model = new ContractModel();
                    model.setContractId(contractId);
                    model.setVehicelName(vehicelName);
                    model.setCustomerName(customerName);
                    model.setLoanNumber(loanNumber);
                    model.setNexDueDate(nexduedate);
                    model.setDeviceType(deviceType);
                    arrayList.add(model);
                    sb.append(model.getContractId()+"\n"+model.getVehicelName()+"\n"+model.getCustomerName()+"\n"+model.getLoanNumber());

                }
            }catch (JSONException je){
                Message.parsingAlert(Locate.this);
                return null;
            }
            return arrayList;
        }
    }
    class AsynTaskAvailableCustomerSecond extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            return HttpManager.getData(uri[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // A null response makes this call throw, and the catch below turns that into the
                // Map Data Not Available dialog; the two server texts, compared ignoring case,
                // only close the progress.
                if (response.equalsIgnoreCase("Please try again") || response.equalsIgnoreCase("error")) {
                    Message.stopProgress();
                } else {
                    updateRequestStatusSecond(response);
                }
            }catch (Exception e){
                // Any exception from parsing or showing the result, including a null modelObject
                // in updateRequestStatusSecond, ends here.
                Message.stopProgress();
                Message.showDialog(Locate.this,"Map Data Not Available");
            }
        }

        /**
         * Parses the vehicle data and shows the vehicle's position, or reports when no map data
         * is available.
         *
         * @param response
         */
        private void updateRequestStatusSecond(String response) {
            modelObject = parseFeedCategorySecond(response);
            // Either coordinate equal to 0.0 counts as no position: latitude 0.0 with longitude
            // 31.2 shows the dialog, while 30.1 with 31.2 goes to the alert.
            if(modelObject.getLatitude()==latitude || modelObject.getLongitude()==longitude) {
                Message.stopProgress();
                Message.showDialog(Locate.this,"Map Data Not Available");
            } else {
                Message.stopProgress();
                // Each coordinate is printed with six decimals in the default locale, so 30.1 and
                // 31.2 become 30.100000/31.200000 below the location text.
                Message.customiseAlert(Locate.this, modelObject.getVehicelName(), modelObject.getLocation() + "\n"
                        + String.format("%.6f", modelObject.getLatitude()) + "/" + String.format("%.6f", modelObject.getLongitude()));
            }

        }


        /**
         * Parsing received data
         *
         * @param content
         * @return the last parsed vehicle, or null if the data could not be parsed
         */
        public ContractModel parseFeedCategorySecond(String content) {
            // Stays null for an empty array.
            ContractModel array = null;
            try{
                JSONArray jsonArray = new JSONArray(content);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i <jsonArray.length() ; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A missing key or a non-numeric coordinate or speed throws JSONException, and
                    // the method then returns null.
                    double latitude = jsonObject.getDouble("LatestLatitude");
                    double longitude = jsonObject.getDouble("LatestLongitude");
                    int speed = jsonObject.getInt("LatestSpeed");
                    String location = jsonObject.getString("LastLocation");
                    String vehicelname = jsonObject.getString("UserNick");
                    String ignition = jsonObject.getString("LastIgnition");
                    array = new ContractModel();
                    array.setLatitude(latitude);
                    array.setLongitude(longitude);
                    array.setSpeed(speed);
                    array.setLocation(location);
                    array.setVehicelName(vehicelname);
                    array.setIgnition(ignition);
                    sb.append(array.getLatitude()+"\n"+array.getLongitude()+"\n"+array.getSpeed()+"\n"+array.getLocation()+"\n"+array.getVehicelName()+"\n"+array.getIgnition());

                }
            }catch (JSONException je){
                return null;
            }

            return array;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
