/*
 * Full-screen splash that makes sure the app holds fine location, camera and storage permissions,
 * then opens the login activity after a two-second delay. onCreate calls validatePermissions,
 * which either returns true at once so init runs, or asks the user. onRequestPermissionsResult
 * then runs init only when all three permissions are granted.
 */
package com.elmenia.clientapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class Splash extends Activity {
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult does not check it.
     */
    private static final int INITIAL_REQUEST = 1337;
    private static final String[] INITIAL_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        if (validatePermissions()) {
            init();
        }
    }

    public void init() {
        // The Handler uses the main thread's looper, so run() executes on the UI thread 2000 ms
        // later and finish() takes the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the login activity
                startActivity(new Intent(getApplicationContext(), app.elvetec.management.LoginActivity.class));

                // close this activity
                finish();
            }
        }, 2000L);
    }

    @SuppressLint("NewApi")
    public boolean validatePermissions() {
        // Below Android M, permissions are granted at install time, so no runtime check or request
        // is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return (true);
        } else if (canAccessLocation() && canAccessCamera() && canAccessStorage()) {
            return (true);
        } else {
            // The request is asynchronous. Returning false keeps onCreate from calling init, which
            // is left to onRequestPermissionsResult.
            requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
            return (false);
        }
    }


    @Override
    public void onRequestPermissionsResult(int initialRequest, String[] identifiers, int[] results) {
        // Checks the permissions again instead of reading results. If any of the three is denied,
        // init never runs and the splash stays on screen.
        if (canAccessLocation() && canAccessCamera() && canAccessStorage()) {
            init();
        }

    }

    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean canAccessCamera() {
        return (hasPermission(Manifest.permission.CAMERA));
    }

    private boolean canAccessStorage() {
        return (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm));
    }
}
