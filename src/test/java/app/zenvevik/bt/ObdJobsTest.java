/*
 * Robolectric tests of the OBD part's screens, each starting from the hub's OBD tile or from the
 * OBD home for user "fleet". Bluetooth is played by a Dongle created for a device address before
 * the connection is made; it records the frames the app writes and answers some of them. Results
 * are read from the backend's request log (through served) and tables, from shared preferences,
 * from the local Database, and from static fields such as Home.Permission, Home.vehicleList,
 * SekurItUartService.mConnectionState and SekurItLocationService.timer. Each test gets its own
 * Rig, and tearDown stops it.
 */
package app.zenvevik.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static app.zenvevik.bt.Rig.awaitDialog;
import static app.zenvevik.bt.Rig.gauges;
import static app.zenvevik.bt.Rig.message;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.elvetec.management.Database;
import app.elvetec.management.MainActivity;
import app.elvetec.management.VehcileEditor;
import app.zenvevik.bt.model.VehicleModel;
import support.Env;

/** One test per job of the OBD part, each from the hub's OBD tile or the OBD home. */
@RunWith(RobolectricTestRunner.class)
public class ObdJobsTest {
    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own Rig.
     */
    Rig rig = new Rig("fleet");

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * The request must equal a logged entry in full, including its query string and the order of
     * its parameters. A longer or reordered request does not match.
     */
    boolean served(String request) {
        return rig.backend.log.contains(request);
    }

