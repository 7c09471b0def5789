/*
 * Shows a settings menu as a list whose rows pair a title from the setting_list1 string array with
 * an icon from images, and opens a screen or dialog for the tapped row. onCreate reads the user
 * name and partner ID from shared preferences, loads the titles, then setUpTable binds
 * SettingListAdapter and a click listener that switches on the row position. Row order in the
 * string array, the images array and the switch cases must match, since all three are indexed by
 * the same position. The trip setting dialog stores its choice under "trip_data_option" in the
 * same preferences file.
 */
package app.elvetec.management;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import apps.elmenia.Message;

public class SettingActivity extends AppCompatActivity {
    String[] settings = null;           // list from resources in Activity
    /**
     * One icon per row, indexed by list position; getCount uses settings.length, so the string
     * array must not have more than these ten entries or getView fails with an out-of-bounds
     * index.
     */
    int[] images = {R.drawable.svr, R.drawable.map_pin, R.drawable.navigation, R.drawable.view_trip
    ,R.drawable.trip_setting, R.drawable.vehicle, R.drawable.password, R.drawable.information, R.drawable.rate_app, R.drawable.vehicle};
    ListView listView;

    /**
     * Read once in onCreate, defaulting to "" when absent; both are pasted as-is into the vehicle
     * list query strings built in the click handler.
     */
    String UserName, PartnerID;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sharedpreferences = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
        UserName = sharedpreferences.getString(Constants.USERNAME, "");
        PartnerID = sharedpreferences.getString(Constants.PARTNERID, "");

        settings = getResources().getStringArray(R.array.setting_list1);
        // setUpTable needs settings loaded first, because the adapter's row count and titles come
        // from it.
        setUpTable();
    }

    public void setUpTable(){
        listView = (ListView) findViewById(R.id.settingList);
        listView.setAdapter(new SettingListAdapter());
        // handle clicks
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Intent i;
                switch (position) {
                    case 0:
                        i = new Intent(getApplicationContext(), SVR.class);
                        startActivity(i);
                        break;
                    case 1:
                        i = new Intent(getApplicationContext(), Geofence.class);
                        startActivity(i);
                        break;
                    case 2:
                        // Rows 2, 5 and 9 open the same vehicle list screen and differ only in the
                        // "command" extra (Trip, Edit, SpeedLimit); the "url" extra is the same
                        // query for the stored user and partner.
                        i = new Intent(getApplicationContext(), VehicleListActivity.class).putExtra("command", "Trip").putExtra("url", "getvehiclebyusernamejson.aspx?username="+UserName+"&partnerid="+PartnerID+"&app=sekurit");
                        startActivity(i);
                        break;
                    case 3:
                        i = new Intent(getApplicationContext(), MyTripList.class);
                        startActivity(i);
                        break;
                    case 4:
                        setTripDataOption();
                        break;
                    case 5:
                        // Row 5 opens only when the permission value contains "17" or "all";
                        // otherwise a permission dialog is shown, using the email variant and the
                        // Spanish message when the partner ID is "104". getView dims the same row
                        // with the same test.
                        if (!MainActivity.Permission.contains("17") && !MainActivity.Permission.contains("all")) {
                            if (PartnerID.equals("104"))
                                Message.PermissionDialogWithEmail(SettingActivity.this, getString(R.string.not_available_msg_vehicle_editor_spanish));
                            else
                                Message.PermissionDialog(SettingActivity.this, getString(R.string.not_available_msg_vehicle_editor));
                        }
                        else {
                            i = new Intent(getApplicationContext(), VehicleListActivity.class).putExtra("command", "Edit").putExtra("url", "getvehiclebyusernamejson.aspx?username=" + UserName + "&partnerid=" + PartnerID + "&app=sekurit");
                            startActivity(i);
                        }
                        break;
                    case 6:
                        i = new Intent(getApplicationContext(), ChangePassword.class).putExtra("From", "Setting");
                        startActivity(i);
                        break;
                    case 7:
                        i = new Intent(getApplicationContext(), Information.class);
                        startActivity(i);
                        break;
                    case 8:
                        try {
                            // Opens the app's store page by package name; when no app handles the
                            // market scheme, ActivityNotFoundException is caught and the tap does
                            // nothing.
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                    case 9:
                        i = new Intent(getApplicationContext(), VehicleListActivity.class).putExtra("command", "SpeedLimit").putExtra("url", "getvehiclebyusernamejson.aspx?username=" + UserName + "&partnerid=" + PartnerID + "&app=sekurit");
                        startActivity(i);
                        break;
                }
            }
        });
    }

    /**
     * Rows are identified by position alone: getItem and getItemId both return the position
     * itself, and each getView call inflates a new row.
     */
    class SettingListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return settings.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.setting_item, null);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            ImageView imageView =  (ImageView) view.findViewById(R.id.imageView);
            // Half alpha marks the vehicle editor row as unavailable; the row stays clickable, and
            // the click handler shows the permission dialog instead.
            if(position == 5 && !MainActivity.Permission.contains("17") && !MainActivity.Permission.contains("all")) {
                imageView.setAlpha((float) 0.5);
                textView.setAlpha((float) 0.5);
            }
            imageView.setImageResource(images[position]);
            textView.setText(settings[position]);
            return view;
        }
    }


    /**
     * Index into TripOption of the current pick, shared between the single-choice listener and the
     * Set button; it is reloaded from preferences each time the dialog opens.
     */
    int selectedOption = 0;
    /**
     * The stored int is an index into TripOption, default 1, so with nothing saved "Both (Mobile &
     * Device)" is pre-checked; choosing "Device" and pressing Set stores 0 and toasts "Device set
     * successfully!". Cancel closes without writing.
     */
    public  void setTripDataOption(){
        final CharSequence[] TripOption = {"Device", "Both (Mobile & Device)"};
        // start from the stored option so "Set" without a new choice keeps it
        selectedOption = sharedpreferences.getInt("trip_data_option", 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Trip Setting");
        builder.setSingleChoiceItems(TripOption, sharedpreferences.getInt("trip_data_option", 1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int option) {
                        selectedOption = option;
                    }
                });
        builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("trip_data_option", selectedOption);
                // commit writes synchronously, so the value is in place before the toast and
                // before anything later reads "trip_data_option".
                editor.commit();
                Toast.makeText(getApplicationContext(), String.valueOf(TripOption[selectedOption]) +" set  successfully!",Toast.LENGTH_SHORT).show();;
            }
        });

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Lists the two unit names and saves the tapped one as the "Unit" string in the same
     * preferences file; tapping an item both saves and closes the dialog, with no confirm step.
     */
    public void setUnit(){
        final CharSequence[] Units = {"Metric","Imperial"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Units Standard");
        builder.setItems(Units, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                SharedPreferences options = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                SharedPreferences.Editor editor = options.edit();
                editor.putString("Unit", ""+String.valueOf(Units[which]));
                editor.commit();
                Toast.makeText(getApplicationContext(), String.valueOf(Units[which]) +" set  as default Unit!",Toast.LENGTH_SHORT).show();;
            }
        });
        builder.show();
    }
}
