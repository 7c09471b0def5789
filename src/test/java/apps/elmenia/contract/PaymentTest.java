/*
 * Drives the payment screens in Robolectric against a backend that setUp gets for each test and
 * tearDown stops. Each test reaches a screen through the shared Ui helpers, such as menu, login
 * and start. It then acts on fields and rows and checks both what the screens show and what the
 * backend's data or request log holds. The dues helper is the common path: it taps a contract's
 * row in the payment list and reads back the due amount, minimum due and first installment from
 * the payment form. One string then compares all three before and after a payment.
 */
package apps.elmenia.contract;

import static apps.elmenia.contract.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import apps.elmenia.ElmeNiaManagementHome;
import apps.elmenia.R;
import backend.Backend;
import support.Env;

/** Payments: pay a contract's dues, then see the payment in its dues and in the payment history. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Backend for the current test, replaced by setUp before each test and stopped by tearDown
     * after it.
     */
    Backend b;

    @Before
    public void setUp() {
        b = support.Env.backend();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    /** Opens the contract's payment screen from the list: its due, minimum due and first installment. */
    static String dues(FragmentActivity host, String vehicle) {
        // Waits for the payment list fragment, then taps the row that has the vehicle name as one
        // full line of its visible text.
        click(row(list(host, PaymentList.class), vehicle));
        View make = shown(host, PaymentMake.class).getView();
        // Uses texts on the first row alone, not on the row list, so no "--" separator appears and
        // each visible text of the installment ends with its own newline.
        return text(make, R.id.edittext_layout_dueamount) + "|" + text(make, R.id.edittext_layout_minimumdueamount) + "\n"
                + texts(rows((ListView) make.findViewById(R.id.listview)).get(0));
    }

    @Test
    public void paymentShowsInDuesAndHistory() {
        // Logs in, opens the home page and taps its payment entry; the Payment activity then hosts
        // both the list and the form fragments.
        Payment pay = menu(R.id.llpayment, Payment.class);
        // contract 1: 10 monthly installments of 100 from 2/15/2024, 500 paid, 3 grace days
        assertEquals("500.00|100.00\n7/14/2024\n7/17/2024\n100.00\n", dues(pay, "Stock Sedan"));
        View make = fragment(pay, PaymentMake.class).getView();
        // Submitting with an empty amount must stop at a field error before any payment is made.
        click(make.findViewById(R.id.buttonSubmit));
        assertEquals("Must be filled", ((EditText) make.findViewById(R.id.edittext_layout_amount)).getError());
        type(make, R.id.edittext_layout_amount, "40");
        type(make, R.id.edittext_layout_comment, "cash at office");
        click(make.findViewById(R.id.buttonSubmit));
        dialog("Payment of 40.00 received");
        // The newest payment is taken as the last row among contract 1's payments in the backend
        // table.
        List<Map<String, String>> payments = b.data.where("mgmt_payments", "ContractID", "1");
        Map<String, String> last = payments.get(payments.size() - 1);
        // Amount is compared as the backend stores it, "40.0" for the typed "40"; Username is the
        // account that logged in.
        assertEquals("40.0|cash at office|manager", last.get("Amount") + "|" + last.get("Comment") + "|" + last.get("Username"));
        // Paying 40 lowers the due from 500.00 to 460.00 and the minimum and first installment
        // from 100.00 to 60.00.
        assertEquals("460.00|60.00\n7/14/2024\n7/17/2024\n60.00\n", dues(pay, "Stock Sedan"));

        // Payment history is reached from a freshly started home screen, and its dues must match
        // the payment screen's after the payment.
        start(ElmeNiaManagementHome.class).findViewById(R.id.llpayment_history).performClick();
        PaymentHistory history = next(PaymentHistory.class);
        assertEquals("460.00|60.00\n7/14/2024\n7/17/2024\n60.00\n", dues(history, "Stock Sedan"));
        View shown = fragment(history, PaymentMake.class).getView();
        // The history shows the same form fragment, with the title changed and five rows in its
        // list.
        assertEquals("Payment History|5", text(shown, R.id.textviewTitle) + "|" + ((ListView) shown.findViewById(R.id.listview)).getCount());
        // The payment entry part is hidden in history mode, so no payment can be made from there.
        assertEquals(View.GONE, shown.findViewById(R.id.payment_layout).getVisibility());
    }

    @Test
    public void amountOfOnlyADecimalPointIsRefused() {
        Payment pay = menu(R.id.llpayment, Payment.class);
        dues(pay, "Stock Sedan");
        View make = fragment(pay, PaymentMake.class).getView();
        // A lone decimal point is not empty, so only the form's number check can refuse it.
        type(make, R.id.edittext_layout_amount, ".");
        type(make, R.id.edittext_layout_comment, "cash at office");
        click(make.findViewById(R.id.buttonSubmit));
        assertEquals("Must be a number", ((EditText) make.findViewById(R.id.edittext_layout_amount)).getError());
        // The backend's request log shows that no payment request was sent.
        assertFalse(b.log.toString().contains("makepayment.aspx"));
    }

    @Test
    public void clearedSearchAfterBackFromThePaymentShowsEveryContract() {
        Payment pay = menu(R.id.llpayment, Payment.class);
        // All four contracts show before any search.
        assertEquals(4, list(pay, PaymentList.class).getAdapter().getCount());
        // Filtering to "stock" before opening the form leaves the list filtered for when the user
        // comes back.
        type(fragment(pay, PaymentList.class).getView(), R.id.editextsearch, "stock");
        dues(pay, "Stock Sedan");
        pay.onBackPressed();
        // Back pops the form fragment; waiting until it is gone makes sure the list fragment is
        // the one being typed into.
        Env.await(() -> fragment(pay, PaymentMake.class) == null);
        // Clearing the search must bring back every contract, not keep the earlier filtered set.
        type(shown(pay, PaymentList.class).getView(), R.id.editextsearch, "");
        assertEquals(4, list(pay, PaymentList.class).getAdapter().getCount());
    }

    @Test
    public void rotationWhileTheListLoadsLeavesNoDialogOpen() {
        // Logs in first, as menu does for the other tests, because this test builds Payment
        // directly.
        login();
        ActivityController<Payment> screen;
        // the stand-in serves one request at a time: holding it keeps the first load running
        // until the screen has been made again
        synchronized (b) {
            screen = Robolectric.buildActivity(Payment.class).setup();
            // Recreating the activity acts as a rotation while the first list load is still held.
            screen.recreate();
        }
        // Waits for the list fragment of the recreated activity.
        list(screen.get(), PaymentList.class);
        Env.await(() -> true);
        // No progress dialog from the first load and no no-data message may stay open after the
        // recreation.
        assertNull(shown("Please wait..."));
        assertNull(shown("Data Not Found"));
    }
}
