/*
 * Drives the tracking screens against a backend that is set up per test, mostly through the Flow
 * helpers. It covers the enable, disable and locate commands, the history screen's map and data
 * tabs, and the fleet list with its search and map types. It also checks which vehicles each
 * command list shows and two cases where the history is still loading. The send helper follows the
 * common path: a home menu entry opens a VehicleList, and the vehicle's command button is checked
 * by label and tapped. send then returns the VehicleHistoryMap that opens. Tests that must act
 * while a reply is pending take the backend's lock with synchronized.
 */
package apps.elmenia.tracking;

import static apps.elmenia.Flow.names;
import static apps.elmenia.Flow.next;
import static apps.elmenia.Flow.row;
import static apps.elmenia.Flow.rows;
import static apps.elmenia.Flow.tap;
import static apps.elmenia.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apps.elmenia.ElmeNiaManagementHome;
import apps.elmenia.Flow;
import apps.elmenia.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import backend.Backend;
import support.Env;

/** The tracking screens: vehicle commands, the history tabs and the fleet's last positions. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Backend for the current test, replaced by setUp and stopped by tearDown.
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

    @Test
    public void starterAndLocateCommandsChangeTheVehicleAndOpenItsHistory() {
        ElmeNiaManagementHome home = Flow.home();
        // Each command changes the vehicle's stored status, which is read straight from the
        // backend data.
        send(home, R.id.llenable, "Fleet Pickup", "Enable");
        assertEquals("true", vehicle("12").get("EnableStatus"));
        // The label is checked exactly as the button shows it, "Diasble".
        send(home, R.id.lldisable, "Fleet Pickup", "Diasble");
        assertEquals("false", vehicle("12").get("EnableStatus"));

        // The same vehicle's locate button reads Locate while off and Deactivate Recovery once on.
        send(home, R.id.lllocate, "Stock Sedan", "Locate");
        assertEquals("true", vehicle("13").get("LocateStatus"));
        send(home, R.id.lllocate, "Stock Sedan", "Deactivate Recovery");
        assertEquals("false", vehicle("13").get("LocateStatus"));
    }

    @Test
    public void historyAndTrackShowTheMapAndDataTabs() {
        ElmeNiaManagementHome home = Flow.home();
        VehicleHistoryMap history = send(home, R.id.llhistory, "Fleet Pickup", "View on map");
        TabLayout tabs = (TabLayout) history.findViewById(R.id.tab_layoutMapView);
        // Waits for both tabs and for the map handed to the map fragment before reading markers.
        Env.await(() -> tabs.getTabCount() == 2 && history.mapViewFragment.googleMap != null);
        assertEquals("Map View|Data View", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        GoogleMap map = history.mapViewFragment.googleMap;
        assertEquals(new LatLng(18.4950120, -69.9500460), map.getMarkers().get(0).getPosition());
        // Showing the info window makes the location view tappable; tapping its grandparent starts
        // an intent for the Google Maps app package.
        map.getMarkers().get(0).showInfoWindow();
        ((View) history.findViewById(R.id.location).getParent().getParent()).performClick();
        assertEquals("com.google.android.apps.maps",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // Page 1 is the data tab, and its list view is awaited because it appears only once that
        // page is made.
        history.getViewPager().setCurrentItem(1);
        Env.await(() -> history.dataViewFragment.listView != null);
        ListView data = history.dataViewFragment.listView;
        // There are three history rows; row 1 shows its time, status, two speeds and address, one
        // per line.
        assertEquals(3, rows(data).size());
        assertEquals("05/02/2024 08:25:00\nON\n55 kmh\n34 mph\nAv. 27 de Febrero, Santo Domingo\n", text(rows(data).get(1)));
        // Tapping a row's time goes back to the map page and makes that row's point the current
        // vehicle of HistoryMapView.
        rows(data).get(1).findViewById(R.id.timetv).performClick();
        assertEquals(0, history.getViewPager().getCurrentItem());
        assertEquals("Av. 27 de Febrero, Santo Domingo", HistoryMapView.vehicle.getLocation());

        // track vehicle, from the tracking footer
        TrackHome fleet = Flow.start(TrackHome.class);
        // More opens the footer's extra options, where Track vehicle is found.
        tap(fleet, R.id.textview_layout_more);
        tap(fleet, R.id.textview_layout_track_vehicle);
        VehicleList list = next(VehicleList.class);
        Env.await(() -> list.listView.getAdapter() != null);
        // In this list the row's command button opens the tracking map of that vehicle.
        row(list.listView, "Stock Sedan").findViewById(R.id.send_command).performClick();
        VehicleHistoryMap track = next(VehicleHistoryMap.class);
        Env.await(() -> track.mapViewFragment.googleMap != null);
        // The marker is at Stock Sedan's last position, not at Fleet Pickup's history point.
        assertEquals(new LatLng(18.4527340, -69.9598120), track.mapViewFragment.googleMap.getMarkers().get(0).getPosition());
    }

    @Test
    public void fleetListSearchesAndOpensTheMapInNormalAndHybrid() {
        Flow.login("manager", "manager1");
        TrackHome home = Flow.start(TrackHome.class);
        ListView list = (ListView) home.findViewById(R.id.listview);
        Env.await(() -> list.getAdapter() != null);
        // A fleet row starts with the vehicle name, then its plate.
        assertTrue(text(row(list, "Fleet Pickup")).startsWith("Fleet Pickup\nELM-222\n"));
        Flow.type(home, R.id.editextsearch, "stock");
        // The search leaves exactly one row.
        Env.await(() -> list.getAdapter().getCount() == 1);
        row(list, "Stock Sedan").findViewById(R.id.vehicle_name).performClick();

        MapHistory map = next(MapHistory.class);
        Env.await(() -> map.mMap != null && !map.mMap.getMarkers().isEmpty());
        assertEquals(new LatLng(18.4527340, -69.9598120), map.mMap.getMarkers().get(0).getPosition());
        // The satellite option switches to the hybrid map type, and the map option switches back
        // to normal.
        tap(map, R.id.textview_layout_settellite);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mMap.getMapType());
        tap(map, R.id.textview_layout_map);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mMap.getMapType());
    }

    @Test
    public void trackHidesStolenGpsUnitsAndAnEmptyListSaysSo() {
        Flow.login("manager", "manager1");
        // Both vehicles get the same stolen and locate flags.
        for (String id : new String[] {"12", "13"}) {
            vehicle(id).put("StolenStatus", "true");
            vehicle(id).put("LocateStatus", "true");
        }
        // Track hides Stock Sedan but keeps Fleet Pickup with a Locate button, so the flags alone
        // do not decide which rows show; History still lists Stock Sedan.
        VehicleList track = list("Track");
        assertTrue(names(track.listView).contains("Fleet Pickup\n"));
        assertFalse(names(track.listView).contains("Stock Sedan\n"));
        assertEquals("Locate", ((TextView) row(track.listView, "Fleet Pickup").findViewById(R.id.send_command)).getText());
        assertTrue(names(list("History").listView).contains("Stock Sedan\n"));

        // Handing every manager vehicle to another user leaves the command list empty, and the
        // no-data view must then show.
        for (Map<String, String> v : backend.data.where("vehicles", "UserName", "manager")) {
            v.put("UserName", "someone");
        }
        VehicleList none = list("StandardImmobilizerOn");
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_data_found).getVisibility());
    }

    @Test
    public void rowTappedBeforeTheMapIsReadyShowsTheMapPage() throws InterruptedException {
        Flow.login("manager", "manager1");
        // HistoryMapView.marker is static, so it is cleared to keep any earlier test's marker out
        // of this one.
        HistoryMapView.marker = null;
        VehicleHistoryMap history;
        // the stand-in answers one request at a time, so holding it keeps the history loading until the screen is up
        synchronized (backend) {
            history = Robolectric.buildActivity(VehicleHistoryMap.class, historyOf("12")).setup().get();
        }
        // then one main-looper task at a time, until the data page has its list while the map has not answered yet
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        // Runs main-looper tasks one by one, as Ui.step does, so the loop stops as soon as the
        // data page has its list and before the map has answered.
        while (history.dataViewFragment.listView == null) {
            assertTrue("no list in 15 s", System.currentTimeMillis() < end);
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        assertEquals(null, history.mapViewFragment.googleMap);
        history.getViewPager().setCurrentItem(1);
        // Tapping a row before the map exists must still switch to the map page.
        rows(history.dataViewFragment.listView).get(1).findViewById(R.id.timetv).performClick();
        assertEquals(0, history.getViewPager().getCurrentItem());
    }

    @Test
    public void leavingWhileHistoryLoadsClosesItsProgressDialog() {
        Flow.login("manager", "manager1");
        // the stand-in answers one request at a time, so holding it keeps the history loading
        synchronized (backend) {
            ActivityController<VehicleHistoryMap> history = Robolectric.buildActivity(VehicleHistoryMap.class, historyOf("12")).setup();
            // The latest dialog is the history's progress dialog, still up because the reply is
            // held.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Pause, stop and destroy, in the order of leaving the screen; the progress dialog
            // must be closed by the end.
            history.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }

    /**
     * Opens the history of a vehicle directly through the vehicle_id extra, without going through
     * a list.
     */
    static Intent historyOf(String vehicleId) {
        return new Intent(RuntimeEnvironment.getApplication(), VehicleHistoryMap.class).putExtra("vehicle_id", vehicleId);
    }

    /** Opens the list from the home menu, taps the vehicle's button (checking its label), opens the history map. */
    VehicleHistoryMap send(ElmeNiaManagementHome home, int entry, String vehicle, String label) {
        tap(home, entry);
        VehicleList list = next(VehicleList.class);
        Env.await(() -> list.listView.getAdapter() != null);
        TextView button = (TextView) row(list.listView, vehicle).findViewById(R.id.send_command);
        assertEquals(label, button.getText().toString());
        button.performClick();
        return next(VehicleHistoryMap.class);
    }

    /**
     * Starts VehicleList with the Command extra naming the list, then waits for either an adapter
     * or the no-data view, so an empty list also returns.
     */
    VehicleList list(String command) {
        VehicleList list = Flow.start(VehicleList.class, new Intent(RuntimeEnvironment.getApplication(), VehicleList.class)
                .putExtra("Command", command));
        Env.await(() -> list.listView.getAdapter() != null || list.findViewById(R.id.no_data_found).getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Returns the backend's own row map, so a put on it changes the data that later requests read,
     * as the stolen-flags test relies on.
     */
    Map<String, String> vehicle(String id) {
        return backend.data.first("vehicles", "VehicleID", id);
    }
}
