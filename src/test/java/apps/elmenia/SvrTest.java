/*
 * Robolectric tests for stolen-vehicle recovery. The SVR screen leads to a VehicleListSVR for a
 * command; a row's button there opens MapSVR, which sends the command, draws markers and lists the
 * history. Some tests start the list or the map directly with "command" and "from" extras, after
 * setting the static MapSVR.vehicleId. Others call MapSVR.checkStatus with '|'-separated fields in
 * '@@'-separated records followed by a trailer, to check how replies are parsed and shown. Every
 * map a test opens goes into maps, so tearDown can cancel its refresh timer before stopping the
 * backend.
 */
package apps.elmenia;

import static apps.elmenia.Flow.names;
import static apps.elmenia.Flow.next;
import static apps.elmenia.Flow.row;
import static apps.elmenia.Flow.rows;
import static apps.elmenia.Flow.tap;
import static apps.elmenia.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import apps.elmenia.contract.ContractHome;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import support.Env;

/** Stolen-vehicle recovery: the vehicle lists, the commands and the history on the map. */
@RunWith(RobolectricTestRunner.class)
public class SvrTest {

    /**
     * Made fresh for each test. Its log and data let the tests check the requests sent and the
     * vehicles' stored status.
     */
    Backend backend;
    /** The maps this test opened, whose 30 s refresh timers are stopped after it. */
    List<MapSVR> maps = new ArrayList<>();

    @Before
    public void setUp() {
        backend = Env.backend();
    }

    @After
    public void tearDown() {
        // The timers are cancelled first, so no scheduled refresh runs after the test has
        // finished.
        for (MapSVR map : maps) {
            if (map.timer != null) {
                map.timer.cancel();
            }
        }
        backend.stop();
    }

