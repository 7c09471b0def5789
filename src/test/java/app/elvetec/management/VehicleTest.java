/*
 * Robolectric tests that drive the fleet-management vehicle lists against a backend created fresh
 * by Env.backend() for each test and stopped afterwards. Each test seeds or alters the backend's
 * tables, signs in, acts on a list row, and then checks the screens and the backend rows the
 * command changed. The lists are filtered by vehicle state, so a row index means a different
 * vehicle in each list. Some state lives in static fields (MapViewFragment.marker,
 * DataViewFragment.historyList, the VehicleListActivity adapter), and tests reset the ones they
 * wait on.
 */
package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.elvetec.management.Model.VehicleBean;
import backend.Backend;
import support.Env;

/** The vehicle lists, what their rows do, and the speed limit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = H.PhoneGeocoder.class)
public class VehicleTest {
    /**
     * Tests put seed values into its tables before signing in and read the same tables afterwards
     * to see what a command changed.
     */
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Map<String, String> vehicle(String id) {
        return backend.data.first("vehicles", "VehicleID", id);
    }

    /**
     * Puts a ';' after each name, so Truck One and Van Two read "Truck One;Van Two;" and an empty
     * adapter reads "". Every item must be a VehicleBean or the cast throws.
     */
    private static String names(ListAdapter a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(((VehicleBean) a.getItem(i)).getVehiclename()).append(';');
        }
        return sb.toString();
    }

    /** Taps the row, confirms, and returns the message of the dialog that follows. */
    private static String confirmRow(VehicleListActivity list, int row) {
        H.tapRow(list, R.id.vehicleList, row);
        return H.pressForNext(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void historyShowsThePointsAndSendsPhoneAddresses() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        MapViewFragment.marker = null;
        VehicleListActivity list = H.tap(main, R.id.viewHistory);
        // The history list holds all three vehicles in server order, so row 0 is Truck One.
        assertEquals("Truck One;Van Two;Car Three;", names(H.rows(list, R.id.vehicleList, 3)));
        H.tapRow(list, R.id.vehicleList, 0);
        // The prompt is the popup_history string, a space, and the tapped vehicle's name.
        assertEquals(list.getString(R.string.popup_history) + " Truck One", H.awaitAlert());
        H.press(AlertDialog.BUTTON_POSITIVE);
        MapActivity map = H.open(H.next());
        // The test waits both for the marker and for the backend to log UpdateHistorylocation, the
        // request that carries a looked-up address back to the server.
        Env.await(() -> MapViewFragment.marker != null && backend.log.stream().anyMatch(l -> l.equals("UpdateHistorylocation")));
        assertEquals(25.2048493, MapViewFragment.marker.getPosition().latitude, 1e-6);
        MapViewFragment.marker.showInfoWindow();
        ((View) map.findViewById(R.id.location).getParent().getParent()).performClick();
        assertEquals("com.google.android.apps.maps", H.next().getComponent().getPackageName());
        assertEquals(2, DataViewFragment.historyList.size());
        // The address text has the format produced by the PhoneGeocoder shadow set in the class's
        // @Config.
        assertEquals("Street at 25.2048,55.2708", DataViewFragment.historyList.get(0).getLocation());
        // The phone's address is written back to history row 102, so the server keeps what the
        // phone looked up.
        Env.await(() -> "Street at 25.2048,55.2708".equals(backend.data.first("history", "Id", "102").get("location")));
        // The pager's second page lists the same two points that the map shows.
        map.getViewPager().setCurrentItem(1);
        H.idle();
        ListView points = (ListView) map.findViewById(R.id.listView1);
        assertEquals(2, points.getAdapter().getCount());
    }

    @Test
    @Config(shadows = H.NoAddressGeocoder.class)
    public void historyShowsAPointWithoutAddressByItsCoordinates() {
        // Row 102 is moved to 25.2, 55.27 before sign-in. Because NoAddressGeocoder finds no
        // address, the screen has to fall back to the raw coordinates.
        backend.data.first("history", "Id", "102").put("Latitude", "25.2");
        backend.data.first("history", "Id", "102").put("Longitude", "55.27");
        MainActivity main = H.dashboard("fleet", "fleet123");
        MapViewFragment.marker = null;
        H.tapRow(H.tap(main, R.id.viewHistory), R.id.vehicleList, 0);
        H.press(AlertDialog.BUTTON_POSITIVE);
        MapActivity map = H.open(H.next());
        Env.await(() -> MapViewFragment.marker != null);
        assertEquals(2, DataViewFragment.historyList.size());
        MapViewFragment.marker.showInfoWindow();
        // The fallback joins latitude and longitude with " , ", giving "25.2 , 55.27".
        assertEquals("25.2 , 55.27", ((TextView) map.findViewById(R.id.location)).getText().toString());
        map.getViewPager().setCurrentItem(1);
        H.idle();
        ListView points = (ListView) map.findViewById(R.id.listView1);
        View row = points.getAdapter().getView(0, null, points);
        // The row in the points list uses the same coordinate fallback as the info window.
        assertEquals("25.2 , 55.27", ((TextView) row.findViewById(R.id.locationtv)).getText().toString());
    }

    @Test
    public void locateImmobilizerAndArmSendTheirCommands() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        VehicleListActivity locate = H.tap(main, R.id.locate);
        H.rows(locate, R.id.vehicleList, 3);
        // Confirming Truck One sends the locate command. The reply starts with the sent message
        // and sets LocateStatus to "true" on vehicle 1.
        assertTrue(confirmRow(locate, 0).startsWith("Command has been sent!\nPlease wait, latest location"));
        assertEquals("true", vehicle("1").get("LocateStatus"));
        H.press(AlertDialog.BUTTON_POSITIVE);
        // Pressing OK on that reply opens the map to show the vehicle.
        assertEquals(MapActivity.class.getName(), H.next().getComponent().getClassName());

        VehicleListActivity on = H.tap(main, R.id.enable);
        assertEquals("Truck One;Car Three;", names(H.rows(on, R.id.vehicleList, 2)));
        confirmRow(on, 0);
        assertEquals("true", vehicle("1").get("EnableStatus"));
        VehicleListActivity off = H.tap(main, R.id.disable);
        assertEquals("Truck One;Van Two;", names(H.rows(off, R.id.vehicleList, 2)));
        confirmRow(off, 1);
        assertEquals("false", vehicle("2").get("EnableStatus"));

        VehicleListActivity arm = H.tap(main, R.id.arm);
        // Arm and disarm are filtered the same way as the immobilizer lists. Each confirmed
        // command writes ARM or DISARM into ArmStatus.
        assertEquals("Truck One;Car Three;", names(H.rows(arm, R.id.vehicleList, 2)));
        confirmRow(arm, 0);
        assertEquals("ARM", vehicle("1").get("ArmStatus"));
        VehicleListActivity disarm = H.tap(main, R.id.disarm);
        assertEquals("Truck One;Van Two;", names(H.rows(disarm, R.id.vehicleList, 2)));
        assertEquals("Command has been sent!\nPlease wait, vehicle will be DISARMED in 2 minutes.", confirmRow(disarm, 0));
        assertEquals("DISARM", vehicle("1").get("ArmStatus"));
    }

    @Test
    public void commandsTheServerRefusesAreNotShownAsSent() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        VehicleListActivity locate = H.tap(main, R.id.locate);
        H.rows(locate, R.id.vehicleList, 3);
        // Vehicle 1 is deleted after its row has loaded. The row can still be tapped, but the
        // server now refuses the command.
        backend.data.rows("vehicles").remove(vehicle("1"));
        H.tapRow(locate, R.id.vehicleList, 0);
        H.press(AlertDialog.BUTTON_POSITIVE);
        Env.await(() -> {
            H.later(500);
            return "Command has not been sent!\nPlease try again.".equals(H.toast());
        });
        // After a refusal only the toast appears, with no follow-up alert claiming the command was
        // sent.
        assertNull(H.alert());

        // Opens the panic list the way the OBD home does, passing the "command" and "url" extras.
        // That list holds only Van Two.
        VehicleListActivity panic = H.open(new Intent(H.app(), VehicleListActivity.class).putExtra("command", "panic")
                .putExtra("url", "http://apps.fleet-portal.example/sekuritOBD/getOBDvehiclewithsirenbyusernamejason.aspx?username=fleet&partnerid=101&app=sekurit"));
        H.rows(panic, R.id.vehicleList, 1);
        backend.data.rows("vehicles").remove(vehicle("2"));
        H.tapRow(panic, R.id.vehicleList, 0);
        H.press(AlertDialog.BUTTON_POSITIVE);
        Env.await(() -> "Command has not been sent!\nPlease try again.".equals(H.toast()) && H.alert() == null);
        assertFalse(panic.isFinishing());
    }

    @Test
    public void immobilizerOffListsTheEnabledVehiclesWhenAnotherHasAnEmptyStatus() {
        // An empty EnableStatus on vehicle 3 must not upset the filtering of the off list, which
        // then holds only Van Two.
        vehicle("3").put("EnableStatus", "");
        MainActivity main = H.dashboard("fleet", "fleet123");
        assertEquals("Van Two;", names(H.rows(H.tap(main, R.id.disable), R.id.vehicleList, 1)));
    }

    @Test
    public void searchingBeforeAnyVehicleIsListedDoesNotCrash() throws Exception {
        // The adapter is a static field, so set(null, null) clears it for the whole class, not for
        // one activity.
        java.lang.reflect.Field adapter = VehicleListActivity.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        adapter.set(null, null); // as when the app has just started
        H.dashboard("limited", "limit123");
        VehicleListActivity panic = H.open(new Intent(H.app(), VehicleListActivity.class).putExtra("command", "panic")
                .putExtra("url", "http://apps.fleet-portal.example/sekuritOBD/getOBDvehiclewithsirenbyusernamejason.aspx?username=limited&partnerid=101&app=sekurit"));
        // The limited user's panic list is empty and shows noData. Typing "van" afterwards must
        // filter with no adapter built and leave 0 rows.
        Env.await(() -> panic.findViewById(R.id.noData).getVisibility() == android.view.View.VISIBLE);
        H.type(panic, R.id.search, "van");
        assertEquals(0, ((ListView) panic.findViewById(R.id.vehicleList)).getCount());
    }

    @Test
    public void armIsRefusedForAVehicleWithoutTheRightUnlessAllIsGranted() {
        // With the permission list narrowed to "11,24", the second row of the arm list is refused.
        // The message text comes from not_available_msg_arm_disarm.
        backend.data.first("users", "UserName", "fleet").put("Permission", "11,24");
        MainActivity main = H.dashboard("fleet", "fleet123");
        VehicleListActivity arm = H.tap(main, R.id.arm);
        H.tapRow(arm, R.id.vehicleList, 1);
        assertEquals(arm.getString(R.string.not_available_msg_arm_disarm), H.awaitAlert());
    }

    @Test
    public void panicFromTheObdHomeStartsAndStopsTheSiren() {
        H.dashboard("fleet", "fleet123");
        // Two rounds on the same vehicle: the first sets Ispanic to "Enable" with a "Start Panic"
        // message, and the second sets it to "Disable" with "Stop Panic". Each round reopens the
        // list.
        for (String state : new String[] {"Enable", "Disable"}) {
            VehicleListActivity panic = H.open(new Intent(H.app(), VehicleListActivity.class).putExtra("command", "panic")
                    .putExtra("url", "http://apps.fleet-portal.example/sekuritOBD/getOBDvehiclewithsirenbyusernamejason.aspx?username=fleet&partnerid=101&app=sekurit"));
            assertEquals("Van Two;", names(H.rows(panic, R.id.vehicleList, 1)));
            String message = confirmRow(panic, 0);
            assertEquals(state, vehicle("2").get("Ispanic"));
            assertTrue(message, message.startsWith(state.equals("Enable") ? "Start Panic" : "Stop Panic"));
            H.press(AlertDialog.BUTTON_POSITIVE);
            // A command that was sent finishes the panic list once its message is confirmed.
            assertTrue(panic.isFinishing());
        }
    }

    @Test
    public void editorAddsAndEditsVehiclesButNeedsPermission17() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        SettingActivity settings = H.tap(main, R.id.setting);
        VehicleListActivity edit = H.setting(settings, 5);
        // The editor list starts with the three seeded vehicles.
        H.rows(edit, R.id.vehicleList, 3);
        VehcileEditor add = H.tap(edit, R.id.add);
        android.widget.LinearLayout form = (android.widget.LinearLayout) add.findViewById(R.id.vehicle_form);
        ((android.widget.EditText) form.getChildAt(3)).setText("New Car");
        ((android.widget.EditText) form.getChildAt(5)).setText("NEW-555");
        add.findViewById(R.id.save).performClick();
        Env.await(add::isFinishing);
        Map<String, String> added = backend.data.first("vehicles", "PlateNumber", "NEW-555");
        // The name is stored as UserNick and the owner as the signed-in user.
        assertEquals("New Car", added.get("UserNick"));
        assertEquals("fleet", added.get("UserName"));
        // The new car counts as not immobilized: it joins the on list, which grows to three, and
        // stays out of the off list.
        assertEquals("Van Two;", names(H.rows(H.tap(main, R.id.disable), R.id.vehicleList, 1)));
        assertEquals("Truck One;Car Three;New Car;", names(H.rows(H.tap(main, R.id.enable), R.id.vehicleList, 3)));
        // The editor list now shows four vehicles.
        H.rows(H.setting(settings, 5), R.id.vehicleList, 4);

        // Row 1 is Van Two, and its editor opens already filled with its saved values.
        H.tapRow(edit, R.id.vehicleList, 1);
        VehcileEditor change = H.open(H.next());
        form = (android.widget.LinearLayout) change.findViewById(R.id.vehicle_form);
        assertEquals("Van Two", ((android.widget.EditText) form.getChildAt(3)).getText().toString());
        ((android.widget.EditText) form.getChildAt(3)).setText("Van Renamed");
        change.findViewById(R.id.save).performClick();
        Env.await(change::isFinishing);
        assertEquals("Van Renamed", vehicle("2").get("UserNick"));
        // Only the name was changed, so the plate saved for vehicle 2 is kept.
        assertEquals("ABC-202", vehicle("2").get("PlateNumber"));

        MainActivity limited = H.dashboard("limited", "limit123");
        SettingActivity denied = H.tap(limited, R.id.setting);
        H.setting(denied, 5);
        // A user without permission 17 gets the vehicle-editor refusal instead of the list.
        assertEquals(denied.getString(R.string.not_available_msg_vehicle_editor), H.awaitAlert());
    }

    @Test
    public void speedLimitIsSetFromTheSettingsList() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        SettingActivity settings = H.tap(main, R.id.setting);
        VehicleListActivity list = H.setting(settings, 9);
        H.tapRow(list, R.id.vehicleList, 0);
        SetSpeedLimit set = H.open(H.next());
        // Pressing change with an empty speed only shows a toast and keeps the screen open.
        set.findViewById(R.id.change).performClick();
        assertEquals("Please enter speed", H.toast());
        H.type(set, R.id.speed, "90");
        set.findViewById(R.id.change).performClick();
        Env.await(set::isFinishing);
        assertEquals("Over Speed Set Successfully", H.toast());
        // The speed is saved on vehicle 1 as overspeed "90".
        assertEquals("90", vehicle("1").get("overspeed"));
    }
}
