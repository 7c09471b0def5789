/*
 * Tests of start-up, each against its own backend: Splash's permission request and routing,
 * logging in, and resetting a forgotten password. splashRoute shows that routing is read from
 * preferences. It builds a Splash, advances the main looper 2100 ms so the delayed start fires,
 * and returns the class of the screen started. A successful login does not open the dashboard
 * itself: it stores the user's details and starts Splash again, which then routes.
 */
package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import support.Env;

/** Splash, log-in, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String splashRoute() {
        Robolectric.buildActivity(Splash.class).setup();
        H.later(2100);
        return H.next().getComponent().getClassName();
    }

    @Test
    public void splashAsksForPermissionsThenLogInOpensDashboard() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The permissions Splash requested on creation, handed back to it below as if the user had
        // answered.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)));
        H.grant();
        // The all-zero results array means PERMISSION_GRANTED for each permission. Splash then
        // waits out its delay and opens LoginActivity.
        splash.onRequestPermissionsResult(1337, asked, new int[asked.length]);
        H.later(2100);
        assertEquals(LoginActivity.class.getName(), H.next().getComponent().getClassName());

        Intent next = H.login("fleet", "fleet123");
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
        // Login stored user type 3 and the password, which send a later Splash to MainActivity.
        assertEquals("3", H.prefs().getString(Constants.USERTYPEID, ""));
        assertEquals("fleet123", H.prefs().getString(Constants.PASSWORD, ""));
        assertEquals(MainActivity.class.getName(), splashRoute());
    }

    @Test
    public void splashRoutesByUserTypeAndService() {
        H.grant();
        // With nothing stored, Splash sends the user to log in.
        assertEquals(LoginActivity.class.getName(), splashRoute());
        // Each case is user type id, service list and expected screen. Type 4 goes to MainActivity
        // with "elmenia,sekurit", to ElmeniaHome with "elmenia" alone, and back to login with any
        // other service. Type 3 needs no service, type 16 goes on with "sekurtrack", and type 2 is
        // refused even with "sekurit".
        String[][] cases = {
                {"3", "", MainActivity.class.getName()},
                {"4", "elmenia,sekurit", MainActivity.class.getName()},
                {"16", "sekurtrack", MainActivity.class.getName()},
                {"4", "elmenia", com.elmenia.clientapp.ElmeniaHome.class.getName()},
                {"4", "other", LoginActivity.class.getName()},
                {"2", "sekurit", LoginActivity.class.getName()}};
        for (String[] c : cases) {
            // commit writes synchronously, so the values are in place before splashRoute builds
            // Splash.
            H.prefs().edit().putBoolean(Constants.AUTOLOGIN, true).putString(Constants.USERTYPEID, c[0])
                    .putString(Constants.SERVICE, c[1]).commit();
            assertEquals(c[0] + " " + c[1], c[2], splashRoute());
        }
        H.prefs().edit().putBoolean(Constants.AUTOLOGIN, false).commit();
        assertEquals(LoginActivity.class.getName(), splashRoute());
    }

    @Test
    public void clientLogsInToElmeniaHomeAndWrongPasswordIsRefused() {
        H.grant();
        assertEquals(Splash.class.getName(), H.login("client", "client123").getComponent().getClassName());
        assertEquals(com.elmenia.clientapp.ElmeniaHome.class.getName(), splashRoute());

        // Clearing removes the AUTOLOGIN left by the client's login, so the last assertion shows
        // that a refused login does not set it.
        H.prefs().edit().clear().commit();
        H.login("fleet", "wrong");
        assertEquals("Invalid username or password", H.awaitAlert());
        assertEquals(false, H.prefs().getBoolean(Constants.AUTOLOGIN, false));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPass forget = H.tap(login, R.id.forgot_password);
        H.type(forget, R.id.username, "fleet");
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The backend prints the reset mail to standard output. Output is captured while the code
        // is requested and restored in finally, even if the wait fails.
        System.setOut(new PrintStream(console, true));
        try {
            forget.findViewById(R.id.next).performClick();
            Env.await(() -> forget.findViewById(R.id.layout_step2).getVisibility() == View.VISIBLE);
        } finally {
            System.setOut(out);
        }
        // Pulls the digits after "your security code is" from the mail sent to fleet; (?s) lets .*
        // cross line breaks. If there is no such line, replaceAll leaves the whole output, so the
        // reset below fails.
        String code = console.toString().replaceAll("(?s).*mail to fleet@\\S+ \\(fleet\\): your security code is (\\d+).*", "$1");

        H.type(forget, R.id.security_code, code);
        H.type(forget, R.id.new_pass, "fresh123");
        H.type(forget, R.id.confirm_pass, "fresh124");
        forget.findViewById(R.id.chnage_pass).performClick();
        // Differing new and confirmation passwords are answered with the password_not_matched
        // alert.
        assertEquals("" + forget.getString(R.string.password_not_matched), H.awaitAlert());
        H.press(AlertDialog.BUTTON_POSITIVE);

        H.type(forget, R.id.confirm_pass, "fresh123");
        forget.findViewById(R.id.chnage_pass).performClick();
        assertEquals("Password Updated Successfully", H.awaitAlert());
        H.press(AlertDialog.BUTTON_POSITIVE);
        // Confirming success returns to LoginActivity, and the new password then logs in.
        assertEquals(LoginActivity.class.getName(), H.next().getComponent().getClassName());
        assertEquals(Splash.class.getName(), H.login("fleet", "fresh123").getComponent().getClassName());
    }
}