    @Test
    public void activatesViewsHistoryOnMapAndListAndDeactivates() {
        // The device's last known GPS location is set before activating. The activate request must
        // carry these coordinates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.47);
        here.setLongitude(-69.91);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ElmeNiaManagementHome home = Flow.home();
        tap(home, R.id.llsvr);
        SVR svr = next(SVR.class);

        // Activation runs from the map screen, which shows a toast once the server accepts it.
        MapSVR activated = command(svr, R.id.activate, "Activate");
        Env.await(() -> "SVR is Activated successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's row for vehicle 12 now records it as stolen.
        assertEquals("true", vehicle().get("StolenStatus"));
        String sent = last("sendSVRActivatecommand.aspx");
        assertTrue(sent, sent.contains("&latitude=18.47&longitude=-69.91&"));
        // The marker sits at the newest point of the backend history.
        assertMarkerAtLatestPoint(activated);

        MapSVR view = command(svr, R.id.view, "View on map");
        assertMarkerAtLatestPoint(view);
        ((Spinner) view.findViewById(R.id.spinner)).setSelection(1);
        Env.await(() -> view.findViewById(R.id.data_view).getVisibility() == View.VISIBLE);
        ListView list = (ListView) view.findViewById(R.id.listView1);
        // Row 0 is the newest record, and it shows "-" where it has no location. Row 2, at 08:10,
        // has speed 42 and an address.
        assertEquals("05/02/2024 08:40:00\nOFF\n0 kmh\n-\n", text(rows(list).get(0)));
        assertEquals("05/02/2024 08:10:00\nON\n42 kmh\nAv. Abraham Lincoln, Santo Domingo\n", text(rows(list).get(2)));

        // After deactivation the app shows its toast and goes on to ContractHome, and vehicle 12
        // is stored as not stolen.
        command(svr, R.id.deactivate, "Deactivate");
        Env.await(() -> "Now SVR is Deactivated !".equals(ShadowToast.getTextOfLatestToast()));
        Flow.started(ContractHome.class);
        assertEquals("false", vehicle().get("StolenStatus"));
    }

    @Test
    public void historyRecordsParseUpToTheTrailerAndShowInTheInfoWindow() {
        MapSVR map = viewOf("12");
        // The first record has a tenth field, the location "Main Road". The second has only nine
        // fields, so its location becomes "-", and the trailer "2" is not read as a third record.
        map.checkStatus("Van|18.123456789|-69.123456789|90|ON|80|img|x|05/02/2024 10:00:00|Main Road@@"
                + "Van|18.2000000|-69.2000000|0|OFF|0|img|x|05/02/2024 09:00:00@@2");
        assertEquals(2, map.vehiclename.size());
        assertEquals("-", map.Location.get(1));
        // The last marker added is the one for the first record, whose info window is checked.
        Marker marker = map.googleMap.getMarkers().get(map.googleMap.getMarkers().size() - 1);
        marker.showInfoWindow();
        String window = Env.texts(map);
        // Coordinates are cut to 9 characters: "18.123456789" becomes "18.123456" and
        // "-69.123456789" becomes "-69.12345". Speed 80 is shown as "80 KMh/49MPH".
        assertTrue(window, window.contains("05/02/2024 10:00:00\n80 KMh/49MPH\nON\nMain Road\n18.123456 , -69.12345\n"));
        ((View) map.findViewById(R.id.location).getParent().getParent()).performClick();
        assertEquals("com.google.android.apps.maps",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // a coordinate shorter than 9 characters is shown whole
        map.checkStatus("Van|18.2|-69.2|0|OFF|0|img|x|05/02/2024 09:00:00|Road@@1");
        map.googleMap.getMarkers().get(map.googleMap.getMarkers().size() - 1).showInfoWindow();
        window = Env.texts(map);
        assertTrue(window, window.contains("\n18.2 , -69.2\n"));

        // without the trailer the last record is not read
        map.checkStatus("Van|18.2000000|-69.2000000|0|OFF|0|img|x|05/02/2024 09:00:00|Old Road@@"
                + "Van|18.3000000|-69.3000000|0|OFF|0|img|x|05/02/2024 08:00:00|Older Road@@");
        assertEquals(1, map.vehiclename.size());
    }

    @Test
    public void recoveryListsHideLocatedGpsUnitsAndSendThePartner() {
        // Vehicles 12 and 13 are both marked stolen and located. The view list then shows only
        // Fleet Pickup.
        Flow.login("manager", "manager1");
        for (String id : new String[] {"12", "13"}) {
            Map<String, String> v = backend.data.first("vehicles", "VehicleID", id);
            v.put("StolenStatus", "true");
            v.put("LocateStatus", "true");
        }
        VehicleListSVR list = list("view");
        assertEquals("Fleet Pickup\n", names(lv(list)));
        // The list request carries the partner ID "101" from the manager's login.
        assertTrue(last("getvehiclebyusernameforSVRDeActivatejson.aspx").contains("&partnerid=101&"));

        // Once vehicle 13 is no longer marked located, Stock Sedan appears in the deactivate list.
        backend.data.first("vehicles", "VehicleID", "13").put("LocateStatus", "false");
        assertEquals("Fleet Pickup\nStock Sedan\n", names(lv(list("deactivate"))));

        // With every vehicle stolen, the activate list is left empty and shows its empty view.
        for (Map<String, String> v : backend.data.rows("vehicles")) {
            v.put("StolenStatus", "true");
        }
        VehicleListSVR none = list("activate");
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_vehcile_found).getVisibility());
    }

    @Test
    public void failedDeactivateIsNotReportedAsActivated() {
        Flow.login("manager", "manager1");
        // Vehicle "99" makes the deactivate fail. The map then finishes with an error toast.
        MapSVR.vehicleId = "99";
        MapSVR map = Flow.start(MapSVR.class, new Intent(RuntimeEnvironment.getApplication(), MapSVR.class)
                .putExtra("command", "deactivate").putExtra("from", "contract"));
        Env.await(map::isFinishing);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        // No screen is started, so the success path, with its ContractHome start, did not run.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void listViewAfterAFailedHistoryReplyIsEmpty() {
        // With the backend stopped before the map opens, the history request fails.
        backend.stop();
        MapSVR.vehicleId = "12";
        MapSVR map = Flow.start(MapSVR.class, new Intent(RuntimeEnvironment.getApplication(), MapSVR.class)
                .putExtra("command", "view").putExtra("from", "contract"));
        Env.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        ((Spinner) map.findViewById(R.id.spinner)).setSelection(1);
        Env.await(() -> map.findViewById(R.id.data_view).getVisibility() == View.VISIBLE);
        // The list view then shows no rows rather than stale or partial data.
        assertEquals(0, ((ListView) map.findViewById(R.id.listView1)).getCount());
    }

