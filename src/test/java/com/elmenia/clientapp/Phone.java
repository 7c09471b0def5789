package com.elmenia.clientapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import support.Env;

/**
 * What the client tests share: the backend stand-in, the client account signed in (the
 * preferences the hub's log-in stores), the phone's position, and the screens the app starts.
 */
class Phone {
    final Backend backend = Env.backend();
    final Application app = RuntimeEnvironment.getApplication();

    Phone() {
        ShowContracts.ContractList.clear();
        Map<String, String> u = backend.data.first("users", "UserName", "client");
        app.getSharedPreferences(Constants.PREF, 0).edit().putString(Constants.USERNAME, "client")
                .putString(Constants.PARTNERID, u.get("PartnerID")).putString(Constants.COMPANYID, u.get("CompanyID"))
                .putString(Constants.CUSTOMERID, u.get("CustomerID")).putBoolean(Constants.AUTOLOGIN, true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.47);
        here.setLongitude(-69.89);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    void stop() {
        backend.stop();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Taps a button of the client's home and starts the screen it opens. */
    <T extends Activity> T from(ElmeniaHome home, int button, Class<T> screen) {
        home.findViewById(button).performClick();
        return next(screen);
    }

    /** Waits for the popup (not a progress dialog) that the app shows next, and returns it. */
    static AlertDialog popup() {
        Env.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts the next screen of this class that the app asked for; fails when there is none. */
    <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    Intent started(Class<?> screen) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        fail("not started: " + screen.getSimpleName());
        return null;
    }

    /** Lets the app's timers (Handler.postDelayed) run. */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    int requests(String endpoint) {
        int n = 0;
        for (String r : backend.log) {
            n += r.toLowerCase().startsWith(endpoint.toLowerCase() + "?") ? 1 : 0;
        }
        return n;
    }

    String request(String endpoint) {
        String last = "";
        for (String r : backend.log) {
            last = r.toLowerCase().startsWith(endpoint.toLowerCase() + "?") ? r : last;
        }
        return last;
    }

    /** Presses a button of the dialog. */
    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        Env.await(() -> true);
    }

    static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        return d;
    }

    /** The texts of a view tree, one per line. */
    static String text(View v) {
        return Env.texts(v);
    }

    /** The texts of every row that the list's adapter makes. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(text(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
        }
        return sb.toString();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }
}
