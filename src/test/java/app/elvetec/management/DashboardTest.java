package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import support.Env;

/** The dashboard's tiles, version check, log-out and navigation. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static boolean shown(MainActivity m, int id) {
        return m.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tilesFollowThePermissionsAndRefusedOnesSayWhy() {
        MainActivity all = H.dashboard("fleet", "fleet123");
        assertTrue(shown(all, R.id.locate) && shown(all, R.id.rowEnabelDisAbel) && shown(all, R.id.rowArmDisAram));
        assertEquals(VehicleListActivity.class.getName(), H.tap(all, R.id.enable).getClass().getName());
        assertEquals(app.zenvevik.bt.Home.class.getName(), nextAfterClick(all, R.id.llobd));

        backend.data.first("users", "UserName", "limited").put("Permission", "11,17");
        MainActivity some = H.dashboard("limited", "limit123");
        assertTrue(shown(some, R.id.locate));
        assertFalse(shown(some, R.id.rowEnabelDisAbel) || shown(some, R.id.rowArmDisAram));
        assertEquals(some.getString(R.string.not_available_msg_enable_disable), H.clickForAlert(some, R.id.enable));

        backend.data.first("users", "UserName", "limited").put("Permission", "17");
        MainActivity none = H.dashboard("limited", "limit123");
        assertFalse(shown(none, R.id.locate));
        assertEquals(none.getString(R.string.not_available_msg_locate), H.clickForAlert(none, R.id.locate));
    }

    @Test
    public void withTheServerDownTheTilesStayHiddenAndLogOutAsksAgain() {
        H.dashboard("fleet", "fleet123");
        backend.stop();
        MainActivity down = H.dashboard("fleet", "fleet123");
        assertEquals("", MainActivity.Permission);
        assertFalse(shown(down, R.id.locate) || shown(down, R.id.rowEnabelDisAbel) || shown(down, R.id.rowArmDisAram));
        down.findViewById(R.id.logOut).performClick();
        Env.await(() -> "Please try again!".equals(H.toast()));
        assertFalse(down.isFinishing());
    }

    private static String nextAfterClick(MainActivity m, int id) {
        m.findViewById(id).performClick();
        return H.next().getComponent().getClassName();
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.support.v7.app.AlertDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionAsksToUpdate() {
        Map<String, String> version = backend.data.first("appversions", "appname", "ZenveVik");
        MainActivity same = H.dashboard("fleet", "fleet123");
        assertNull(updateDialog());

        version.put("Androidversion", "9.9");
        version.put("androidflag", "1");
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        Env.await(() -> updateDialog() != null);
        ((android.support.v7.app.AlertDialog) updateDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        H.idle();
        assertTrue(forced.isFinishing());

        version.put("androidflag", "0");
        MainActivity daily = Robolectric.buildActivity(MainActivity.class).setup().get();
        Env.await(() -> updateDialog() != null);
        ((android.support.v7.app.AlertDialog) updateDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        H.idle();
        assertFalse(daily.isFinishing());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), H.prefs().getString("date", ""));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Env.await(() -> backend.log.stream().filter(l -> l.startsWith("getappversion")).count() == 4);
        H.later(100);
        assertNull(updateDialog());
    }

    @Test
    public void logInRegistersForPushAndLogOutEndsIt() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        Map<String, String> user = backend.data.first("users", "UserName", "fleet");
        Env.await(() -> "1".equals(user.get("TokenStatus")));
        String token = H.prefs().getString(Constants.GCM_TOKEN, "");
        assertFalse(token.isEmpty());
        assertEquals(token, user.get("Token"));
        main.findViewById(R.id.logOut).performClick();
        Env.await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), H.next().getComponent().getClassName());
        assertFalse(H.prefs().getBoolean(Constants.AUTOLOGIN, true));
        assertEquals("0", user.get("TokenStatus"));
        assertEquals("", user.get("Token"));
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("token=" + token + "&") && l.contains("stausflag=0")));
    }

    @Test
    public void navigationOpensTheMapsAppAtThePhone() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        H.phoneAt(25.5, 55.25);
        main.findViewById(R.id.navigation).performClick();
        Intent maps = H.next();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertTrue(maps.getDataString(), maps.getDataString().contains("saddr=25.500000,55.250000"));
    }
}
