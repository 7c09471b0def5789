/*
 * Main menu screen of the app. On creation it checks connectivity. When online it starts a version
 * check and a permission fetch; offline it shows a toast and applies checkPermission's layout
 * rules directly. It reads the user name, partner id, OBD count, service and user type id from
 * shared preferences, and most buttons open VehicleListActivity with a "command" extra and a
 * server-relative "url" extra built from those values. The static Permission string, filled by
 * GetPermission, gates enable, disable and locate in the click handlers, and GetPermission ends by
 * calling checkPermission, whose visibility changes override its own.
 */
package app.elvetec.management;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.zenvevik.bt.Home;
import apps.elmenia.HttpManager;
import apps.elmenia.Message;

import com.elmenia.clientapp.CheckOnlineStatus;
import com.elmenia.clientapp.ElmeniaHome;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    ImageView iv;
    SharedPreferences sp;
    /**
     * Preference values copied in onCreate; each stays an empty string when its key is missing,
     * and the click handlers concatenate them into the request urls.
     */
    String UserName = "" ;
    String PartnerID = "" ;
    String obdcount = "";
    String service = "";
    String userType = "" ;
    String userTypeId = "";
    /**
     * Trimmed permission text from the server, empty until GetPermission completes, so a click on
     * a gated button before then takes the denial branch. Being static, it keeps its value across
     * new instances of this activity in the same process, since onCreate never resets it.
     */
    public static String Permission = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both tasks are started only when online; offline, Permission keeps whatever it already
        // held, which is empty in a fresh process.
        if (new CheckOnlineStatus(MainActivity.this).isOnLine()) {
            new UpdateAppTask().execute();
            new GetPermission().execute();

        }else {
            Toast.makeText(getApplicationContext(),"Please check your internet connection", Toast.LENGTH_SHORT).show();
            checkPermission() ;

        }

        // sp must be assigned here before any logout click, because UpdateToken reads this field
        // rather than opening the preferences itself.
        sp = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
        UserName = sp.getString(Constants.USERNAME,"");
        PartnerID = sp.getString(Constants.PARTNERID,"");
        obdcount = sp.getString(Constants.OBDCOUNT,"");
        userType = sp.getString(Constants.USERTYPE,"");
        service = sp.getString(Constants.SERVICE,"");
		userTypeId = sp.getString(Constants.USERTYPEID,"");


        findViewById(R.id.llcontract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ElmeniaHome.class));
            }
        });

        findViewById(R.id.logOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateToken().execute();
            }
        });

        findViewById(R.id.llNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Alerts.class));
            }
        });

        findViewById(R.id.llNotification2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Alerts.class));
            }
        });

        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Alerts.class));
            }
        });

        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(),SettingActivity.class));
            }
        });



        findViewById(R.id.enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Substring test on the server text: a result such as "11,20" passes, as does
                // exactly "all"; anything else shows a denial dialog, with Spanish text for
                // partner "104".
                if (Permission.contains("20") || Permission.trim().equals("all")){
                    startActivity(new Intent(getApplicationContext(),VehicleListActivity.class).putExtra("command", "StandardImmobilizerOn").putExtra("url", "getvehiclebyusernameforstaterjson.aspx?username=" + UserName + "&partnerid=" + PartnerID+"&app=sekurit"));
                }else {

                    // Here partner "104" gets the email variant of the permission dialog with the
                    // Spanish message.
                    if (PartnerID.equals("104")){
                        Message.PermissionDialogWithEmail(MainActivity.this, getString(R.string.not_available_msg_enable_disable_spanish));
                    }else {
                        Message.PermissionDialog(MainActivity.this, getString(R.string.not_available_msg_enable_disable));
                    }

                }

            }
        });

        findViewById(R.id.disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same gate as the enable button; only the command extra differs.
                if (Permission.contains("20") || Permission.trim().equals("all")){
                    startActivity(new Intent(getApplicationContext(), VehicleListActivity.class).putExtra("command", "StandardImmobilizerOff").putExtra("url", "getvehiclebyusernameforstaterjson.aspx?username=" + UserName + "&partnerid=" + PartnerID+"&app=sekurit"));
                }else {
                    if (PartnerID.equals("104")){
                        Message.PermissionDialog(MainActivity.this, getString(R.string.not_available_msg_enable_disable_spanish));
                    }else {
                        Message.PermissionDialog(MainActivity.this, getString(R.string.not_available_msg_enable_disable));
                    }

                }
            }
        });

        findViewById(R.id.navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyLocationListener locationListener = new MyLocationListener(MainActivity.this);
                Location location = locationListener.getLocation();
                // Stays 0,0 when no location is available, so the map still opens with that start
                // point.
                float latitude = 0.0f;
                float longitude = 0.0f;

                if (location != null) {
                    latitude = (float) location.getLatitude();
                    longitude = (float) location.getLongitude();
                }

                // Locale.ENGLISH keeps a dot as the decimal separator, e.g. 12.5 becomes
                // "12.500000" rather than "12,500000" in comma locales, which would split the
                // coordinate pair.
                String mapsUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&saddr=%f,%f (%s)", latitude, longitude, "Your location");

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapsUrl));
                // Targets the Google Maps activity explicitly. If that is not installed, the catch
                // retries the same url without a target class, and only when nothing can handle it
                // is a toast shown.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapsUrl));
                        startActivity(unrestrictedIntent);
                    } catch (ActivityNotFoundException innerEx) {
                        Toast.makeText(MainActivity.this, "Please install a maps application", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        findViewById(R.id.arm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arm and disarm have no Permission check in their handlers; GetPermission makes
                // their rows visible when the result contains "24" or is "all".
                startActivity(new Intent(getApplicationContext(), VehicleListActivity.class).putExtra("command", "arm").putExtra("url", "getarmdisarmvehicle.aspx?type=disarm&username=" + UserName + "&partnerid=" + PartnerID+"&app=sekurit"));
            }
        });



        findViewById(R.id.disarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), VehicleListActivity.class).putExtra("command", "disarm").putExtra("url","getarmdisarmvehicle.aspx?type=arm&username=" + UserName + "&partnerid=" + PartnerID+"&app=sekurit"));
            }
        });

        findViewById(R.id.viewHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty command together with the general vehicle list url.
                startActivity(new Intent(getApplicationContext(), VehicleListActivity.class).putExtra("command", "").putExtra("url", "getvehiclebyusernamejson.aspx?username=" + UserName + "&partnerid=" + PartnerID+"&app=sekurit"));
            }
        });
        findViewById(R.id.locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locate is gated on code "11" or "all", with the same per-partner denial texts as
                // enable.
                if (Permission.contains("11") || Permission.trim().equals("all")){
                    startActivity(new Intent(getApplicationContext(), VehicleListActivity.class).putExtra("command", "Track").putExtra("url", "getvehicleforlocatejson.aspx?username=" + UserName + "&partnerid=" + PartnerID+"&app=sekurit"));
                }else {
                    if (PartnerID.equals("104")){
                        Message.PermissionDialog(MainActivity.this, getString(R.string.not_available_msg_locate_spanish));
                    }else {
                        Message.PermissionDialog(MainActivity.this, getString(R.string.not_available_msg_locate));
                    }

                }
            }
        });

        findViewById(R.id.llobd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Home.class));
            }
        });

    }

    class GetPermission extends AsyncTask<String,String,String>{

        /**
         * Shown in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        ProgressDialog pdlg ;

        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(MainActivity.this);
            pdlg.setMessage("please wait...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and reads the preferences itself instead of the activity
            // fields.
            SharedPreferences prefs = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
            return HttpManager.getData(Constants.BASEIP + "getpermissionbyusername.aspx?username=" + prefs.getString(Constants.USERNAME,"") + "&partnerid=" + prefs.getString(Constants.PARTNERID,"") + "&app=sekurit");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pdlg.dismiss();

            // A null result is stored as empty so later contains calls on Permission cannot fail.
            Permission = result == null ? "" : result.trim();


            // Views are only switched on here; with no result they keep their layout visibility.
            if (result != null && !result.equals("")){
                // Module permissions: 20 enable/disable, 24 arm/disarm, 11 locate, "all" grants every module
                if (result.contains("20") || result.trim().equals("all")){
                    findViewById(R.id.rowEnabelDisAbel).setVisibility(View.VISIBLE);
                    findViewById(R.id.llEnabelDisAbelTop).setVisibility(View.VISIBLE);
                }

                if (result.contains("24") || result.trim().equals("all")){
                    findViewById(R.id.rowArmDisAram).setVisibility(View.VISIBLE);
                    findViewById(R.id.armDisArmTop).setVisibility(View.VISIBLE);
                }

                if (result.contains("11") || result.trim().equals("all")){
                    findViewById(R.id.locate).setVisibility(View.VISIBLE);
					// With locate permitted, llNotification3 is hidden and notification is shown,
					// though checkPermission below may hide notification again.
					findViewById(R.id.llNotification3).setVisibility(View.GONE);

					findViewById(R.id.notification).setVisibility(View.VISIBLE);

                }
            }

            // Runs after the changes above so its choices for notification, rowcontractobd and the
            // other shared views take precedence.
            checkPermission();
        }
    }

    /**
     * Restores full opacity on an icon and its label, given their view ids.
     */
    private void EnableByPermission(int image, int text) {

        ((ImageView)findViewById(image)).setAlpha(1F);
        ((TextView)findViewById(text)).setAlpha(1f);

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the home intent in a new task then brings up the launcher
        // whatever lay beneath it.
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Chooses which of the contract/OBD row and the notification entries are shown, from the OBD
     * count, user type id and service strings. Example: obdcount "0", userTypeId "1", service
     * "elmenia" shows rowcontractobd and llNotification and hides notification and llobd; if
     * offline, the row is then hidden again.
     */
    public void checkPermission(){
        // String comparison, so an empty count goes to the else branch like any non-zero count.
        if (obdcount.equals("0")){

			if (userTypeId.equals("3")) {
				findViewById(R.id.rowcontractobd).setVisibility(View.GONE);
				findViewById(R.id.notification).setVisibility(View.VISIBLE);
			}else {
				// Substring match: any service text containing "elmenia" counts.
				if (!service.contains("elmenia")){
					findViewById(R.id.rowcontractobd).setVisibility(View.GONE);
					findViewById(R.id.notification).setVisibility(View.VISIBLE);
				}else {

					findViewById(R.id.rowcontractobd).setVisibility(View.VISIBLE);
					findViewById(R.id.notification).setVisibility(View.GONE);
					findViewById(R.id.llNotification).setVisibility(View.VISIBLE);
					findViewById(R.id.llobd).setVisibility(View.GONE);
					// Connectivity is checked again; offline, the row is hidden even though it was
					// just shown.
					if (!new CheckOnlineStatus(MainActivity.this).isOnLine()) {
						findViewById(R.id.rowcontractobd).setVisibility(View.GONE);
					}
				}
			}


        }else{

			// With a non-zero count and a user type other than "3", the row shows when online, and
			// notification views change only when the service lacks "elmenia".
			if (!userTypeId.equals("3")) {
				findViewById(R.id.rowcontractobd).setVisibility(View.VISIBLE);
				if (!new CheckOnlineStatus(MainActivity.this).isOnLine()) {
					findViewById(R.id.rowcontractobd).setVisibility(View.GONE);
				}

				if (!service.contains("elmenia")) {
					findViewById(R.id.notification).setVisibility(View.GONE);
					findViewById(R.id.llNotification2).setVisibility(View.VISIBLE);
					findViewById(R.id.llcontract).setVisibility(View.GONE);
				}

			}else if (userTypeId.equals("3")) {
				findViewById(R.id.rowcontractobd).setVisibility(View.VISIBLE);
				findViewById(R.id.notification).setVisibility(View.GONE);
				findViewById(R.id.llNotification2).setVisibility(View.VISIBLE);
				findViewById(R.id.llcontract).setVisibility(View.GONE);
				if (!new CheckOnlineStatus(MainActivity.this).isOnLine()) {
					findViewById(R.id.rowcontractobd).setVisibility(View.GONE);
				}
			}
        }
    }

    /**
     * Logout: tells the server the stored token is inactive with stausflag=0. Local login state is
     * cleared only on an "ok" reply; any other reply or null keeps the user signed in and shows a
     * toast.
     */
    class UpdateToken extends AsyncTask<String,String,String>{

        ProgressDialog pdlg ;
        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(MainActivity.this);
            pdlg.setMessage("please wait...");
            pdlg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Uses the activity's sp field, so onCreate must have assigned it before a logout
            // click.
            return HttpManager.getData(Constants.BASEIP+"UpdateIPhoneToken.aspx?username="+ sp.getString(Constants.USERNAME,"")+"&token="+sp.getString(Constants.GCM_TOKEN,"")+"&partnerid="+sp.getString(Constants.PARTNERID,"")+"&stausflag=0&apptype=androidsekuritnonobd");
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdlg.dismiss();

            if (result != null && result.trim().equals("ok")) {
                // Clears the autoLogin flag, then blanks the stored vehicle selection in the
                // separate ElveTecPref file.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("autoLogin", false);
                editor.commit();

                SharedPreferences.Editor editor2 = getSharedPreferences("ElveTecPref", MODE_PRIVATE).edit();
                editor2.putString("vehicle_id", "");
                editor2.putString("serial_no", "");
                editor2.putString("make", "");
                editor2.putString("vehicle_name", "");
                editor2.putString("plate_no", "");
                editor2.commit();

                // NEW_TASK with CLEAR_TASK empties the back stack, so back from the login screen
                // cannot return here.
                startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            } else {
                Toast.makeText(getApplicationContext(),"Please try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Version check: fetches a JSON array and compares the first object's Androidversion with the
     * installed versionName.
     */
    class UpdateAppTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            return HttpManager.getData(Constants.BASEIP+"getappversion.aspx?appname=ZenveVik");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONArray jArray = null;
            // No response means no dialog; the check simply ends.
            if (s == null) {
                return;
            }
            try {
                jArray = new JSONArray(s);
                // An empty array or a missing key throws JSONException, caught below, so no dialog
                // appears.
                JSONObject json_data = jArray.getJSONObject(0);
                String serverAppVersionName = json_data.getString("Androidversion");
                String androidflag = json_data.getString("androidflag");

                try {
                    String installedAppVersion = MainActivity.this.getApplicationContext().getPackageManager()
                            .getPackageInfo(MainActivity.this.getPackageName(), 0).versionName;
                    // Plain string inequality, so any difference prompts, whether the server
                    // version is higher or lower.
                    if (!serverAppVersionName.equals(installedAppVersion)) {
                        SharedPreferences sp = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                        // Date of the last soft-update cancel. The default "0" never equals a
                        // formatted date, so the first check can show the dialog.
                        String date = sp.getString("date", "0");


                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Update");
                        // Not cancelable, so the user must pick Update or Cancel.
                        builder.setCancelable(false);
                        builder.setMessage("New Update is available on Play Store");
                        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                final String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                finish();
                            }

                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // With flag "0", cancel stores today's date so the prompt stays
                                // away for the rest of the day; any other flag closes the activity
                                // on cancel.
                                if (androidflag.equals("0")) {
                                    String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                                    SharedPreferences sp = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
                                    SharedPreferences.Editor spe = sp.edit();
                                    spe.putString("date", date);
                                    spe.commit();
                                } else {
                                    finish();
                                }
                            }
                        });

                        // androidflag "1" always asks; "0" asks at most once a day
                        if (androidflag.equals("1")){
                            builder.show();
                        } else if (!date.equals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())) && androidflag.equals("0")){
                            builder.show();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
