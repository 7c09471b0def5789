/*
 * A geofence menu screen that routes to the list screen or to the drawing map, passing a type
 * extra of "geo" or "lot" that those screens read. The lot_layout section is made visible only for
 * user type ids 3 and 4 stored in shared preferences.
 */
package app.elvetec.management;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Geofence extends Activity implements View.OnClickListener {

    ImageView homeImage;
    TextView add_geofence;
    TextView view_geofence;
    TextView add_geofence_lot;
    TextView view_geofence_lot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geofence);

        homeImage = (ImageView) findViewById(R.id.home);
        add_geofence = (TextView) findViewById(R.id.add_geofence);
        view_geofence = (TextView) findViewById(R.id.view_geofence);
        add_geofence_lot = (TextView) findViewById(R.id.add_geofence_lot);
        view_geofence_lot = (TextView) findViewById(R.id.view_geofence_lot);

        add_geofence.setOnClickListener(this);
        view_geofence.setOnClickListener(this);
        add_geofence_lot.setOnClickListener(this);
        view_geofence_lot.setOnClickListener(this);
        homeImage.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
        // The value is trimmed before comparing, so " 3" also matches. A missing value gives ""
        // and leaves the section as the layout defines it.
        String userTypeID = sharedPreferences.getString(Constants.USERTYPEID, "").trim();
        if (userTypeID.equals("3") || userTypeID.equals("4")) {
            findViewById(R.id.lot_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // View entries open GeofenceList and add entries open GeoFenceMap. The type extra is what
        // GeoFenceMap uses to decide whether a vehicle must be chosen.
        switch (v.getId()) {
            case R.id.view_geofence: {
                Intent intent = new Intent(this, GeofenceList.class);
                intent.putExtra("type", "geo");
                startActivity(intent);
                break;
            }
            case R.id.view_geofence_lot: {
                Intent intent = new Intent(this, GeofenceList.class);
                intent.putExtra("type", "lot");
                startActivity(intent);
                break;
            }
            case R.id.add_geofence_lot: {
                Intent intent = new Intent(this, GeoFenceMap.class);
                intent.putExtra("type", "lot");
                startActivity(intent);
                break;
            }
            case R.id.add_geofence: {
                Intent intent = new Intent(this, GeoFenceMap.class);
                intent.putExtra("type", "geo");
                startActivity(intent);
                break;
            }
            // Home starts MainActivity and finishes this screen so it is not left in the back
            // stack.
            case R.id.home: {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                break;
            }

        }
    }
}
