package app.elvetec.management;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Env;

/** The hub tests' helpers: signing in, opening screens, dialogs, lists, the phone's position. */
final class H {

    private H() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
    }

    static void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in on LoginActivity as a user does; returns the screen it opens next. */
    static Intent login(String user, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, user);
        type(login, R.id.password, pass);
        login.findViewById(R.id.login).performClick();
        Env.await(() -> login.isFinishing() || alert() != null);
        return next();
    }

    /** Signs in as the user and opens the dashboard, once its permissions are read. */
    static MainActivity dashboard(String user, String pass) {
        grant();
        login(user, pass);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Env.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return main;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Taps the view and opens the screen it starts. */
    static <T extends Activity> T tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return open(next());
    }

    /** Opens the intent's screen as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The newest alert dialog on screen that is not a progress dialog, or null. */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Waits for an alert dialog and returns its message. */
    static String awaitAlert() {
        Env.await(() -> alert() != null);
        return String.valueOf(shadowOf(alert()).getMessage());
    }

    /** Clicks the view and returns the message of the new alert dialog it shows. */
    static String clickForAlert(Activity a, int id) {
        List<Dialog> old = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        a.findViewById(id).performClick();
        Env.await(() -> alert() != null && !old.contains(alert()));
        return String.valueOf(shadowOf(alert()).getMessage());
    }

    /** Presses the dialog's button, then waits (while time passes) for a new alert dialog; returns its message. */
    static String pressForNext(int which) {
        List<Dialog> old = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        press(which);
        Env.await(() -> {
            later(500);
            return alert() != null && !old.contains(alert());
        });
        return String.valueOf(shadowOf(alert()).getMessage());
    }

    /** Presses the button of the dialog on screen (AlertDialog.BUTTON_POSITIVE, ...). */
    static void press(int which) {
        AlertDialog d = alert();
        d.getButton(which).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list's adapter, once it holds at least n rows. */
    static ListAdapter rows(Activity a, int list, int n) {
        ListView lv = (ListView) a.findViewById(list);
        Env.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n);
        return lv.getAdapter();
    }

    /** Taps row i of the list. */
    static void tapRow(Activity a, int list, int i) {
        ListView lv = (ListView) a.findViewById(list);
        rows(a, list, i + 1).getView(i, null, lv).performClick();
        idle();
    }

    /** Picks row i of the settings list and opens the screen it starts (null when none). */
    static <T extends Activity> T setting(SettingActivity s, int i) {
        ListView lv = (ListView) s.findViewById(R.id.settingList);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle();
        Intent next = next();
        return next == null ? null : open(next);
    }

    /** The GoogleMap of the screen's map fragment. */
    static com.google.android.gms.maps.GoogleMap map(android.support.v4.app.FragmentActivity a, int fragment) {
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) a.getSupportFragmentManager().findFragmentById(fragment)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Puts the phone at this position (GPS), with location permission granted. */
    static void phoneAt(double lat, double lng) {
        grant();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** The phone's geocoder: every position has an address line naming it. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, String.format(Locale.US, "Street at %.4f,%.4f", lat, lng));
            a.setLatitude(lat);
            a.setLongitude(lng);
            return Collections.singletonList(a);
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(getFromLocation(25.3, 55.3, max));
        }
    }

    /** A phone's geocoder that finds no address for any position. */
    @Implements(Geocoder.class)
    public static class NoAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return Collections.emptyList();
        }
    }
}
