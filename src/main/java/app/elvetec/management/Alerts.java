/*
 * Loads the alert list for the stored user from the server, parses it into a shared static list,
 * and then builds a three-tab pager whose fragments each filter that list by type. onCreate starts
 * a RequestTask with a URL built from the saved username and partner id. The filter button opens
 * Filters for a result, and a successful result carries a new URL that is fetched the same way.
 * ParseData fills the list and the Filters vehicle nickname choices, resets the stored unread
 * count and the launcher badge, and only then attaches the pager adapter, so the tab fragments are
 * created after the list is filled.
 */
package app.elvetec.management;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import app.elvetec.management.Model.NotificationModel;
import apps.elmenia.HttpManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alerts extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Shared with the tab fragments, which read it directly when they build their views; ParseData
     * clears and refills it on each response it parses.
     */
    static ArrayList<NotificationModel> list = new ArrayList<>();
    /**
     * Receives a full copy of list at the end of each parse that completes without a JSON error.
     */
    static ArrayList<NotificationModel> filterList = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult for the Filters screen and checked again in
     * onActivityResult.
     */
    int FILTER = 1;
    ProgressDialog pdlg;
    /**
     * Stays 0 until the first parse completes; while it is 0, ParseData rebuilds the Filters
     * nickname choices, so later filtered loads leave those choices as they were after the first
     * load.
     */
    int SpinnerFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alerts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);


        SharedPreferences shref = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
        String partnerid = shref.getString(Constants.PARTNERID, "");
        String userName = shref.getString(Constants.USERNAME, "");

        // The query combines the saved username and partner id; the task turns any spaces in the
        // finished URL into %20 before sending it.
        String API = Constants.BASEIP_OLD + "alertlist.aspx?username=" + userName + "&partnerid=" + partnerid +
                "&app=sekurit&appfrom=sekurit";

        new RequestTask().execute(API);

        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), Filters.class), FILTER);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful Filters result with this request code triggers a reload; a cancelled
        // filter keeps the current list.
        if (resultCode == RESULT_OK) {
            if (requestCode == FILTER) {

                // Filters returns a complete request URL under "URL", so this activity does not
                // build the filtered query itself.
                String URL = data.getStringExtra("URL");

                new RequestTask().execute(URL);
            }
        }
    }

    /**
     * RequestTask class. Class to perform UI actions based on async response
     */
    class RequestTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Each run creates a new spinner dialog stored in pdlg, which onPostExecute cancels
            // when the response arrives.
            pdlg = new ProgressDialog(Alerts.this);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdlg.setMessage("Loading...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            // Only the first URL is used; spaces become %20 so that values containing spaces stay
            // inside one query parameter.
            return HttpManager.getData(uri[0].replaceAll(" ", "%20"));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Exceptions other than JSON errors, which ParseData handles itself, end in a generic
            // toast instead of stopping the activity.
            try {
                pdlg.cancel();
                if (result == "") {
                    Toast.makeText(getApplicationContext(), "Server not responding", Toast.LENGTH_SHORT).show();

                } else {
                    ParseData(result);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Clears both lists, then keeps each array entry that has a vehicle nickname or whose type is
     * "notifications", copying nine fields plus the optional "Msg". An entry with an empty
     * nickname and type "alerts" is dropped, while the same entry with type "notifications" is
     * kept. A missing required key throws JSONException, which is printed, leaves the current
     * pager adapter in place, and can leave list partly filled.
     */
    private void ParseData(String response) {
        try {

            JSONArray array = new JSONArray(response);
            list.clear();
            filterList.clear();
            if (SpinnerFlag == 0) {
                Filters.VehicleNicknameSpinner.clear();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);
                // entries without a vehicle are kept only when they are notifications
                if (!jsonObject.getString("VehicleNickname").equals("") || jsonObject.getString("type").equals("notifications")) {
                    NotificationModel notificationModel = new NotificationModel();
                    notificationModel.setVehicleNickname(jsonObject.getString("VehicleNickname"));
                    notificationModel.setVehicleRegistration(jsonObject.getString("VehicleRegistration"));
                    notificationModel.setAlertreason(jsonObject.getString("Alertreason"));
                    notificationModel.setSpeed(jsonObject.getString("Speed"));
                    notificationModel.setTime(jsonObject.getString("Time"));
                    notificationModel.setImageURL(jsonObject.getString("imageurl"));
                    notificationModel.setLatitude(jsonObject.getString("latitude"));
                    notificationModel.setLongitude(jsonObject.getString("longitude"));
                    notificationModel.setType(jsonObject.getString("type"));
                    if (jsonObject.has("Msg")) {
                        notificationModel.setMessage(jsonObject.getString("Msg"));
                    }

                    list.add(notificationModel);
                    if (SpinnerFlag == 0) {
                        // Each nickname is added once, in the order first seen; a kept
                        // "notifications" entry with an empty nickname adds an empty choice.
                        if (!Filters.VehicleNicknameSpinner.contains(jsonObject.getString("VehicleNickname"))) {
                            Filters.VehicleNicknameSpinner.add(jsonObject.getString("VehicleNickname"));
                        }
                    }
                }
            }

            // Loading the list counts as reading it: the stored unread count is set to 0 and the
            // launcher badge is removed through ShortcutBadger.
            SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).edit();
            editor.putInt(Constants.UNREAD_COUNT, 0);
            editor.commit();
            ShortcutBadger.removeCount(getApplicationContext());
            // Setting the adapter here, only after list is filled, is what makes the tabs appear,
            // and it is done again on every parse.
            SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(sectionPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Marks the nickname choices as built so later filtered loads do not replace them.
            SpinnerFlag = 1;
            filterList.addAll(list);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Maps positions 0, 1 and 2 to the alerts, alarm and notifications fragments, and gives each
     * its type string under the "Type" argument.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // This default is kept only for positions outside 0 to 2, which getCount never
            // produces.
            Fragment fragment = new AlertsFragment();
            switch (position) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "alerts");
                    fragment = new AlertsFragment();
                    fragment.setArguments(bundle);
                    break;

                case 1:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Type", "alarm");
                    fragment = new AlarmFragment();
                    fragment.setArguments(bundle1);

                    break;
                case 2:
                    Bundle userState = new Bundle();
                    userState.putString("Type", "notifications");
                    fragment = new NotificationFragment();
                    fragment.setArguments(userState);

                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Alert";
                case 1:
                    return "Alarm";
                case 2:
                    return "Notification";
            }
            // Fallback title for any position outside the three tabs.
            return "Alert";
        }

    }

}
