/*
 * Shows the signed-in manager's vehicles in a searchable list. onCreate builds the screen, wires
 * the search box to the adapter's filter and sets up the header home icon and the bottom bar, then
 * calls requestForTrackingData. That method reads company, user and partner ids from the
 * "ElveTecPref" preferences, builds a query URL and runs AsynTaskTrackingData. The task shows
 * progress, fetches the response off the UI thread, then either reports an error, reveals the
 * no-data view, or parses a JSON array into the static list and binds a new adapter.
 */
package apps.elmenia.tracking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import apps.elmenia.Adapter.HistoyTrackListAdapter;
import apps.elmenia.Constant;
import apps.elmenia.HttpManager;
import apps.elmenia.InternetConnectionCheck;
import apps.elmenia.Message;
import apps.elmenia.Model.HistoryDataModel;
import apps.elmenia.R;
import apps.elmenia.ElmeNiaManagementHome;
import apps.elmenia.contract.ContractHome;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackHome extends FragmentActivity implements View.OnClickListener
  {

    /**
     * Static, so it belongs to the class rather than this screen instance and is replaced
     * wholesale by each parse.
     */
    public static  ArrayList<HistoryDataModel> list;
    /**
     * Reset to a fresh, empty model on every onCreate.
     */
    public static HistoryDataModel modelObject;

    ListView listView;

      /**
       * Stays null until ParseData builds it, which is why the search watcher checks it before
       * filtering.
       */
      HistoyTrackListAdapter adapter;

      ProgressDialog mProgressDlg,mProgressDlgSecond;
      SharedPreferences sharedpreferences;

      public double latitude = 0.0;
      public double longitude = 0.0;

      ImageView imageview_home;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Must come before setContentView, because Android rejects window feature requests once
          // content has been added.
          this.requestWindowFeature(Window.FEATURE_NO_TITLE);

          setContentView(R.layout.home_track);

          listView = (ListView)findViewById(R.id.listview);
          final EditText EditTextSearch=(EditText)findViewById(R.id.editextsearch);
          EditTextSearch.addTextChangedListener(new TextWatcher() {
              public void afterTextChanged(Editable s) {
              }

              public void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {
              }

              public void onTextChanged(CharSequence s, int start,
                                        int before, int count) {
                  // the adapter only exists once the vehicle list has loaded
                  if (adapter != null) {
                      adapter.getFilter().filter(s);
                  }
              }
          });


          // Keeps the keyboard closed when the screen opens, even though the search field is on
          // screen.
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


          modelObject = new HistoryDataModel();
          View firstheaderview = findViewById(R.id.headerviewfirst);

          // The home icon is looked up inside the included header view, so its id is resolved
          // within that subtree.
          ImageView imageview_home = (ImageView) firstheaderview.findViewById(R.id.home);
          imageview_home.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  startActivity(new Intent(TrackHome.this, ElmeNiaManagementHome.class));
                  // Finishing here removes this screen from the back stack, so Back from the home
                  // screen does not return to it.
                  finish();
              }
          });
          new BottomBarTrack(TrackHome.this);
          // A fresh load starts on every onCreate, including re-creation after a configuration
          // change.
          requestForTrackingData();
      }


      private void requestForTrackingData() {
          // When offline nothing is requested and no message is shown, so the list simply stays
          // empty.
          if (InternetConnectionCheck.isOnLine(TrackHome.this)) {

              sharedpreferences = getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
              // Missing preferences default to empty strings, which then appear as empty query
              // parameters.
              String companyID = sharedpreferences.getString("companyID", "");
              String userName = sharedpreferences.getString("userName", "");
              String partner_id = sharedpreferences.getString("partnerID", "");

              // Example: userName "ops", companyID "7", partnerID "3" gives BASE_URL +
              // "getvehicledetailsbyusernamejson.aspx?userName=ops&companyid=7&usertype=manager&partnerid=3&appfrom=elmenia".
              String url = Constant.BASE_URL +"getvehicledetailsbyusernamejson.aspx?userName="+userName+"" +
                      "&companyid="+companyID+"" +
                      "&usertype=manager&partnerid="+partner_id+"&appfrom=elmenia";

              AsynTaskTrackingData getDataAsynTask = new AsynTaskTrackingData();
              getDataAsynTask.execute(url);
          }
      }

      /**
       * Being an inner class lets it reach the activity's list view, adapter and progress helpers
       * directly.
       */
      class AsynTaskTrackingData extends AsyncTask<String, String, String> {

          @Override
          protected void onPreExecute() {
              super.onPreExecute();
              startProgressBar();
          }

          @Override
          protected String doInBackground(String... params) {

              // Runs on a background thread; the raw response string is handed unchanged to
              // onPostExecute on the UI thread.
              return HttpManager.getData(params[0]);
          }

          @Override
          protected void onPostExecute(String result) {
              super.onPostExecute(result);
              try {
                  if (result.equals("error")) {
                      stopProgressBar();
                      Message.showDialog(TrackHome.this,"Something went wrong");
                  }
                  // The server's no-vehicle reply shows the empty-state view instead of a dialog.
                  if (result.equals("No Vehicle Found")) {
                      stopProgressBar();
                      findViewById(R.id.no_data_found).setVisibility(View.VISIBLE);

                  } else if (!result.equalsIgnoreCase("")) {
                      // Any other non-empty text is treated as a JSON array of vehicles; the
                      // progress indicator is stopped only after binding.
                      ParseData(result);
                      stopProgressBar();
                  } else {
                      stopProgressBar();
                      Message.showDialog(TrackHome.this,result);
                  }
              } catch (Exception e) {
                  e.printStackTrace();
                  stopProgressBar();
                  Message.dataNotFoundAlert(TrackHome.this);
              }
          }

          /**
           * list is replaced before parsing, so a malformed response leaves it empty while the
           * previously bound adapter stays on screen.
           */
          private void ParseData(String result) {
              try {
                  list = new ArrayList<HistoryDataModel>();
                  JSONArray jsonarray = new JSONArray(result);
                  for (int i = 0; i < jsonarray.length(); i++) {

                      HistoryDataModel vehicleObject = new HistoryDataModel();
                      JSONObject object = jsonarray.getJSONObject(i);
                      // getString and getDouble throw when a key is missing or not convertible, so
                      // one bad entry aborts the loop and no adapter is set.
                      vehicleObject.setVehicleId(object.getString("VehicleID"));
                      vehicleObject.setVehicleName(object.getString("UserNick"));
                      vehicleObject.setPlateNumber(object.getString("PlateNumber"));
                      vehicleObject.setStatus(object.getString("LastEnableDisable"));
                      vehicleObject.setLocation(object.getString("LastLocation"));
                      vehicleObject.setTime(object.getString("Time"));
                      vehicleObject.setLatitude(object.getDouble("LatestLatitude"));
                      vehicleObject.setLongitude(object.getDouble("LatestLongitude"));
                      vehicleObject.setSerialNumber(object.getString("serialnumber"));
                      vehicleObject.setDeviceType(object.getString("Devicetype"));
                      list.add(vehicleObject);
                  }

                  // A new adapter each load; setting it replaces the earlier one, and later search
                  // text filters this one.
                  adapter = new HistoyTrackListAdapter(getApplicationContext(),list);
                  listView.setAdapter(adapter);
              } catch (JSONException e) {

                  e.printStackTrace();
              }
          }
      }

      @Override
      public void onClick(View v) {
          // Any view registered with this activity as its click listener opens the contract screen
          // and closes this one.
          startActivity(new Intent(this, ContractHome.class));
          finish();
      }

      public void startProgressBar() {
          Message.startProgress(TrackHome.this);
      }

      public void stopProgressBar() {
          Message.stopProgress();
      }


  }
