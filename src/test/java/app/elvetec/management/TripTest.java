package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.Backend;
import support.Env;

/** Job 11: phone trips, recorded, saved, listed, drawn and uploaded on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
        TripService.IsTripStarted = false;
        TripService.locations.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private List<Map<String, String>> trips(String token) {
        return backend.data.where("trips", "TripToken", token);
    }

    @Test
    public void aTripIsRecordedSharedSavedListedDrawnAndUploadedOnWifi() throws Exception {
        SettingActivity settings = H.tap(H.dashboard("fleet", "fleet123"), R.id.setting);
        H.phoneAt(25.2, 55.2);
        VehicleListActivity vehicles = H.setting(settings, 2);
        H.tapRow(vehicles, R.id.vehicleList, 0);
        H.press(AlertDialog.BUTTON_POSITIVE);
        MapTrip trip = H.open(H.next());
        Button startStop = (Button) trip.findViewById(R.id.start_stop);

        startStop.performClick();
        String share = H.pressForNext(AlertDialog.BUTTON_POSITIVE);
        assertEquals(trip.getString(R.string.share_trip_msg), share);
        assertEquals(1, trips(TripService.TOKEN).size());
        assertEquals("Stop", startStop.getText().toString());
        H.press(AlertDialog.BUTTON_POSITIVE);
        Intent chooser = H.next();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("http://portal.example/Radius/viewlivetrip.aspx?uid=1&ssid=101&stdt=")
                && link.endsWith("&token=" + TripService.TOKEN));

        Intent service = shadowOf(H.app()).getNextStartedService();
        TripService uploader = Robolectric.buildService(TripService.class, service).create().get();
        uploader.interval = 200;
        uploader.onStartCommand(service, 0, 1);
        H.phoneAt(25.21, 55.2);
        Env.await(() -> trips(TripService.TOKEN).size() >= 3);
        uploader.onDestroy();

        startStop.performClick();
        Env.await(() -> "Start".equals(startStop.getText().toString()));
        assertEquals("Off", trips("-").get(0).get("ignition"));
        List<java.util.HashMap<String, String>> queued = new Database(H.app()).GetTripsForUpload();
        assertEquals(1, queued.size());
        assertTrue(new File(queued.get(0).get("LocationPath")).length() > 0);

        MyTripList mine = H.setting(settings, 3);
        H.tapRow(mine, R.id.vehicleList, 0);
        assertEquals(mine.getString(R.string.popup_view_trip) + " Truck One", H.awaitAlert());
        H.press(AlertDialog.BUTTON_POSITIVE);
        ViewTrip view = H.open(H.next());
        H.idle();
        assertTrue(Env.texts(view), Env.texts(view).contains("Line of "));
        assertEquals(2, H.map(view, R.id.map).getMarkers().size());

        int before = trips("").size();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        H.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
        Env.await(() -> new Database(H.app()).GetTripsForUpload().isEmpty());
        assertTrue(trips("").size() > before);
        assertTrue(backend.log.contains("Addtripdata?partnerid=101&appfrom=sekurit"));
    }

    @Test
    public void onlyTripsUploadedLiveWithTheBothOptionWaitForWifi() {
        Database db = new Database(H.app());
        int[][] cases = {{0, 1, 1}, {1, 1, 0}, {0, 0, 0}};
        for (int[] c : cases) {
            TripService.InternetType = c[0];
            H.prefs().edit().putInt("trip_data_option", c[1]).commit();
            int before = db.GetTripsForUpload().size();
            db.insert("fleet", "1", "Truck One", "/tmp/trip" + c[0] + c[1], "ABC-101");
            assertEquals(before + c[2], db.GetTripsForUpload().size());
        }
        TripService.InternetType = 0;
    }

    @Test
    public void theTripDataOptionIsSetInSettings() {
        SettingActivity settings = H.tap(H.dashboard("fleet", "fleet123"), R.id.setting);
        H.setting(settings, 4);
        AlertDialog choice = H.alert();
        choice.getListView().performItemClick(choice.getListView().getChildAt(0), 0, 0);
        H.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, H.prefs().getInt("trip_data_option", 1));
        assertEquals("Device set  successfully!", H.toast());
        assertFalse(choice.isShowing());
    }
}
