/*
 * Robolectric tests of the settings screen, each run against a backend that setUp starts and
 * tearDown stops, so data one test changes, such as a password, does not reach the next. Each test
 * signs in through H.dashboard, opens settings entries by their position in the list, and checks
 * toasts, alert messages, stored preferences, and the backend's rows and request log.
 */
package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import support.Env;

/** Change password, vehicle photos, information and rate app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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
    public void passwordIsChangedAndThenLogsIn() {
        // Settings row 6 opens ChangePassword, row 7 Information and row 8 the rate action. These
        // are list positions, so reordering the settings list breaks these tests.
        SettingActivity settings = H.tap(H.dashboard("fleet", "fleet123"), R.id.setting);
        ChangePassword change = H.setting(settings, 6);
        H.type(change, R.id.current_pass, "fleet124");
        change.findViewById(R.id.change).performClick();
        // Asserted right after the click with no waiting, so the mismatch toast must be shown
        // within the click itself.
        assertEquals("Current password is not matched", H.toast());
        H.type(change, R.id.current_pass, "fleet123");
        H.type(change, R.id.new_pass, "newpass9");
        H.type(change, R.id.confirm_pass, "newpass9");
        change.findViewById(R.id.change).performClick();
        // The success answer arrives asynchronously, so awaitAlert polls until the alert shows.
        assertEquals("Password changed successfully", H.awaitAlert());
        H.press(AlertDialog.BUTTON_POSITIVE);
        // After OK the new password is kept in preferences. A fresh login with it succeeds, which
        // login shows by starting Splash.
        assertEquals("newpass9", H.prefs().getString(Constants.PASSWORD, ""));
        assertEquals(Splash.class.getName(), H.login("fleet", "newpass9").getComponent().getClassName());
    }

    @Test
    public void aStoredPasswordWithAnAmpersandIsChangedToo() {
        // The stored password contains an ampersand. Typing it as the current password must still
        // be accepted, and the backend row must be overwritten.
        backend.data.first("users", "UserName", "fleet").put("Password", "fleet&123");
        SettingActivity settings = H.tap(H.dashboard("fleet", "fleet&123"), R.id.setting);
        ChangePassword change = H.setting(settings, 6);
        H.type(change, R.id.current_pass, "fleet&123");
        H.type(change, R.id.new_pass, "newpass9");
        H.type(change, R.id.confirm_pass, "newpass9");
        change.findViewById(R.id.change).performClick();
        assertEquals("Password changed successfully", H.awaitAlert());
        assertEquals("newpass9", backend.data.first("users", "UserName", "fleet").get("Password"));
    }

    @Test
    public void vehiclePhotosComeFromTheBackend() {
        VehicleListActivity list = H.tap(H.dashboard("fleet", "fleet123"), R.id.viewHistory);
        ListView lv = (ListView) list.findViewById(R.id.vehicleList);
        // The viewImages button inside the first vehicle row starts ImagesActivity, whose pager
        // holds two photos.
        H.rows(list, R.id.vehicleList, 1).getView(0, null, lv).findViewById(R.id.viewImages).performClick();
        ImagesActivity photos = H.open(H.next());
        ViewPager pager = (ViewPager) photos.findViewById(R.id.pagerImages);
        assertEquals(2, pager.getAdapter().getCount());
        // Each poll advances the main looper 300 ms so the image load can finish. The request log
        // then shows the photo came from the backend.
        Env.await(() -> {
            H.later(300);
            return ((ImageView) pager.getChildAt(0).findViewById(R.id.imageviewSingleItem)).getDrawable() != null;
        });
        assertTrue(backend.log.contains("truck1.jpg"));
    }

    @Test
    public void informationAndRateApp() {
        SettingActivity settings = H.tap(H.dashboard("fleet", "fleet123"), R.id.setting);
        Information info = H.setting(settings, 7);
        assertTrue(Env.texts(info), Env.texts(info).contains("Version 1.0"));
        ListView lv = (ListView) settings.findViewById(R.id.settingList);
        // Row 8 only starts an intent, so the test checks its data URI and does not open it.
        lv.performItemClick(lv.getAdapter().getView(8, null, lv), 8, 8);
        Intent rate = H.next();
        assertNotNull(rate);
        assertEquals("market://details?id=app.elvetec.management", rate.getDataString());
    }
}