    @Test
    public void refreshKeepsOneMarker() {
        MapSVR map = viewOf("12");
        // A refresh with one record leaves exactly one marker at that record's point, so old
        // markers are replaced and not added to.
        map.checkStatus("Van|18.2000000|-69.2000000|0|OFF|0|img|x|05/02/2024 09:00:00@@1");
        assertEquals(1, map.googleMap.getMarkers().size());
        assertEquals(new LatLng(18.2, -69.2), map.googleMap.getMarkers().get(0).getPosition());
    }

    @Test
    public void refreshWithFewerRecordsUpdatesTheListShown() {
        MapSVR map = viewOf("12");
        ((Spinner) map.findViewById(R.id.spinner)).setSelection(1);
        ListView list = (ListView) map.findViewById(R.id.listView1);
        // The backend's history for vehicle 12 has three records.
        Env.await(() -> list.getCount() == 3);
        map.checkStatus("Van|18.2000000|-69.2000000|0|OFF|0|img|x|05/02/2024 09:00:00@@1");
        // A refresh with one record must also shrink the list that is already on screen.
        assertEquals(1, list.getCount());
    }

    /** Opens the SVR list for the command and taps the button (with the label) of the manager's pickup. */
    MapSVR command(SVR svr, int choice, String label) {
        tap(svr, choice);
        VehicleListSVR list = next(VehicleListSVR.class);
        // The rows are built only after the server's reply, so the test waits for the adapter.
        Env.await(() -> lv(list).getAdapter() != null);
        TextView button = (TextView) row(lv(list), "Fleet Pickup").findViewById(R.id.send_command);
        // Checking the label makes sure the list was opened for the right command.
        assertEquals(label, button.getText().toString());
        button.performClick();
        MapSVR map = next(MapSVR.class);
        // Registered so that tearDown cancels this map's timer.
        maps.add(map);
        return map;
    }

    VehicleListSVR list(String command) {
        VehicleListSVR list = Flow.start(VehicleListSVR.class, new Intent(RuntimeEnvironment.getApplication(),
                VehicleListSVR.class).putExtra("command", command).putExtra("from", "contract"));
        // The wait ends with either an adapter or the "no vehicle" view, because an empty reply
        // never gets an adapter.
        Env.await(() -> lv(list).getAdapter() != null || list.findViewById(R.id.no_vehcile_found).getVisibility() == View.VISIBLE);
        return list;
    }

    MapSVR viewOf(String vehicleId) {
        Flow.login("manager", "manager1");
        MapSVR.vehicleId = vehicleId;
        MapSVR map = Flow.start(MapSVR.class, new Intent(RuntimeEnvironment.getApplication(), MapSVR.class)
                .putExtra("command", "view").putExtra("from", "contract"));
        // The first marker shows that the first history load has finished.
        Env.await(() -> map.googleMap != null && !map.googleMap.getMarkers().isEmpty());
        maps.add(map);
        return map;
    }

    static ListView lv(VehicleListSVR list) {
        return (ListView) list.findViewById(R.id.listView1);
    }

    Map<String, String> vehicle() {
        return backend.data.first("vehicles", "VehicleID", "12");
    }

    String last(String endpoint) {
        // Searches from the end, so the newest request to the endpoint wins. Log entries are
        // matched by their prefix.
        for (int i = backend.log.size() - 1; i >= 0; i--) {
            if (backend.log.get(i).startsWith(endpoint)) {
                return backend.log.get(i);
            }
        }
        throw new AssertionError("no " + endpoint + " in " + backend.log);
    }

    static void assertMarkerAtLatestPoint(MapSVR map) {
        Env.await(() -> map.googleMap != null && !map.googleMap.getMarkers().isEmpty());
        // Expects the newest point of vehicle 12's backend history as the first marker.
        assertEquals(new LatLng(18.4950120, -69.9500460), map.googleMap.getMarkers().get(0).getPosition());
    }
}
