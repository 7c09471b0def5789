package com.elmenia.clientapp;

import static com.elmenia.clientapp.ClientJobsTest.list;
import static com.elmenia.clientapp.Phone.row;
import static com.elmenia.clientapp.Phone.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.Env;

/** The rules the client's jobs rest on: status labels, the code and record parsers, the reminder's first record. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {
    Phone phone;

    @Before
    public void setUp() {
        // A new Phone starts a new backend from Env.backend, with its data loaded again, and
        // clears the static ShowContracts.ContractList, so no test sees another test's edits.
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // Stops this test's server. The next test's Phone starts its own server and points the
        // proxy at that one.
        phone.stop();
    }

    /**
     * Stores the selected contract in the "ContractID" preferences. commit writes it at once, so a
     * screen opened right after this call reads the new id.
     */
    void chooseContract(String id) {
        phone.app.getSharedPreferences("ContractID", 0).edit().putString("contract_id", id).commit();
    }

    @Test
    public void anUnknownStatusIsShownAsSentAndNoContractsIsSaid() {
        phone.backend.data.first("client_contracts", "ContractID", "704").put("Status", "3");
        String shown = rows(list(Phone.open(ShowContracts.class), R.id.listView1, 4));
        assertTrue(shown, shown.contains("CL-704 3 "));

        // ContractList is static and would still hold the first load's rows when the screen opens
        // again.
        ShowContracts.ContractList.clear();
        // Customer 999 is given no contract here, so the contract list endpoint answers "No data".
        phone.app.getSharedPreferences(Constants.PREF, 0).edit().putString(Constants.CUSTOMERID, "999").commit();
        Phone.open(ShowContracts.class);
        Env.await(() -> "No Contract Available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSingleCodeIsOneRowAndNoCodesIsSaid() {
        chooseContract("705");
        ElmeniaHome home = Phone.open(ElmeniaHome.class);
        home.findViewById(R.id.codes).performClick();
        // The first row is the list's header, and contract 705 adds exactly one code row after it.
        assertEquals("Payment Due Date Device Code Number\n2/15/2024 771204\n", rows(list(home, R.id.listdetails, 2)));

        // Contract 703 gets "No data" from the code endpoint, so the screen shows a message and
        // hides the list.
        chooseContract("703");
        home.findViewById(R.id.codes).performClick();
        Env.await(() -> Env.texts(home).contains("No Code Available"));
        assertEquals(View.GONE, home.findViewById(R.id.listdetails).getVisibility());
    }

    @Test
    public void aSecurityCodeOfZeroIsHiddenAndAnUnknownContractHasNoDetails() {
        chooseContract("701");
        ViewDetails d = Phone.open(ViewDetails.class);
        Env.await(() -> Env.texts(d).contains("CL-701"));
        assertTrue(Env.texts(d), Env.texts(d).contains("Latest Due Amount\n1350.00\nTotal Paid\n450.00\n"));
        assertEquals(View.GONE, d.findViewById(R.id.t9).getVisibility());

        chooseContract("999");
        Phone.open(ViewDetails.class);
        Env.await(() -> "No Details Available!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theReminderReadsEveryAlertAndShowsTheFirstOrClearsWhenNoneIsDue() {
        CheckContracts check = new CheckContracts(phone.app);
        // Both steps run directly on the test thread, so the fetch and the reaction to it happen
        // before the asserts.
        check.onPostExecute(check.doInBackground());
        assertEquals(Arrays.asList("CL-701", "CL-702", "CL-704"), check.alert_Loan_no);
        assertEquals("CL-701", phone.started(AlertForContarct.class).getStringExtra("loan"));

        phone.app.getSharedPreferences(Constants.PREF, 0).edit().putString(Constants.CUSTOMERID, "999").commit();
        CheckContracts none = new CheckContracts(phone.app);
        none.onPostExecute(none.doInBackground());
        assertTrue(none.alert_Loan_no.isEmpty());
        // When the answer is "No data", the list stays empty and no alert screen is started.
        assertNull(shadowOf(phone.app).getNextStartedActivity());
    }

    static void saysAfterTap(View v, String toast) {
        // Clearing first keeps an earlier toast with the same text from ending the wait at once.
        ShadowToast.reset();
        v.performClick();
        Env.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codesAndDetailsGoneSinceTheListWasLoadedAreSaid() {
        // The rows are built now, before the data changes, so each tap acts on what the list
        // already holds.
        ListView list = list(Phone.open(ShowContracts.class), R.id.listView1, 4);
        // Since the list was loaded, CL-701's codes were all used and CL-703 was closed.
        for (Map<String, String> st : phone.backend.data.where("client_statement", "ContractID", "701")) {
            st.put("FlexCode", "0");
        }
        phone.backend.data.rows("client_contracts").remove(phone.backend.data.first("client_contracts", "ContractID", "703"));
        saysAfterTap(row(list, 0).findViewById(R.id.text4), "No Details Available!");
        saysAfterTap(row(list, 2).findViewById(R.id.text4), "No Details Available!");
    }

    @Test
    public void aCustomerWithoutContractsIsAskedToPickOneForDetails() {
        phone.app.getSharedPreferences(Constants.PREF, 0).edit().putString(Constants.CUSTOMERID, "999").commit();
        ContractInfo info = Phone.open(ContractInfo.class);
        Env.await(() -> "No Contract Available".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.details).performClick();
        assertEquals("Please Select Contract No.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheServerDownEachScreenSaysSo() {
        ListView list = list(Phone.open(ShowContracts.class), R.id.listView1, 4);
        ContractInfo info = Phone.open(ContractInfo.class);
        ClientJobsTest.pick(ClientJobsTest.contracts(info), 0);
        // Every request after this fails to connect. The screens already open must report the
        // failure on each tap.
        phone.backend.stop();
        saysAfterTap(row(list, 0).findViewById(R.id.text4), "No Details Available!");
        saysAfterTap(row(list, 2).findViewById(R.id.text4), "No Details Available!");
        saysAfterTap(info.findViewById(R.id.release_code), "No Details Available!");
        chooseContract("701");
        Phone.open(ViewDetails.class);
        Env.await(() -> "Server is busy".equals(ShadowToast.getTextOfLatestToast()));
        // Without this reset, the ViewDetails toast could still be the latest one and satisfy the
        // next wait.
        ShadowToast.reset();
        Phone.open(PaymentHistory.class);
        Env.await(() -> "Server is busy".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStatementThatCannotBeReadIsSaidAndItsListGoes() {
        chooseContract("701");
        // The controller is kept so that the same activity can be paused and resumed, which makes
        // it fetch the statement again.
        ActivityController<PaymentHistory> history = Robolectric.buildActivity(PaymentHistory.class).setup();
        ListView shown = list(history.get(), R.id.listView1, 4);
        // An empty amount for statement row 3 makes the next statement answer one the screen
        // cannot read.
        phone.backend.data.first("client_statement", "rowid", "3").put("PaymentAmount", "");
        history.pause().resume();
        Env.await(() -> "Server is busy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, shown.getVisibility());
    }

    @Test
    public void cancellingTheRemindersCancelsAllThreeAlarms() {
        new SampleAlarmReceiver().setAlarm(phone.app);
        new SampleAlarmReceiver().cancelAlarm(phone.app);
        // After cancelAlarm, none of the alarms that setAlarm scheduled may be left.
        assertTrue(shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
