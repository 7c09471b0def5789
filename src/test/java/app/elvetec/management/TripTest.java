/*
 * Tests phone-recorded trips. Under test are MapTrip's start/stop button, TripService, which
 * uploads points from its static locations list every interval ms, the Database queue of saved
 * trip files, ViewTrip's drawing, and the Wi-Fi broadcast that uploads queued trips. TripService
 * keeps static state (IsTripStarted, locations, InternetType, TOKEN). setUp resets the first two,
 * and tests that depend on the others assign them. Backend trip rows are found by their TripToken
 * through trips().
 */
package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Button;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.Backend;
import support.Env;

/** Phone trips, recorded, saved, listed, drawn and uploaded on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
        // These static fields outlive a test unless they are cleared here.
        TripService.IsTripStarted = false;
        TripService.locations.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Backend trip rows carrying this token.
     */
    private List<Map<String, String>> trips(String token) {
        return backend.data.where("trips", "TripToken", token);
    }

    @Test
    public void aTripIsRecordedSharedSavedListedDrawnAndUploadedOnWifi() throws Exception {
        SettingActivity settings = H.tap(H.dashboard("fleet", "fleet123"), R.id.setting);
        H.phoneAt(25.2, 55.2);
        // Settings row 2 lists vehicles for a trip. Tapping the first and confirming starts
        // MapTrip for it.
        VehicleListActivity vehicles = H.setting(settings, 2);
        H.tapRow(vehicles, R.id.vehicleList, 0);
        H.press(AlertDialog.BUTTON_POSITIVE);
        MapTrip trip = H.open(H.next());
        Button startStop = (Button) trip.findViewById(R.id.start_stop);

        startStop.performClick();
        // Start shows a dialog, and OK starts the trip. pressForNext advances time until the share
        // alert appears, by which point the backend holds one row under the trip's token and the
        // button reads Stop.
        String share = H.pressForNext(AlertDialog.BUTTON_POSITIVE);
        assertEquals(trip.getString(R.string.share_trip_msg), share);
        assertEquals(1, trips(TripService.TOKEN).size());
        assertEquals("Stop", startStop.getText().toString());
        H.press(AlertDialog.BUTTON_POSITIVE);
        Intent chooser = H.next();
        // The chooser wraps the share intent, whose text is the live-trip link ending with the
        // trip's token.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("http://portal.example/Radius/viewlivetrip.aspx?uid=1&ssid=101&stdt=")
                && link.endsWith("&token=" + TripService.TOKEN));

        // Starting the trip started TripService, which Robolectric only records. The test
        // therefore builds the service from that intent and runs it with a 200 ms interval, and a
        // second position lets it upload until at least three rows exist.
        Intent service = shadowOf(H.app()).getNextStartedService();
        TripService uploader = Robolectric.buildService(TripService.class, service).create().get();
        uploader.interval = 200;
        uploader.onStartCommand(service, 0, 1);
        H.phoneAt(25.21, 55.2);
        Env.await(() -> trips(TripService.TOKEN).size() >= 3);
        uploader.onDestroy();

        // After stopping, the button returns to Start, and a row stored under token "-" has
        // ignition Off.
        startStop.performClick();
        Env.await(() -> "Start".equals(startStop.getText().toString()));
        assertEquals("Off", trips("-").get(0).get("ignition"));
        // The stopped trip is queued once for upload, with its points in a non-empty file.
        List<java.util.HashMap<String, String>> queued = new Database(H.app()).GetTripsForUpload();
        assertEquals(1, queued.size());
        assertTrue(new File(queued.get(0).get("LocationPath")).length() > 0);

        MyTripList mine = H.setting(settings, 3);
        // Settings row 3 lists the phone's trips. Confirming the first opens ViewTrip, which shows
        // a "Line of" text and two markers.
        H.tapRow(mine, R.id.vehicleList, 0);
        assertEquals(mine.getString(R.string.popup_view_trip) + " Truck One", H.awaitAlert());
        H.press(AlertDialog.BUTTON_POSITIVE);
        ViewTrip view = H.open(H.next());
        H.idle();
        assertTrue(Env.texts(view), Env.texts(view).contains("Line of "));
        assertEquals(2, H.map(view, R.id.map).getMarkers().size());

        // A connectivity broadcast reporting connected Wi-Fi uploads the queued trips. The queue
        // empties, more rows with an empty token reach the backend, and the log shows Addtripdata
        // for partnerid 101.
        int before = trips("").size();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        H.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
        Env.await(() -> new Database(H.app()).GetTripsForUpload().isEmpty());
        assertTrue(trips("").size() > before);
        assertTrue(backend.log.contains("Addtripdata?partnerid=101&appfrom=sekurit"));
    }

    /** A recorded point at this position, fixed at this time (ms). */
    private static Location point(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        return l;
    }

    private static String utc(long time) {
        // Formats a fix time the way UTCTime values are compared, in UTC, so the result does not
        // depend on the JVM's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(time));
    }

    /** The trip screen of vehicle 1, with a trip under way that uploads only on Wi-Fi. */
    private static MapTrip tripOnWifiOnly() {
        // IsTripStarted is set directly, so the first click on the button stops a trip that was
        // never started through the screen.
        TripService.InternetType = 1;
        TripService.IsTripStarted = true;
        MapTrip trip = H.open(new Intent(H.app(), MapTrip.class).putExtra("unitId", "U1").putExtra("vehicleId", "1")
                .putExtra("vehiclename", "Truck One").putExtra("platenumber", "ABC-101"));
        H.idle();
        return trip;
    }

    @Test
    public void aLongTripIsSavedAsItsJsonWithEachPointsOwnTime() throws Exception {
        H.phoneAt(25.2, 55.2);
        long start = 1577872800000L;
        // 600 points one second apart, with latitude rising 0.001 each time. The saved JSON is
        // longer than 65535 characters, and point 599 carries start + 599000 ms, its own fix time.
        for (int i = 0; i < 600; i++) {
            TripService.locations.add(point(25.2 + i * 0.001, 55.2, start + i * 1000L));
        }
        Button startStop = (Button) tripOnWifiOnly().findViewById(R.id.start_stop);
        startStop.performClick();
        assertEquals("Start", startStop.getText().toString());
        // The saved trip's file path comes from its local database row.
        File saved = new File(new Database(H.app()).GetTrips("").get(0).get("LocationPath"));
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.length() > 65535 && text.startsWith("{"));
        JSONArray points = new org.json.JSONObject(text).getJSONArray("locations");
        assertEquals(utc(start), points.getJSONObject(0).getString("UTCTime"));
        assertEquals(utc(start + 599000L), points.getJSONObject(599).getString("UTCTime"));
    }

    @Test
    public void aTripThatCannotBeSavedSaysSoAndKeepsGoing() throws Exception {
        H.phoneAt(25.2, 55.2);
        // A plain file at the SekurIt path leaves no folder to write into, so saving fails. The
        // screen shows a toast, and the button still reads Stop.
        File folder = new File(Environment.getExternalStorageDirectory(), "SekurIt");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        Button startStop = (Button) tripOnWifiOnly().findViewById(R.id.start_stop);
        startStop.performClick();
        assertEquals("Trip could not be saved", H.toast());
        assertEquals("Stop", startStop.getText().toString());
    }

    @Test
    public void aTripStartedBeforeAnyFixSaysToTryAgain() {
        // phoneAt is not called, so there is no fix. Starting and confirming gives the try-again
        // toast, and the button stays on Start.
        H.grant();
        MapTrip trip = H.open(new Intent(H.app(), MapTrip.class).putExtra("unitId", "U1").putExtra("vehicleId", "1"));
        Button startStop = (Button) trip.findViewById(R.id.start_stop);
        startStop.performClick();
        H.press(AlertDialog.BUTTON_POSITIVE);
        Env.await(() -> H.toast() != null);
        assertEquals("Please try again!", H.toast());
        assertEquals("Start", startStop.getText().toString());
    }

    @Test
    public void pointsOfAFailedUploadGoWithTheNextWithTheirOwnTimes() throws Exception {
        H.grant();
        TripService.InternetType = 0;
        TripService.TOKEN = "FAILEDFIRST";
        long fixed = 1577872800000L;
        TripService.locations.add(point(25.2, 55.2, fixed));
        // The backend is down when the service starts, and the loop runs the main looper for about
        // one second of real time so uploads fail. Once a new backend is up, the retried point
        // arrives with its original fix time, not the retry time.
        backend.stop();
        TripService uploader = Robolectric.buildService(TripService.class).create().get();
        uploader.interval = 100;
        uploader.onStartCommand(new Intent(), 0, 1);
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            H.idle();
        }
        backend = Env.backend();
        Env.await(() -> trips("FAILEDFIRST").size() > 0);
        uploader.onDestroy();
        assertEquals(utc(fixed), trips("FAILEDFIRST").get(0).get("UTCTime"));
    }

    @Test
    public void anUploadAcceptedWhileThePhoneHasNoFixDoesNotStopTheNextOnes() {
        H.grant();
        TripService.InternetType = 0;
        TripService.TOKEN = "NOFIXBETWEEN";
        Location first = point(25.2, 55.2, 1577872800000L);
        TripService.locations.add(first);
        TripService uploader = Robolectric.buildService(TripService.class).create().get();
        uploader.interval = 100;
        uploader.onStartCommand(new Intent(), 0, 1);
        // Waits until the first point is accepted and removed from the pending list. A position
        // reported after that, 25.3, must still upload as the second row.
        Env.await(() -> trips("NOFIXBETWEEN").size() == 1 && !TripService.locations.contains(first));
        H.phoneAt(25.3, 55.3);
        Env.await(() -> trips("NOFIXBETWEEN").size() > 1);
        uploader.onDestroy();
        assertEquals("25.3", trips("NOFIXBETWEEN").get(1).get("latitude"));
    }

    @Test
    public void anEmptyTripFileDoesNotStopTheOthersUploadOnWifi() throws Exception {
        File empty = File.createTempFile("location_", ".txt");
        File full = File.createTempFile("location_", ".txt");
        // An empty trip file is queued ahead of a file holding a single point.
        Files.write(full.toPath(), ("{\"locations\":[{\"latitude\":\"25.2\",\"longitude\":\"55.2\",\"unitid\":\"U1\","
                + "\"UTCTime\":\"2020-01-01 10:00:00.000\",\"ignition\":\"Off\",\"partnerid\":\"101\"}]}").getBytes(StandardCharsets.UTF_8));
        TripService.InternetType = 0;
        Database db = new Database(H.app());
        db.insert("fleet", "1", "Truck One", empty.getPath(), "ABC-101");
        db.insert("fleet", "1", "Truck One", full.getPath(), "ABC-101");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        H.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
        // After the Wi-Fi broadcast, the full file's point reaches the backend and leaves the
        // queue. The empty file stays queued without blocking it.
        Env.await(() -> new Database(H.app()).GetTripsForUpload().size() == 1);
        assertEquals(empty.getPath(), db.GetTripsForUpload().get(0).get("LocationPath"));
        assertEquals("2020-01-01 10:00:00.000", trips("").get(0).get("UTCTime"));
    }

    @Test
    public void aTripFileWithoutPointsShowsAnEmptyMap() throws Exception {
        File empty = File.createTempFile("location_", ".txt");
        // A missing file and an empty file both open ViewTrip with no markers.
        for (String path : new String[] {"/nonexistent/location_1.txt", empty.getPath()}) {
            ViewTrip view = H.open(new Intent(H.app(), ViewTrip.class).putExtra("location_path", path));
            H.idle();
            assertEquals(0, H.map(view, R.id.map).getMarkers().size());
        }
    }

    @Test
    public void onlyTripsUploadedLiveWithTheBothOptionWaitForWifi() {
        Database db = new Database(H.app());
        // Each case is InternetType, the trip_data_option preference, and how many uploads the
        // insert queues. Only InternetType 0 with option 1 queues one. InternetType 1 or option 0
        // queue none.
        int[][] cases = {{0, 1, 1}, {1, 1, 0}, {0, 0, 0}};
        for (int[] c : cases) {
            TripService.InternetType = c[0];
            H.prefs().edit().putInt("trip_data_option", c[1]).commit();
            int before = db.GetTripsForUpload().size();
            db.insert("fleet", "1", "Truck One", "/tmp/trip" + c[0] + c[1], "ABC-101");
            assertEquals(before + c[2], db.GetTripsForUpload().size());
        }
        // InternetType is static, so it is set back to 0 for later tests.
        TripService.InternetType = 0;
    }

    @Test
    public void theTripDataOptionIsSetInSettings() {
        SettingActivity settings = H.tap(H.dashboard("fleet", "fleet123"), R.id.setting);
        // Settings row 4 shows a choice dialog. Picking item 0 and pressing OK stores 0, which
        // differs from the getInt default of 1, so the assertion proves the value was written.
        H.setting(settings, 4);
        AlertDialog choice = H.alert();
        choice.getListView().performItemClick(choice.getListView().getChildAt(0), 0, 0);
        H.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, H.prefs().getInt("trip_data_option", 1));
        assertEquals("Device set  successfully!", H.toast());
        assertFalse(choice.isShowing());
    }
}
