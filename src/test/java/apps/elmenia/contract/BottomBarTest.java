/*
 * Drives the contract dashboard's bottom bar under Robolectric, against a backend set up before
 * and stopped after each test. Each test logs in to get a ContractHome, opens the bar with the
 * more button, then follows its entries. One test walks all nine entries and checks which activity
 * each starts. The other tests go to the unlock-code screen and check how its view-codes button
 * handles no checked row, a checked row, and a search that hides the checked row.
 */
package apps.elmenia.contract;

import static apps.elmenia.contract.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apps.elmenia.ChangePassword;
import apps.elmenia.R;
import apps.elmenia.SVR;
import apps.elmenia.UpdateProfile;
import apps.elmenia.tracking.TrackHome;
import backend.Backend;
import support.Env;

/** The contract bottom bar and the unlock codes it leads to. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    /**
     * Backend for the current test, stopped in tearDown so none outlives its test.
     */
    Backend b;

    @Before
    public void setUp() {
        b = Env.backend();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    @Test
    public void everyEntryOpensItsScreen() {
        ContractHome home = login();
        View upper = home.findViewById(R.id.linear_layout_layout_upper);
        click(home.findViewById(R.id.more));
        assertEquals(View.VISIBLE, upper.getVisibility());
        // entries and screens are parallel arrays: the button at index i must start the activity
        // at index i, so both change together.
        int[] entries = {R.id.svr, R.id.payment, R.id.payment_history, R.id.update_profile, R.id.change_password,
                R.id.customer, R.id.code, R.id.vehicle, R.id.tracking};
        Class<?>[] screens = {SVR.class, Payment.class, PaymentHistory.class, UpdateProfile.class, ChangePassword.class,
                Customer.class, Code.class, VehicleScreen.class, TrackHome.class};
        for (int i = 0; i < entries.length; i++) {
            click(home.findViewById(entries[i]));
            started(screens[i].asSubclass(Activity.class));
        }
        click(home.findViewById(R.id.more));
        // 600 ms of main-looper time are let pass before the bar is expected GONE, so closing work
        // the bar queues on the looper has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, upper.getVisibility());
    }

    @Test
    public void unlockCodesOfTheCheckedContract() {
        ContractHome home = login();
        click(home.findViewById(R.id.more));
        click(home.findViewById(R.id.code));
        Code code = next(Code.class);
        ListView list = list(code, CodeList.class);
        View viewCodes = shown(code, CodeList.class).getView().findViewById(R.id.button_viewonmap);
        // With no row checked the button is refused with the select-vehicle dialog and no codes
        // are shown.
        click(viewCodes);
        dialog("Please select vehicle");
        click(row(list, "Stock Sedan").findViewById(R.id.checkbox_layout_vehiclename));
        click(viewCodes);
        ListView codes = list(code, CodeView.class);
        assertEquals("48392071\n6/15/2024\n500\n--\n", texts(rows(codes)));
    }

    @Test
    public void searchingDropsTheCheckedContract() {
        ContractHome home = login();
        click(home.findViewById(R.id.more));
        click(home.findViewById(R.id.code));
        Code code = next(Code.class);
        click(row(list(code, CodeList.class), "Stock Sedan").findViewById(R.id.checkbox_layout_vehiclename));
        // The search term matches a different loan number, so the checked row is filtered away and
        // the button again asks for a vehicle.
        type(code, R.id.editextsearch, "LN-0003");
        click(shown(code, CodeList.class).getView().findViewById(R.id.button_viewonmap));
        dialog("Please select vehicle");
    }

    @Test
    public void clearedSearchAfterBackFromTheCodesShowsEveryContract() {
        ContractHome home = login();
        click(home.findViewById(R.id.more));
        click(home.findViewById(R.id.code));
        Code code = next(Code.class);
        // Row count before any search, compared once the search is cleared.
        int all = list(code, CodeList.class).getAdapter().getCount();
        type(code, R.id.editextsearch, "sedan");
        click(row(list(code, CodeList.class), "Stock Sedan").findViewById(R.id.checkbox_layout_vehiclename));
        click(shown(code, CodeList.class).getView().findViewById(R.id.button_viewonmap));
        shown(code, CodeView.class);
        code.onBackPressed();
        // Back removes the code view through the looper, so the test waits for it to go before
        // looking up the list again.
        Env.await(() -> fragment(code, CodeView.class) == null);
        shown(code, CodeList.class);
        type(code, R.id.editextsearch, "");
        assertEquals(all, list(code, CodeList.class).getAdapter().getCount());
    }
}