    @Test
    public void obdTileOpensHomeWhichLoadsPermissionsAndStartsTheLocationService() {
        MainActivity main = rig.open(MainActivity.class, new Intent(rig.app, MainActivity.class));
        // Clears the services started during setup, so the two reads below see only what the OBD
        // tile started: the UART service first, then the location service.
        shadowOf(rig.app).clearStartedServices();
        main.findViewById(R.id.llobd).performClick();
        rig.follow(Home.class);
        // The static Permission field becomes "all" once the permission request has been answered.
        Env.await(() -> Home.Permission.equals("all"));
        assertTrue(served("getpermissionbyusername.aspx?username=fleet&partnerid=101&app=sekuritobd&appfrom=sekurit"));
        assertEquals(SekurItUartService.class.getName(), shadowOf(rig.app).getNextStartedService().getComponent().getClassName());
        assertEquals(SekurItLocationService.class.getName(), shadowOf(rig.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withNoNetworkHomeStillOpensAndConnectAndLinkStillShowTheirScreens() {
        // With the backend stopped, no request can succeed.
        rig.backend.stop();
        Home h = rig.open(Home.class, new Intent(rig.app, Home.class));
        h.findViewById(R.id.scan).performClick();
        Env.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        assertEquals(DeviceListActivity.class.getName(), shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
        // Permission stays "" when the permission load fails, yet scan still opens the device
        // list.
        assertEquals("", Home.Permission);
        VehicleList link = rig.open(VehicleList.class, new Intent(rig.app, VehicleList.class).putExtra("Type", "Link"));
        Env.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The link list's dialog closes even though the vehicle load failed, and the list is left
        // with no adapter.
        assertEquals(null, ((ListView) link.findViewById(R.id.listView1)).getAdapter());
    }

    @Test
    public void connectPicksTheDeviceFromTheVehiclesOnceThenReusesItAndDisconnects() {
        Dongle d = new Dongle(Rig.VAN_UNIT);
        Home h = rig.home();
        h.findViewById(R.id.scan).performClick();
        Env.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        assertTrue(served("getvehiclebyusernamejson.aspx?username=fleet&partnerid=101&app=sekuritobd&appfrom=sekurit"));
        assertEquals("2", vehicle("Van Two").getVehicleID());
        DeviceListActivity pick = rig.follow(DeviceListActivity.class);
        ListView devices = pick.findViewById(R.id.device_list);
        // A device whose address belongs to a vehicle is labelled with the vehicle name, the plate
        // in brackets, and the address on the next line.
        assertEquals("Van Two (ABC-202)\n" + Rig.VAN_UNIT, devices.getAdapter().getItem(Rig.item(devices, Rig.VAN_UNIT)));
        Rig.tap(devices, Rig.item(devices, Rig.VAN_UNIT));
        // The picked address is saved under deviceAddress in the DeviceData preferences. Later
        // connections reuse it.
        assertEquals(Rig.VAN_UNIT, rig.app.getSharedPreferences("DeviceData", 0).getString("deviceAddress", ""));
        rig.back();
        // The dongle only starts notifying after the app writes the enable value to its
        // descriptor, so this wait covers the whole connect and discovery handshake.
        Env.await(() -> d.notifying);
        label(h, "Disconnect", R.drawable.disconnect);

        h.findViewById(R.id.scan).performClick();
        // A second tap disconnects. The dongle's notifying flag turns false on the disconnected
        // state.
        Env.await(() -> !d.notifying);
        label(h, "Connect", R.drawable.connect);

        int served = rig.backend.log.size();
        h.findViewById(R.id.scan).performClick();
        Env.await(() -> d.notifying);
        // The unchanged log size shows that the third tap reconnects to the saved address without
        // asking the server for vehicles again.
        assertEquals(served, rig.backend.log.size());
        label(h, "Disconnect", R.drawable.disconnect);
    }

    /**
     * Searches the static Home.vehicleList by exact name and fails the test with an AssertionError
     * when the name is missing.
     */
    static VehicleModel vehicle(String name) {
        for (VehicleModel v : Home.vehicleList) {
            if (v.getVehicleName().equals(name)) {
                return v;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    /** The connection tile shows this label and icon. */
    static void label(Home h, String text, int icon) {
        assertEquals(text, ((TextView) h.findViewById(R.id.connect_disconnect)).getText().toString());
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) h.findViewById(R.id.img_connect_disconnect)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void faultCodesAreReadFromTheDongleDescribedAndShared() {
        rig.linked().device(Rig.VAN_UNIT);
        Dongle d = new Dongle(Rig.VAN_UNIT);
        // Code 0x0301 reads as P0301 and 0x5234 as C1234 under the standard OBD-II layout: the top
        // two bits pick the letter (00 P, 01 C) and the remaining digits follow in hex.
        d.codes = new int[] {0x0301, 0x5234};
        rig.connected(d);
        Rig.after(1200);
        AlertDialog codes = awaitDialog("Error Code");
        // The checksum is the XOR of bytes 7 up to two before the end: 0x30^0x07^0x00^0x01^0x00 =
        // 0x36. The dongle accepts this frame and answers with its codes.
        assertEquals("28 88 88 88 88 88 88 30 07 00 01 00 36 29", d.written.get(0));
        assertEquals("P0301 | Cylinder 1 Misfire Detected", codes.getListView().getAdapter().getItem(0));
        assertEquals("C1234 | Wheel Speed Sensor Circuit", codes.getListView().getAdapter().getItem(1));
        // Both codes are uploaded in one request, joined by '|', which is written as %7C in the
        // URL.
        assertTrue(served("Upload_GetErrorcodediscription.aspx?code=P0301%7CC1234&make=Ford&vehicleid=2&latitiude=25.25"
                + "&longitude=55.3&speed=4.0&direction=0.0&username=fleet&serialnumber=351000000000002&partnerid=101"));
        assertEquals(4, rig.backend.data.where("faultcodes", "Vehicleid", "2").size());

        codes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        // The share goes through a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(rig.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Vehicle Name : Van Two\nPlate Number : ABC-202\nMake : Ford"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Code : C1234\nDescription : Wheel Speed Sensor Circuit"));
    }

    @Test
    public void linkingOnlyTakesObdVehiclesAndKeepsTheLinkOnThePhoneAndServer() {
        rig.device("AA:BB:CC:DD:EE:01");
        rig.home().findViewById(R.id.settings).performClick();
        Rig.tap(rig.follow(Setting.class).findViewById(R.id.listView1), 5);
        VehicleList list = rig.follow(VehicleList.class);
        ListView vehicles = list.findViewById(R.id.listView1);
        Env.await(() -> vehicles.getAdapter() != null);
        // The rows are found by vehicle name, not by position, so the server's order does not
        // matter here.
        View truck = Rig.vehicleRow(vehicles, "Truck One");
        View van = Rig.vehicleRow(vehicles, "Van Two");
        assertEquals("ABC-202", ((TextView) van.findViewById(R.id.textView2)).getText().toString());

        truck.findViewById(R.id.link).performClick();
        // Truck One has no OBD unit, so linking it only shows this refusal.
        assertEquals("OBD device is not install in this vehicle", message(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        van.findViewById(R.id.link).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.await(() -> "vehicle linked succesfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(list.isFinishing());
        // One link updates three places: BtAddress on the server, serial_no and vehicle_id in the
        // preferences, and a row in the local ObdVehicle table.
        assertEquals("AA:BB:CC:DD:EE:01", rig.backend.data.first("vehicles", "VehicleID", "2").get("BtAddress"));
        assertEquals("351000000000002", rig.pref.getString("serial_no", ""));
        assertEquals("2", rig.pref.getString("vehicle_id", ""));
        // The try-with-resources closes both the cursor and the database, even when an assertion
        // fails.
        try (Database db = new Database(rig.app);
             Cursor c = db.getReadableDatabase().rawQuery("select SerialNo, BtAddress, PlateNumber from ObdVehicle", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("351000000000002|AA:BB:CC:DD:EE:01|ABC-202", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
        }
    }

    @Test
    public void armStatusLoadsThenDisarmOverBluetoothAndArmThroughTheServer() {
        rig.linked().device(Rig.VAN_UNIT);
        Dongle d = new Dongle(Rig.VAN_UNIT);
        Home h = rig.connected(d);
        h.findViewById(R.id.security).performClick();
        Security s = rig.follow(Security.class);
        // Hiding arm and showing disarm means the status loaded as armed.
        Env.await(() -> s.findViewById(R.id.arm).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, s.findViewById(R.id.disarm).getVisibility());

        s.findViewById(R.id.disarm).performClick();
        assertEquals("Disarm command Sent Successfully!", message(awaitDialog("Command details")));
        // Data byte 00 asks for disarm, and the checksum is 0x40^0x01^0x00^0x01^0x00 = 0x40. The
        // dongle stores armed as 0 and replies with its state.
        assertEquals("28 88 88 88 88 88 88 40 01 00 01 00 40 29", d.written.get(d.written.size() - 1));
        assertEquals("DISARM", rig.backend.data.first("vehicles", "VehicleID", "2").get("ArmStatus"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.arm).getVisibility());

        // Dropping the device closes the Security screen. The reopened screen has no connection,
        // so arm goes through the server instead.
        d.drop();
        Env.await(s::isFinishing);
        rig.close();
        h.findViewById(R.id.security).performClick();
        Security remote = rig.follow(Security.class);
        Env.await(() -> remote.findViewById(R.id.disarm).getVisibility() == View.GONE);
        remote.findViewById(R.id.arm).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The server path asks for confirmation, naming the vehicle.
        assertEquals("Are you sure you want to Arm Van Two", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.await(() -> "Command has been sent!".equals(ShadowToast.getTextOfLatestToast()));
        // The command is sent with armdisarm=arm for vehicle 2, and the screen finishes once it
        // has been sent.
        assertTrue(served("SendArmDisarmcommand.aspx?vehicleid=2&commandname=1&username=fleet&armdisarm=arm&partnerid=101&appfrom=sekurit"));
        assertEquals("ARM", rig.backend.data.first("vehicles", "VehicleID", "2").get("ArmStatus"));
        assertTrue(remote.isFinishing());
    }

    @Test
    public void gaugesFollowTheLiveFramesOnceConnected() {
        rig.device(Rig.VAN_UNIT);
        Dongle d = new Dongle(Rig.VAN_UNIT);
        Home h = rig.home();
        h.findViewById(R.id.dashboard).performClick();
        // The dashboard refuses to open until a device is connected.
        assertEquals("Please connect the OBD device first.", message(ShadowAlertDialog.getLatestAlertDialog()));
        h.findViewById(R.id.scan).performClick();
        Env.await(() -> d.notifying);
        h.findViewById(R.id.dashboard).performClick();
        ObdData data = rig.follow(ObdData.class);
        // The 49-byte frame arrives as notifications of 20, 20 and 9 bytes, so the app must join
        // the pieces before it parses them.
        d.push("111111$OBD-RT,12.6,2500,100,0,35,90,0,0,0,0,0,40*");
        Rig.after(2000);
        // The gauges show fields 1, 2, 3, 5, 6 and 12 of the frame. The voltage 12.6 shows as 12.
        // Before Unit is Metric the speed of 100 shows as 62, matching a km/h to mph conversion.
        assertEquals("12|2500|62|35|90|40", gauges(data));
        rig.pref.edit().putString("Unit", "Metric").commit();
        d.push("111111$OBD-RT,12.6,2500,100,0,35,90,0,0,0,0,0,40*");
        Rig.after(2000);
        // After the Unit preference is set to Metric, the same frame shows its speed unchanged as
        // 100.
        assertEquals("12|2500|100|35|90|40", gauges(data));
    }

    @Test
    public void historyListsTheFaultCodesFiltersThemByDateAndSharesOne() {
        rig.linked();
        rig.home().findViewById(R.id.obd_history).performClick();
        ObdHistory history = rig.follow(ObdHistory.class);
        ListView rows = history.findViewById(R.id.listview);
        Env.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // The first load sends the same 2010-01-01 00:00 date as both start and end, with type=1,
        // and gets two rows.
        assertTrue(served("getFaultCode.aspx?vehicleid=2&startdate=2010-01-01%2000:00&enddate=2010-01-01%2000:00&type=1&partnerid=101&appfrom=sekurit"));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.share).performClick();
        Intent share = shadowOf(rig.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Vehicle Name : Van Two\nPlate Number : ABC-202\nMake : Ford\nModel : Transit\nCode : P0171"
                + "\nDescription : System Too Lean (Bank 1)\nDate : 10 Mar 2024 12:15 PM", share.getStringExtra(Intent.EXTRA_TEXT));

        history.findViewById(R.id.filter).performClick();
        Filters filters = rig.follow(Filters.class);
        assertEquals("11:59 PM", ((TextView) filters.findViewById(R.id.to_time)).getText().toString());
        // The month is zero-based, so month 4 is May and the field reads "01 May 2024".
        Rig.pickDate(filters, R.id.from_date, 2024, 4, 1);
        assertEquals("01 May 2024", ((TextView) filters.findViewById(R.id.from_date)).getText().toString());
        filters.findViewById(R.id.apply).performClick();
        rig.back();
        Env.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("P0420", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textView1)).getText().toString());
        // The filtered request has type=2, runs from the picked day at 00:00 to today at 23:59,
        // and now returns only P0420. Today's date is formatted when the assertion runs.
        assertTrue(served("getFaultCode.aspx?vehicleid=2&startdate=2024-05-01%2000:00&enddate="
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "%2023:59&type=2&partnerid=101&appfrom=sekurit"));

        history.findViewById(R.id.clear_filter).performClick();
        Env.await(() -> rows.getAdapter().getCount() == 2);
        // Clearing the filter reloads both rows and hides the clear button.
        assertEquals(View.GONE, history.findViewById(R.id.clear_filter).getVisibility());
    }

    @Test
    public void diagnosticsCalibrationAndSettingCommandsOpenWhenConnected() {
        rig.linked().device(Rig.VAN_UNIT);
        Dongle d = new Dongle(Rig.VAN_UNIT);
        d.codes = new int[] {0x0420};
        Home h = rig.home();
        h.findViewById(R.id.dignostic).performClick();
        // Diagnostics, like the dashboard, is refused until a device is connected.
        assertEquals("Please connect the OBD device first.", message(ShadowAlertDialog.getLatestAlertDialog()));
        h.findViewById(R.id.scan).performClick();
        Env.await(() -> d.notifying);

        h.findViewById(R.id.dignostic).performClick();
        rig.follow(Diagnostics.class).findViewById(R.id.read_fault_codes).performClick();
        rig.newIntent();
        AlertDialog codes = awaitDialog("Error Code");
        // The fault-code dialog reached from Diagnostics shows the same code-and-description lines
        // as the one shown on connect.
        assertEquals("P0420 | Catalyst System Efficiency Below Threshold (Bank 1)", codes.getListView().getAdapter().getItem(0));

        h.findViewById(R.id.settings).performClick();
        Setting setting = rig.follow(Setting.class);
        // Settings entry 2 opens Calibration and entry 6 opens SettingCommands.
        Rig.tap(setting.findViewById(R.id.listView1), 2);
        assertTrue(Env.texts(rig.follow(Calibration.class)).contains("Calibration"));
        Rig.tap(setting.findViewById(R.id.listView1), 6);
        assertTrue(Env.texts(rig.follow(SettingCommands.class)).contains("command"));
    }

    @Test
    public void settingsOpenTheEditorsInformationRatingUnitsAndThePanicList() {
        Home h = rig.home();
        h.findViewById(R.id.map).performClick();
        Intent panic = shadowOf(rig.app).getNextStartedActivity();
        // The map tile opens the management app's vehicle list in panic mode.
        assertEquals("app.elvetec.management.VehicleListActivity", panic.getComponent().getClassName());
        assertEquals("panic", panic.getStringExtra("command"));
        assertEquals("http://apps.fleet-portal.example/sekuritOBD/getOBDvehiclewithsirenbyusernamejason.aspx"
                + "?username=fleet&partnerid=101&app=sekurit", panic.getStringExtra("url"));

        h.findViewById(R.id.settings).performClick();
        ListView list = rig.follow(Setting.class).findViewById(R.id.listView1);
        // Settings entry 9 is labelled Manage Vehicles.
        assertEquals("Manage Vehicles", ((TextView) list.getAdapter().getView(9, null, list).findViewById(R.id.textView1)).getText());
        Rig.tap(list, 1);
        VehicleList editors = rig.follow(VehicleList.class);
        ListView vehicles = editors.findViewById(R.id.listView1);
        Env.await(() -> vehicles.getAdapter() != null);
        Rig.vehicleRow(vehicles, "Van Two").findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(VehcileEditor.class.getName(), edit.getComponent().getClassName());
        // The edit extras carry the mode, the vehicle id, the serial number, the plate and the
        // model, joined here with '|' for one comparison.
        assertEquals("edit|2|351000000000002|ABC-202|Transit", edit.getStringExtra("Mode") + "|" + edit.getStringExtra("VehicleID")
                + "|" + edit.getStringExtra("SerialNo") + "|" + edit.getStringExtra("PlateNumber") + "|" + edit.getStringExtra("Model"));
        VehcileEditor editor = Robolectric.buildActivity(VehcileEditor.class, edit).setup().get();
        editor.findViewById(R.id.save).performClick();
        Env.await(editor::isFinishing);
        // The list passes no extra for auto arm, and saving the untouched editor stores autoarm as
        // "true".
        assertEquals("true", rig.backend.data.first("vehicles", "VehicleID", "2").get("autoarm"));
        VehcileEditor typed = Robolectric.buildActivity(VehcileEditor.class, edit).setup().get();
        // auto arm, the last field, typed although the list gives no extra for it
        ((EditText) ((android.widget.LinearLayout) typed.findViewById(R.id.vehicle_form)).getChildAt(31)).setText("false");
        typed.findViewById(R.id.save).performClick();
        Env.await(typed::isFinishing);
        assertEquals("false", rig.backend.data.first("vehicles", "VehicleID", "2").get("autoarm"));
        editors.findViewById(R.id.add_vehicle).performClick();
        assertEquals("add", shadowOf(rig.app).getNextStartedActivity().getStringExtra("Mode"));

        Rig.tap(list, 7);
        assertEquals("app.elvetec.management.Information", shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
        Rig.tap(list, 8);
        // Entry 8 opens the app's store page, and entry 7 opens the Information screen.
        assertEquals("market://details?id=app.sekurit.bt", shadowOf(rig.app).getNextStartedActivity().getDataString());
        Rig.tap(list, 9);
        Intent all = shadowOf(rig.app).getNextStartedActivity();
        // Entry 9 opens the vehicle list with the Edit command and the URL that lists the
        // vehicles.
        assertEquals("Edit|getvehiclebyusernamejson.aspx?username=fleet&partnerid=101&app=sekurit",
                all.getStringExtra("command") + "|" + all.getStringExtra("url"));
        Rig.tap(list, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // In the units dialog, item 1 is Imperial.
        assertEquals("Imperial", rig.pref.getString("Unit", ""));
    }

    @Test
    public void changingTheDefaultDeviceIsUsedByTheNextConnection() {
        Dongle other = new Dongle("AA:BB:CC:DD:EE:02");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02")));
        Home h = rig.home();
        h.findViewById(R.id.settings).performClick();
        Setting setting = rig.follow(Setting.class);
        Rig.tap(setting.findViewById(R.id.listView1), 0);
        Env.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        assertTrue(served("getvehiclebyusernamejson.aspx?username=fleet&partnerid=101&app=sekuritobd&appfrom=sekurit"));
        ListView devices = rig.follow(DeviceListActivity.class).findViewById(R.id.device_list);
        // A bonded device that belongs to no vehicle is labelled "Unknown device" above its
        // address.
        assertEquals("Unknown device\nAA:BB:CC:DD:EE:02", devices.getAdapter().getItem(Rig.item(devices, "AA:BB:CC:DD:EE:02")));
        Rig.tap(devices, Rig.item(devices, "AA:BB:CC:DD:EE:02"));
        rig.back();
        assertEquals("Default device changed succesfully", ShadowToast.getTextOfLatestToast());
        // Picking a new default device finishes Setting with a toast.
        assertTrue(setting.isFinishing());
        rig.close();

        int served = rig.backend.log.size();
        h.findViewById(R.id.scan).performClick();
        Env.await(() -> other.notifying);
        // The next scan connects to the new default device without any server request.
        assertEquals(served, rig.backend.log.size());
    }

    /** The phone's geocoder, which names the place. */
    @Implements(Geocoder.class)
    public static class NamedPlace {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "Sheikh Zayed Road");
            a.setAddressLine(1, "Dubai");
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = NamedPlace.class)
    public void trackingIntervalRestartsTheServiceWhichUploadsThePositionWhileConnected() {
        rig.linked().device(Rig.VAN_UNIT);
        Dongle d = new Dongle(Rig.VAN_UNIT);
        rig.connected(d).findViewById(R.id.settings).performClick();
        Rig.tap(rig.follow(Setting.class).findViewById(R.id.listView1), 3);
        // Settings entry 3 asks for the tracking interval.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.time)).setText("");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rig.after(0);
        // An empty time is rejected with a toast, and the dialog is read again for the second try.
        assertEquals("Invalid time!", ShadowToast.getTextOfLatestToast());
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.time)).setText("1");
        shadowOf(rig.app).clearStartedServices();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rig.after(0);
        assertEquals("Time Interval set successfully for 1 minnutes!", ShadowToast.getTextOfLatestToast());
        // The value of "1" is saved as the int time_interval, and the location service is
        // restarted with it.
        assertEquals(1, rig.pref.getInt("time_interval", 0));

        Intent restart = shadowOf(rig.app).getNextStartedService();
        assertEquals(SekurItLocationService.class.getName(), restart.getComponent().getClassName());
        // The service is built from the restart intent, and its interval field follows the saved
        // value.
        SekurItLocationService service = Robolectric.buildService(SekurItLocationService.class, restart).create().startCommand(0, 1).get();
        assertEquals(1, service.interval);
        Env.await(() -> rig.backend.data.rows("trackingdata").size() == 1);
        // The upload carries the unit's serial number and the place named by the NamedPlace
        // geocoder, URL-encoded.
        assertTrue(served("addtrackingdata.aspx?partnerid=101&Latitude=25.25&Longitude=55.3&speed=4.0&VehicleDirection="
                + "&unitid=351000000000002&location=Sheikh%20Zayed%20Road,%20Dubai"));
    }

    @Test
    public void trackingWithoutAnAddressStillUploadsTakesOneFixAndStopsWithTheService() {
        rig.linked();
        // The connection state is set directly, so the location service sees a connection without
        // any dongle.
        SekurItUartService.mConnectionState = BluetoothProfile.STATE_CONNECTED;
        ServiceController<SekurItLocationService> service = Robolectric.buildService(SekurItLocationService.class).create().startCommand(0, 1);
        Env.await(() -> rig.backend.data.rows("trackingdata").size() == 1);
        assertTrue(served("addtrackingdata.aspx?partnerid=101&Latitude=25.25&Longitude=55.3&speed=4.0&VehicleDirection="
                + "&unitid=351000000000002&location="));
        LocationManager lm = (LocationManager) rig.app.getSystemService(Context.LOCATION_SERVICE);
        // No GPS request is left pending after the single fix.
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        service.destroy();
        // java.util.Timer throws IllegalStateException on schedule once it has been cancelled, so
        // destroying the service must have cancelled the static timer.
        assertThrows(IllegalStateException.class, () -> SekurItLocationService.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }
}
