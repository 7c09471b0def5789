/*
 * Checks the rules that the contract jobs depend on, against a backend that is set up per test. It
 * covers how ParsingClass reads a contract reply, what choosing a vehicle on the new-contract form
 * fills in from that vehicle's device, and that the currency spinner matches ContractHome's
 * currency map. Replies are either fetched straight from the backend with HttpManager or brought
 * about by driving the form. settle lets the app's queued AsyncTasks finish before a form is read.
 */
package apps.elmenia.contract;

import static apps.elmenia.contract.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import apps.elmenia.Constant;
import apps.elmenia.ContractModel;
import apps.elmenia.HttpManager;
import apps.elmenia.ParsingClass;
import apps.elmenia.R;
import backend.Backend;
import support.Env;

/** The rules the jobs rest on: reading a contract reply, what a vehicle's device fills in, the currencies. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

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
    public void parsingClassReadsTheLastContractAndItsDates() {
        ContractHome home = login();
        String one = HttpManager.getData(Constant.BASE_URL + "getcontractbyContractId.aspx?contractid=3&partnerid=101&appfrom=elmenia");
        String two = HttpManager.getData(Constant.BASE_URL + "getcontractbyContractId.aspx?contractid=1&partnerid=101&appfrom=elmenia");
        // Joins the two replies into one bracketed array by dropping the first's closing bracket
        // and the second's opening one, so "[a]" and "[b]" become "[a,b]"; the fields checked are
        // contract 1's, the last element.
        ContractModel m = ParsingClass.parseFeedCategorySecond(home, one.substring(0, one.length() - 1) + "," + two.substring(1));
        // Dates come back in two forms: display text such as "15 January,2024", and the original
        // delivery timestamp as the reply gives it.
        assertEquals("1|13|20|502|10|100|1|LN-0001|15 January,2024|15 July,2024|11 November,2024|1/15/2024 12:00:00 AM|USD|SMS|5:00 PM|4|3|10:100.0:4",
                m.getContractId() + "|" + m.getVehicelId() + "|" + m.getCompanyId() + "|" + m.getCustomerID() + "|" + m.getPaymentCount()
                        + "|" + m.getNextDueAmount() + "|" + m.getContractStatus() + "|" + m.getLoanNumber() + "|" + m.getDeliveryDate()
                        + "|" + m.getNextPaymentDate() + "|" + m.getCompletionDate() + "|" + m.getDeliverDateOriginal() + "|"
                        + m.getCurrency() + "|" + m.getNotification() + "|" + m.getVehicleDisable() + "|" + m.getPaymentSchedule()
                        + "|" + m.getGraceDays() + "|" + m.getPaymentStream());
        // Renaming the LoanNo key makes the parser return null and show the server-not-responding
        // dialog, which the next line waits for and dismisses.
        assertNull(ParsingClass.parseFeedCategorySecond(home, one.replace("\"LoanNo\"", "\"Loan\"")));
        dialog("Server not responding, please try again");
    }

    @Test
    public void vehicleDeviceSetsGraceDaysAndDisableTime() {
        // A shutoff time of 9 on this device is what should turn into the 9:00 AM entry of the
        // disable spinner.
        b.data.first("mgmt_devices", "SerialNumber", "351000000002002").put("ShutoffTime", "9");
        // Copies vehicle 13's row into a new map so the added vehicle has every column while
        // vehicle 13 itself stays unchanged.
        Map<String, String> plain = new LinkedHashMap<>(b.data.first("vehicles", "VehicleID", "13"));
        plain.put("VehicleID", "2003");
        plain.put("UserNick", "Plain Car");
        b.data.add("vehicles", plain);
        ContractHome home = login();
        click(home.findViewById(R.id.imageview_layout_home_addcontract));
        View form = shown(home, ContractUpdate.class).getView();
        Spinner vehicle = (Spinner) form.findViewById(R.id.spinner_layout_selectvehicle);
        Spinner disable = (Spinner) form.findViewById(R.id.spinner_layout_vehicledisabel);
        // Position 1 is Flex Scooter, as the check confirms; its device reply sets grace days to 3
        // and the disable time to 9:00 AM.
        pick(vehicle, 1);
        settle();
        assertEquals("Flex Scooter|3|9:00 AM", vehicle.getSelectedItem() + "|" + text(form, R.id.edittext_layout_graceday) + "|" + disable.getSelectedItem());
        pick(vehicle, 2);
        settle();
        // Picking the added Plain Car sets the fields to 0 and None.
        assertEquals("Plain Car|0|None", vehicle.getSelectedItem() + "|" + text(form, R.id.edittext_layout_graceday) + "|" + disable.getSelectedItem());
        // with no reply for the device the fields stay as they are
        b.stop();
        // With the backend stopped, picking Flex Scooter again leaves Plain Car's values in place
        // and no progress dialog open.
        pick(vehicle, 1);
        settle();
        assertEquals("Flex Scooter|0|None", vehicle.getSelectedItem() + "|" + text(form, R.id.edittext_layout_graceday) + "|" + disable.getSelectedItem());
        assertNull(shown("Please wait..."));
    }

    @Test
    public void currencyListKeepsOneEntryPerCurrencyAcrossReloads() {
        ContractHome home = menu(R.id.llcontracts, ContractHome.class);
        click(home.findViewById(R.id.imageview_layout_home_addcontract));
        Spinner currency = (Spinner) shown(home, ContractUpdate.class).getView().findViewById(R.id.spinner_layout_currency);
        // One spinner entry per map entry means that reloading the currencies has added no
        // duplicates.
        assertEquals(ContractHome.hashMapCurrency.size(), currency.getAdapter().getCount());
    }

    /** Waits until every reply the picks asked for has landed: the app's tasks run one after another. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // A marker task on the serial executor runs only after every task queued before it, so its
        // flag shows that the earlier requests are done; the last wait lets their main-thread
        // results apply.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Env.await(done::get);
        Env.await(() -> true);
    }
}
