package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.android.gms.maps.GoogleMap;

import backend.Backend;
import support.Env;

/** Geofences listed, viewed, deleted and drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = H.PhoneGeocoder.class)
public class GeofenceTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void tapMap(View panel, float x, float y) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        H.idle();
    }

    @Test
    public void listViewAndDeleteGeoAndLotFences() {
        Geofence menu = H.setting(H.tap(H.dashboard("fleet", "fleet123"), R.id.setting), 1);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lot_layout).getVisibility());
        GeofenceList lots = H.tap(menu, R.id.view_geofence_lot);
        H.rows(lots, R.id.vehicleList, 1);
        assertTrue(Env.texts(lots).contains("Parking Lot A"));

        GeofenceList geo = H.tap(menu, R.id.view_geofence);
        H.rows(geo, R.id.vehicleList, 1);
        assertTrue(Env.texts(geo).contains("Truck One (ABC-101)"));
        H.tapRow(geo, R.id.vehicleList, 0);
        ViewGeofence view = H.open(H.next());
        H.idle();
        assertTrue(Env.texts(view), Env.texts(view).contains("Area of 4 corners"));
        view.findViewById(R.id.delete).performClick();
        assertEquals(view.getString(R.string.delete_message), H.awaitAlert());
        H.press(AlertDialog.BUTTON_POSITIVE);
        Env.await(view::isFinishing);
        assertNull(backend.data.first("geofences", "Name", "Depot"));
    }

    @Test
    public void aFenceWithOnePointIsShownWithoutFittingTheCamera() {
        backend.data.first("geofences", "Name", "Depot").put("LatLng", "25.20,55.27");
        Geofence menu = H.setting(H.tap(H.dashboard("fleet", "fleet123"), R.id.setting), 1);
        GeofenceList geo = H.tap(menu, R.id.view_geofence);
        H.tapRow(geo, R.id.vehicleList, 0);
        ViewGeofence view = H.open(H.next());
        H.later(500);
        assertEquals(View.VISIBLE, view.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void savingAFenceWithoutAVehicleAsksForOne() {
        backend.data.rows("vehicles").removeIf(v -> v.get("UserName").equals("limited"));
        H.dashboard("limited", "limit123");
        GeoFenceMap draw = H.open(new android.content.Intent(H.app(), GeoFenceMap.class).putExtra("type", "geo"));
        Env.await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        H.type(draw, R.id.geofence_name, "Yard");
        draw.findViewById(R.id.save).performClick();
        assertEquals("Please select a vehicle", H.toast());
    }

    @Test
    public void aFenceDrawnByTapsIsSavedForTheChosenVehicle() {
        Geofence menu = H.setting(H.tap(H.dashboard("fleet", "fleet123"), R.id.setting), 1);
        GeoFenceMap draw = H.tap(menu, R.id.add_geofence);
        Spinner vehicles = (Spinner) draw.findViewById(R.id.select_vehicle);
        Env.await(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == 3);
        vehicles.setSelection(1);

        EditText search = (EditText) ((android.app.Fragment) draw.getFragmentManager()
                .findFragmentById(R.id.place_autocomplete_fragment)).getView();
        search.setText("Jumeirah");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        H.idle();
        GoogleMap map = H.map(draw, R.id.map);
        assertEquals(25.3, map.getCameraPosition().target.latitude, 1e-6);

        View panel = draw.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        Env.await(() -> panel.getWidth() > 0);
        draw.findViewById(R.id.save).performClick();
        assertEquals("Please enter Geofence Name", H.toast());
        float w = panel.getWidth() / 4f, h = panel.getHeight() / 2f;
        tapMap(panel, w, h);
        tapMap(panel, 2 * w, h);
        tapMap(panel, 2 * w, h + w);
        tapMap(panel, w + 2, h + 2);
        assertTrue(Env.texts(draw), Env.texts(draw).contains("Area of 3 corners"));
        H.type(draw, R.id.geofence_name, "Yard");
        draw.findViewById(R.id.save).performClick();
        Env.await(() -> "New Geofence saved successfully".equals(H.toast()));
        Map<String, String> saved = backend.data.first("geofences", "Name", "Yard");
        assertEquals("2", saved.get("VehicleID"));
        assertEquals("In", saved.get("InOutStatus"));
        assertEquals(3, saved.get("LatLng").split(";").length);
    }
}
