/*
 * Lists the logged-in user's saved trips from the local Database. The username is read from shared
 * preferences and passed to GetTrips. Each returned row map is copied key by key into a
 * VehicleBean. The rows are shown through VehicleListAdapter in its "ViewTrip" mode, or a no-data
 * view is shown when there are none.
 */
package app.elvetec.management;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import app.elvetec.management.Adapter.VehicleListAdapter;
import app.elvetec.management.Model.VehicleBean;

import java.util.ArrayList;
import java.util.HashMap;

public class MyTripList extends Activity {
    ListView listView;
    ArrayList<VehicleBean> list;
    Database db;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        listView = (ListView) findViewById(R.id.vehicleList);
        list = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
        // Falls back to an empty username when none is stored, and that value is passed to
        // GetTrips as is.
        String username = preferences.getString(Constants.USERNAME, "");
        db = new Database(this);
        ArrayList<HashMap<String, String>> lst = db.GetTrips(username);


        for (int i = 0; i < lst.size(); i++) {

            HashMap<String, String> obj = lst.get(i);
            VehicleBean bean = new VehicleBean();
            bean.setVehicleid(obj.get("VehicleId"));
            bean.setVehiclename(obj.get("VehicleName"));
            bean.setLocationPath(obj.get("LocationPath"));
            bean.setPlateNumber(obj.get("PlateNumber"));
            bean.setDate_time(obj.get("Date"));
            list.add(bean);
        }
        // Only one of the two views is made visible. The layout is expected to start with both
        // hidden.
        if(lst.size()==0)
        {
            findViewById(R.id.noData).setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            VehicleListAdapter adapter = new VehicleListAdapter(this, list, "ViewTrip");
            listView.setAdapter(adapter);
            // Lets the list filter by typed text, using whatever filtering VehicleListAdapter
            // provides.
            listView.setTextFilterEnabled(true);
        }

    }
}
