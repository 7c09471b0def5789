package app.zenvevik.bt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import support.Env;

/**
 * What the OBD tests share: the backend stand-in, a user signed in (the preferences the hub's
 * log-in stores), Bluetooth on, the phone's position, and the screens the app opens, followed one
 * by one as Android would (the one below is paused, a result goes back to it).
 */
class Rig {
    static final String VAN_UNIT = "00:11:22:33:44:55";
    final Backend backend = Env.backend();
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences pref = app.getSharedPreferences("ElveTecPref", 0);
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final TimeZone zone = TimeZone.getDefault();

    Rig(String user) {
        user(user);
        forgetReceivers();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+04:00"));
        Home.Permission = "";
        Home.vehicleList.clear();
        SekurItUartService.mDevice = null;
        SekurItUartService.mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.25);
        here.setLongitude(55.3);
        here.setSpeed(4);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Signs this user in, as the hub's log-in does. */
    Rig user(String user) {
        Map<String, String> u = backend.data.first("users", "UserName", user);
        pref.edit().putString("userName", user).putString("partnerID", u.get("PartnerID"))
                .putString("companyID", u.get("CompanyID")).commit();
        return this;
    }

    /** The last request the backend served to this endpoint, or "". */
    String request(String endpoint) {
        String last = "";
        for (String r : backend.log) {
            last = r.startsWith(endpoint + "?") ? r : last;
        }
        return last;
    }

    /** The phone linked to Van Two, as VehicleList leaves it. */
    Rig linked() {
        pref.edit().putString("vehicle_id", "2").putString("serial_no", "351000000000002").putString("make", "Ford")
                .putString("vehicle_name", "Van Two").putString("plate_no", "ABC-202").putString("model", "Transit").commit();
        return this;
    }

    Rig device(String address) {
        app.getSharedPreferences("DeviceData", 0).edit().putString("deviceAddress", address).commit();
        return this;
    }

    /** The OBD home, with its permissions loaded. */
    Home home() {
        Home h = open(Home.class, new Intent(app, Home.class));
        Env.await(() -> !Home.Permission.isEmpty());
        return h;
    }

    /** Home connected to the dongle: the Connect tile, then the device's answers. */
    Home connected(Dongle d) {
        Home h = home();
        h.findViewById(R.id.scan).performClick();
        Env.await(() -> d.notifying);
        return h;
    }

    <T extends Activity> T open(Class<T> c, Intent i) {
        if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        screens.push(a);
        return a.get();
    }

    /** Opens the screen that the app started last, which must be of this class. */
    <T extends Activity> T follow(Class<T> c) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    /** Closes the top screen (it has finished), handing its result to the one below. */
    void back() {
        ActivityController<? extends Activity> top = screens.pop();
        Activity below = screens.peek().get();
        screens.peek().resume();
        shadowOf(below).receiveResult(top.getIntent(), shadowOf(top.get()).getResultCode(),
                shadowOf(top.get()).getResultIntent());
    }

    /** Closes the top screen (it has finished), back to the one below. */
    void close() {
        screens.pop();
        screens.peek().resume();
    }

    /** The top screen handed an intent to the screen below it (CLEAR_TOP | SINGLE_TOP) and finished. */
    void newIntent() {
        Intent i = shadowOf(app).getNextStartedActivity();
        screens.pop();
        screens.peek().newIntent(i).resume();
    }

    /** Lets the main looper's clock run on (delayed work, animations). */
    static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row of a vehicle list that shows this vehicle. */
    static View vehicleRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.textView1)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The position of the list's item that ends with this text. */
    static int item(ListView list, String end) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().endsWith(end)) {
                return i;
            }
        }
        throw new AssertionError(end + " is not listed");
    }

    static void tap(ListView list, int position) {
        shadowOf(list).populateItems();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** LocalBroadcastManager is one per process: the screens of an earlier test must not hear this one's device. */
    static void forgetReceivers() {
        try {
            Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks a date in the picker that tapping the view opens. */
    static void pickDate(Activity a, int view, int year, int month, int day) {
        a.findViewById(view).performClick();
        Rig.after(0);
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(year, month, day);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rig.after(0);
    }

    /** Picks a time in the picker that tapping the view opens. */
    static void pickTime(Activity a, int view, int hour, int minute) {
        a.findViewById(view).performClick();
        Rig.after(0);
        TimePickerDialog p = (TimePickerDialog) ShadowDialog.getLatestDialog();
        p.updateTime(hour, minute);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rig.after(0);
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** The dialog with this title, once it shows. */
    static AlertDialog awaitDialog(String title) {
        Env.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** What the six gauges show: battery, RPM, speed, load, coolant, fuel. */
    static String gauges(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.battery_volt, R.id.engine_speed, R.id.vehicle_speed, R.id.engine_load,
                R.id.coolant_temperature, R.id.fuel_consumptions}) {
            sb.append(sb.length() == 0 ? "" : "|").append(Math.round(((SpeedometerGauge) a.findViewById(id)).getSpeed()));
        }
        return sb.toString();
    }

    void stop() {
        forgetReceivers();
        SekurItLocationService.timer.cancel();
        TimeZone.setDefault(zone);
        backend.stop();
    }
}
