/*
 * Tests the stolen-vehicle recovery screens opened from settings row 0, with Geocoder replaced by
 * H.PhoneGeocoder, or by H.NoAddressGeocoder in one test. MapViewFragment.marker is static, so
 * each test sets it to null before opening a map and waits for it to become non-null to know that
 * map placed its marker.
 */
package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import support.Env;

/** Stolen-vehicle recovery from Settings, with the phone's position. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = H.PhoneGeocoder.class)
public class SvrTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Runs one action: the button opens VehicleListSVR, tapping the row shows a confirmation
     * ending in the vehicle name, and OK opens the MapSVR it starts.
     */
    private MapSVR open(SVR svr, int action, int row, String name) {
        VehicleListSVR list = H.tap(svr, action);
        H.tapRow(list, R.id.vehicleList, row);
        assertTrue(H.awaitAlert().endsWith(" " + name));
        H.press(AlertDialog.BUTTON_POSITIVE);
        return H.open(H.next());
    }

    @Test
    public void activateViewAndDeactivate() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        // The phone's position is set before activating, and the activate command carries it.
        H.phoneAt(25.5, 55.25);
        SVR svr = H.setting(H.tap(main, R.id.setting), 0);
        MapViewFragment.marker = null;

        open(svr, R.id.activate, 0, "Truck One");
        Env.await(() -> MapViewFragment.marker != null);
        assertEquals("true", backend.data.first("vehicles", "VehicleID", "1").get("StolenStatus"));
        assertEquals("elmenia_svr is Activated successfully!", H.toast());
        // The first activate request in the log. The "&" after the id keeps vehicleid=1 from
        // matching a longer id such as 12.
        String sent = backend.log.stream().filter(l -> l.startsWith("sendSVRActivatecommand")).findFirst().get();
        assertTrue(sent, sent.contains("vehicleid=1&") && sent.contains("latitude=25.5&longitude=55.25"));

        MapViewFragment.marker = null;
        open(svr, R.id.view, 0, "Truck One");
        Env.await(() -> MapViewFragment.marker != null);
        // The viewed marker is not at the phone's latitude of 25.5, so viewing does not mark the
        // phone's position.
        assertEquals(25.2048493, MapViewFragment.marker.getPosition().latitude, 1e-6);

        // Deactivating finishes MapSVR, returns to MainActivity and clears the stolen status.
        MapSVR off = open(svr, R.id.deactivate, 0, "Truck One");
        Env.await(off::isFinishing);
        assertEquals(MainActivity.class.getName(), H.next().getComponent().getClassName());
        assertEquals("false", backend.data.first("vehicles", "VehicleID", "1").get("StolenStatus"));
    }

    @Test
    public void aRefusedDeactivateIsReportedAsNotDeactivated() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        SVR svr = H.setting(H.tap(main, R.id.setting), 0);
        H.tapRow(H.tap(svr, R.id.deactivate), R.id.vehicleList, 0);
        // Vehicle 3 is deleted after its row was tapped but before confirming, so the deactivate
        // is refused. The toast reports this, and no history is requested.
        backend.data.rows("vehicles").remove(backend.data.first("vehicles", "VehicleID", "3"));
        H.press(AlertDialog.BUTTON_POSITIVE);
        H.open(H.next());
        Env.await(() -> "elmenia_svr could not be Deactivated !".equals(H.toast()));
        assertTrue(backend.log.stream().noneMatch(l -> l.startsWith("gethistorydatajson")));
    }

    @Test
    @Config(shadows = H.NoAddressGeocoder.class)
    public void viewShowsAPointThatHasNoAddress() {
        backend.data.first("vehicles", "VehicleID", "1").put("StolenStatus", "true");
        MainActivity main = H.dashboard("fleet", "fleet123");
        SVR svr = H.setting(H.tap(main, R.id.setting), 0);
        MapViewFragment.marker = null;
        open(svr, R.id.view, 0, "Truck One");
        Env.await(() -> MapViewFragment.marker != null);
        // With no address found, both history points still load, each with empty location text.
        assertEquals(2, DataViewFragment.historyList.size());
        assertEquals("", DataViewFragment.historyList.get(0).getLocation());
    }
}
