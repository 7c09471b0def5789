/*
 * Robolectric tests that tap each entry of the management home menu and of the tracking screen's
 * footer. For each entry, opens checks that the next started intent names the expected screen and,
 * where given, that it carries the expected string extra. The entries are tapped in sequence on
 * one activity, and each opens call takes its intent before the next tap. This keeps every check
 * tied to the entry just tapped.
 */
package apps.elmenia;

import static apps.elmenia.Flow.started;
import static apps.elmenia.Flow.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import apps.elmenia.contract.ContractHome;
import apps.elmenia.contract.Customer;
import apps.elmenia.contract.Payment;
import apps.elmenia.contract.PaymentHistory;
import apps.elmenia.contract.VehicleScreen;
import apps.elmenia.tracking.TrackHome;
import apps.elmenia.tracking.VehicleList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import support.Env;

/** Every entry of the management home menu and of the tracking footer opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Made fresh for each test and stopped after it. Both tests log in through it first.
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
    public void homeMenuEntriesOpenTheirScreens() {
        ElmeNiaManagementHome home = Flow.home();
        // The home screen stays the same activity, because opens only reads the started intent and
        // never opens that screen.
        opens(home, R.id.llcontracts, ContractHome.class, null, null);
        opens(home, R.id.llclients, Customer.class, null, null);
        opens(home, R.id.llpayment, Payment.class, null, null);
        opens(home, R.id.llpayment_history, PaymentHistory.class, null, null);
        // SVR is told where it was opened from: "contract" from the home menu and "tracking" from
        // the footer.
        opens(home, R.id.llsvr, SVR.class, "from", "contract");
        opens(home, R.id.llprofile, UpdateProfile.class, null, null);
        opens(home, R.id.llpassword, ChangePassword.class, null, null);
        // Four home entries open the same VehicleList, and only their Command extra tells them
        // apart.
        opens(home, R.id.llhistory, VehicleList.class, "Command", "History");
        opens(home, R.id.llenable, VehicleList.class, "Command", "StandardImmobilizerOn");
        opens(home, R.id.lldisable, VehicleList.class, "Command", "StandardImmobilizerOff");
        opens(home, R.id.lllocate, VehicleList.class, "Command", "Track");
        opens(home, R.id.llvehicles, VehicleScreen.class, null, null);
    }

    @Test
    public void trackingFooterEntriesOpenTheirScreens() {
        Flow.login("manager", "manager1");
        TrackHome track = Flow.start(TrackHome.class);
        View upper = track.findViewById(R.id.footerView_track).findViewById(R.id.linear_layout_layout_upper);
        // The "more" tap shows the upper row of the footer, which holds the entries tapped next.
        tap(track, R.id.textview_layout_more);
        assertEquals(View.VISIBLE, upper.getVisibility());
        opens(track, R.id.textview_layout_starter_enable, VehicleList.class, "Command", "StandardImmobilizerOn");
        opens(track, R.id.textview_layout_starter_disable, VehicleList.class, "Command", "StandardImmobilizerOff");
        opens(track, R.id.textview__layout_svr, SVR.class, "from", "tracking");
        opens(track, R.id.textview_layout_update_profile, UpdateProfile.class, null, null);
        opens(track, R.id.textview_layout_change_password, ChangePassword.class, null, null);
        opens(track, R.id.textview_layout_locate, VehicleList.class, "Command", "Track");
        opens(track, R.id.textview_layout_history, VehicleList.class, "Command", "History");
        opens(track, R.id.textview_layout_track_vehicle, VehicleList.class, "Command", "Track_Vehicle");
        opens(track, R.id.textview_layout_contract, ContractHome.class, null, null);
        // A second way into the contracts, found by its "Contracts" label instead of an id.
        Flow.byText(track, "Contracts").performClick();
        started(ContractHome.class);
    }

    /**
     * With a null extra, only the screen's class is checked.
     */
    static void opens(Activity from, int entry, Class<? extends Activity> screen, String extra, String value) {
        tap(from, entry);
        Intent intent = started(screen);
        if (extra != null) {
            assertEquals(value, intent.getStringExtra(extra));
        }
    }
}
