/*
 * Gates app start on runtime permissions and then routes the user after a two-second delay.
 * onCreate calls validatePermissions; if location, camera and read-storage access are already
 * granted, or the platform predates runtime permissions, init runs at once, otherwise the system
 * request is made and onRequestPermissionsResult decides whether to call init or show a dialog.
 * init reads the auto-login flag, user type ID and service string from shared preferences and
 * starts the matching home screen, or the login screen when nothing matches.
 */
package app.elvetec.management;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.elmenia.clientapp.ElmeniaHome;

public class Splash extends Activity {
    /**
     * Request code passed with the permission request; onRequestPermissionsResult does not compare
     * it.
     */
    private static final int INITIAL_REQUEST = 1337;
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Delay in milliseconds before init's runnable routes away from the splash screen.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);

        if (validatePermissions()) {
            init();
        }
    }

    /**
     * The Handler is created on the main thread, so the routing runs there after the delay; each
     * branch finishes this activity so Back does not return to the splash.
     */
    public void init() {
        /* New Handler to start the Menu-Activity
         * and close this Splash-Screen after some seconds.*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
                Boolean isAutoLogin = sharedPreferences.getBoolean(Constants.AUTOLOGIN, false);
                sharedPreferences.getString(Constants.USERTYPE, "");
                String UserTypeID = sharedPreferences.getString(Constants.USERTYPEID, "");
                String Service = sharedPreferences.getString(Constants.SERVICE, "");

                // Routing, checked in order: type "4" or "16" with a service holding both
                // "elmenia" and "sekurit", or either "sekurit" or "sekurtrack", goes to
                // MainActivity; a service exactly "elmenia" goes to ElmeniaHome; type "3" goes to
                // MainActivity whatever the service. For example type "16" with service
                // "elmenia,x" matches nothing and falls through to login, as does auto-login off.
                if(isAutoLogin) {
                    if(UserTypeID.equals("4") || UserTypeID.equals("16")) {
                        if(Service.contains("elmenia") && Service.contains("sekurit")) {
                            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainIntent);
                            finish();
                            return;
                        }
                        else if(Service.contains("sekurit") || Service.contains("sekurtrack")){
                            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainIntent);
                            finish();
                            return;
                        }
                        else if(Service.equals("elmenia")){
                            Intent mainIntent = new Intent(getApplicationContext(), ElmeniaHome.class);
                            startActivity(mainIntent);
                            finish();
                            return;
                        }
                    }
                    else if (UserTypeID.equals("3")){
                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                        return;
                    }
                }
                // no auto-login target matched: go to login
                Intent mainIntent = new Intent(Splash.this, LoginActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /************************************************ request permission ********************************************************************/
    @SuppressLint("NewApi")
    public boolean validatePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Only three of the four requested permissions are checked here; write storage is
        // requested but not required before init runs.
        if (!canAccessLocation() || !canAccessCamera() || !canAccessStorage()) {
            requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // init runs as soon as the three checked permissions are held; the steps below only decide
        // which dialog, if any, to show.
        if (canAccessLocation() && canAccessCamera() && canAccessStorage()) {
            init();
        }

        // An empty permissions array means the request was interrupted, so no result is acted on.
        if (permissions.length == 0) {
            return;
        }

        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            boolean somePermissionsPermanentlyDenied =false;

            // Per permission: when the system would not show a rationale, the permission is
            // flagged for the settings dialog; when it would, a granted permission calls init and
            // a denied one flags the retry dialog.
            for (String permission : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    somePermissionsPermanentlyDenied = true;
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        init();
                    } else {
                        somePermissionsForeverDenied = true;
                    }
                }
            }

            // The retry dialog wins when both flags are set; its Ok calls validatePermissions,
            // which requests again, and Cancel finishes the activity. Neither dialog can be
            // dismissed without a button.
            if(somePermissionsForeverDenied){
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("You must have enable all services for ElveTec Management")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                validatePermissions();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create();
                alertDialog.show();
            } else if(somePermissionsPermanentlyDenied) {
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("You must have enable all services for ElveTec Management")
                        .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's system details page so permissions can be
                                // changed there; Cancel instead finishes the activity.
                                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create();
                alertDialog.show();
            }
        }
    }

    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean canAccessCamera() {
        return (hasPermission(Manifest.permission.CAMERA));
    }

    private boolean canAccessStorage() {
        return (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        // checkSelfPermission needs API 23; callers reach it only after validatePermissions'
        // version check or from the result callback, which only follows a request made on API 23
        // or later.
        return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm));
    }
}
