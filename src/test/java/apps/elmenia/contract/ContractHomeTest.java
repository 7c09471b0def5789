/*
 * Exercises the contract dashboard ContractHome and the screens it opens, under Robolectric,
 * against a backend whose seeded rows each test edits through b.data and whose received requests
 * it reads through b.log. Most tests log in, use a row in one of the four status tabs through
 * View, Edit, Locate or Upload, and read the fragment that comes up. Others stop the backend, cut
 * the network or point the proxy at a dead port, and check that an error dialog shows and the wait
 * dialog closes. Several assertions read ContractHome's static lists and maps, so they depend on
 * what the dashboard's last load left there.
 */
package apps.elmenia.contract;

import static apps.elmenia.contract.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import apps.elmenia.R;
import backend.Backend;
import support.Env;

/** The contract dashboard: status tabs and search, view, add, edit, upload, locate, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class ContractHomeTest {

    /**
     * Backend for the current test, stopped after it; the locate tests reach it through the
     * http.proxyPort system property.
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

    /**
     * Clicks tab i, counting from 0; tabs are the children of the first child of the tabs layout,
     * so 2 is In Grace and 3 Upload Pending, as the first test's label check shows.
     */
    static void tab(ContractHome home, int i) {
        click(((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i));
    }

    @Test
    public void tabsSplitContractsByStatusAndSearchFilters() {
        // Changed before login so the dashboard's first load already sees the new status.
        b.data.first("mgmt_contracts", "ContractID", "2").put("Status", "3");
        ContractHome home = login();
        assertEquals("Active\nDelinquent\nIn Grace\nUpload Pending\n", texts(((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)));
        assertEquals("Stock Sedan\nOmar Haddad\nLN-0001\n7/15/2024\nElmeNia GPS(SU505L)\nView\nLocate\nEdit\n--\n",
                texts(rows(list(home, Active.class))));
        // status 3 is in no tab
        assertEquals("No Delinquent Contracts\n", texts(fragment(home, Delinquent.class).getView()));
        tab(home, 2);
        assertTrue(texts(rows(list(home, GraceDay.class))).startsWith("Fleet Pickup\nLina Farah\nLN-0003\n"));
        tab(home, 3);
        assertTrue(texts(rows(list(home, UploadPending.class))).startsWith("Flex Van\nLina Farah\nLN-0004\n"));
        EditText search = (EditText) home.findViewById(R.id.editextsearch);
        // The search ignores case, since a lower-case term matches LN-0004, and every tab's
        // adapter is filtered separately.
        search.setText("ln-0004");
        assertEquals(0, list(home, GraceDay.class).getAdapter().getCount());
        assertEquals(1, list(home, UploadPending.class).getAdapter().getCount());
        search.setText("farah");
        assertEquals(1, list(home, GraceDay.class).getAdapter().getCount());
        // The static active list follows the search: 0 entries while no active contract matches, 1
        // again once the term is cleared.
        assertEquals(0, ContractHome.contractModelArrayListActivie.size());
        search.setText("");
        assertEquals(1, ContractHome.contractModelArrayListActivie.size());
    }

    @Test
    public void statusPickedInThePickerReloadsEveryListOnce() {
        ContractHome home = login();
        // All four static list sizes joined into one string, so one assert shows which changed; a
        // second load appended on top would raise a count.
        String before = ContractHome.contractModelArrayListActivie.size() + "|" + ContractHome.contractModelArrayListDelinquitData.size()
                + "|" + ContractHome.contractModelArrayListGracedya.size() + "|" + ContractHome.contractModelArrayListUpload.size();
        home.onClick(home.findViewById(R.id.textview_layout_select_data));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Lets the reloads started by the picker finish before the sizes are taken again.
        RulesTest.settle();
        assertEquals(before, ContractHome.contractModelArrayListActivie.size() + "|" + ContractHome.contractModelArrayListDelinquitData.size()
                + "|" + ContractHome.contractModelArrayListGracedya.size() + "|" + ContractHome.contractModelArrayListUpload.size());
    }

    @Test
    public void listWithoutReplyClosesTheProgress() {
        login();
        // With the backend stopped after login, the next ContractHome's list request gets no
        // reply.
        b.stop();
        start(ContractHome.class);
        dialog("Server not responding, please try again");
        assertNull(shown("Please wait..."));
    }

    @Test
    public void addContractOfflineShowsNoProgress() {
        ContractHome home = login();
        // A null active network makes the device look offline; the add button on ContractHome and
        // on Contracts must then open no wait dialog.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(home.findViewById(R.id.imageview_layout_home_addcontract));
        assertNull(shown("Please wait..."));
        Contracts older = start(Contracts.class);
        click(older.findViewById(R.id.imageview_layout_home_addcontract));
        assertNull(shown("Please wait..."));
    }

    @Test
    public void viewShowsTheContract() {
        ContractHome home = login();
        click(byText(row(list(home, Active.class), "Stock Sedan"), "View"));
        ViewContract view = shown(home, ViewContract.class);
        // The contract arrives after the fragment appears, so the test waits for the loan number
        // before reading the other fields.
        Env.await(() -> text(view.getView(), R.id.loan_number).equals("LN-0001"));
        assertEquals("100.0|USD|SMS|1/15/2024 12:00:00 AM|11/11/2024 12:00:00 AM|10", text(view.getView(), R.id.amount) + "|"
                + text(view.getView(), R.id.currency) + "|" + text(view.getView(), R.id.notification_method) + "|"
                + text(view.getView(), R.id.delivery_date) + "|" + text(view.getView(), R.id.completion_date) + "|"
                + text(view.getView(), R.id.number_of_installment));
        // The tab strip is only hidden while a detail fragment covers the dashboard, and back
        // shows it again.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tabs).getVisibility());
        home.onBackPressed();
        Env.await(() -> home.findViewById(R.id.tabs).getVisibility() == View.VISIBLE);
        // a contract the server no longer has
        b.data.rows("mgmt_contracts").remove(b.data.first("mgmt_contracts", "ContractID", "1"));
        click(byText(row(list(home, Active.class), "Stock Sedan"), "View"));
        dialog("Data Not Found");
    }

    @Test
    public void viewShowsAContractWithoutPaymentStream() {
        // An empty payment stream leaves the amount empty while the installment count still shows.
        b.data.first("mgmt_contracts", "ContractID", "1").put("PaymentStream", "");
        ContractHome home = login();
        click(byText(row(list(home, Active.class), "Stock Sedan"), "View"));
        ViewContract view = shown(home, ViewContract.class);
        Env.await(() -> text(view.getView(), R.id.loan_number).equals("LN-0001"));
        assertEquals("|10", text(view.getView(), R.id.amount) + "|" + text(view.getView(), R.id.number_of_installment));
    }

    @Test
    public void serverOutOfReachClosesTheProgressAndSaysSo() {
        ContractHome home = login();
        // With the backend stopped, View, Edit and Add each must end in the not-found dialog with
        // no wait dialog left open.
        b.stop();
        click(byText(row(list(home, Active.class), "Stock Sedan"), "View"));
        dialog("Data Not Found");
        home.onBackPressed();
        Env.await(() -> home.findViewById(R.id.tabs).getVisibility() == View.VISIBLE);
        click(byText(row(list(home, Active.class), "Stock Sedan"), "Edit"));
        dialog("Data Not Found");
        assertNull(shown("Please wait..."));
        click(home.findViewById(R.id.imageview_layout_home_addcontract));
        dialog("Data Not Found");
        assertNull(shown("Please wait..."));
    }

    @Test
    public void addContractWithFlexDeviceAndPaymentStream() {
        ContractHome home = login();
        click(home.findViewById(R.id.imageview_layout_home_addcontract));
        View form = shown(home, ContractUpdate.class).getView();
        // Saving an empty form is refused on the vehicle check first.
        click(form.findViewById(R.id.buttonSaveContract));
        dialog("Please select vehicle");

        Spinner vehicle = (Spinner) form.findViewById(R.id.spinner_layout_selectvehicle);
        assertEquals("Flex Scooter", vehicle.getItemAtPosition(1));
        pick(vehicle, 1);
        // Picking a vehicle fills its grace days and shut-off time from the server, so the test
        // waits for the grace field before reading the time spinner.
        Env.await(() -> text(form, R.id.edittext_layout_graceday).equals("3"));
        assertEquals("5:00 PM", ((Spinner) form.findViewById(R.id.spinner_layout_vehicledisabel)).getSelectedItem());
        Spinner customer = (Spinner) form.findViewById(R.id.spinner_layout_selectcustomer);
        pick(customer, 1);
        assertEquals("EN-502", customer.getSelectedItem());
        assertEquals("LN-0005", text(form, R.id.edittext_layout_contracyloan));
        date(home, form.findViewById(R.id.edittext_layout_customer_deliverydate), 2024, 8, 1);
        Spinner currency = (Spinner) form.findViewById(R.id.spinner_layout_currency);
        // The currency spinner's items are ContractHome.arListOfCurrency; the USD entry is looked
        // up through hashMapCurrency to find its position.
        pick(currency, ContractHome.arListOfCurrency.indexOf(ContractHome.hashMapCurrency.get("USD")));
        pick((Spinner) form.findViewById(R.id.spinner_layout_methodnotification), 1);
        type(form, R.id.edittext_layout_additional, "20");
        // Three stream entries: 2 × 100 on schedule 4, 1 × 50 on schedule 2, 3 × 75 on schedule 3,
        // schedule being the spinner position.
        addStream(form, "2", "100", 4);
        addStream(form, "1", "50", 2);
        addStream(form, "3", "75", 3);
        date(home, form.findViewById(R.id.edittext_layout_account_nextpayment), 2024, 9, 1);
        pick((Spinner) form.findViewById(R.id.spinner_layout_plusminus), 2);
        click(form.findViewById(R.id.buttonMinus));
        // After Minus the 3 × 75 entry is gone: 2 × 100 + 1 × 50 = 250.0.
        assertEquals("250.0", text(form, R.id.edittext_layout_totalamount));
        // the next payment date is picked again for the shorter stream
        click(form.findViewById(R.id.buttonSaveContract));
        assertEquals("This field cannot be blank", ((EditText) form.findViewById(R.id.edittext_layout_account_nextpayment)).getError());
        date(home, form.findViewById(R.id.edittext_layout_account_nextpayment), 2024, 9, 1);
        // 2 monthly and 1 weekly installment from 1 September: the last is due 60 days on
        assertEquals("31-October-2024", text(form, R.id.edittext_layout_completiondate));
        click(form.findViewById(R.id.buttonSaveContract));
        dialog("Contract Created Successfully");

        // Saved row: vehicle 2002, customer 502, 3 payments totalling 250.0, the stream with
        // entries joined by &, dates stored as M/d/yyyy, and status 5, which the Upload Pending
        // tab shows further on.
        Map<String, String> c = b.data.first("mgmt_contracts", "ContractID", "5");
        assertEquals("2002|502|3|250.0|2:100.0:4&1:50.0:2|8/1/2024|9/1/2024|10/31/2024|100|USD|5:00 PM|3|SMS|5",
                String.join("|", c.get("VehicleID"), c.get("CustomerID"), c.get("PaymentCount"), c.get("PaymentAmount"),
                        c.get("PaymentStream"), c.get("DeliveryDate"), c.get("NextDueDate"), c.get("CompletionDate"),
                        c.get("NextDueAmount"), c.get("currency"), c.get("Shuttofftime"), c.get("GraceDayCount"),
                        c.get("ContractMode"), c.get("Status")));
        // a second Save (refused: the vehicle has its contract now) sends the stream once
        click(form.findViewById(R.id.buttonSaveContract));
        dialog("error");
        // The last request in b.log must carry the stream once, with additionalcharge right after
        // it.
        assertTrue(b.log.get(b.log.size() - 1).contains("&paymentstream=2:100.0:4&1:50.0:2&additionalcharge="));
        ContractHome again = start(ContractHome.class);
        // The tab strip fills in after start, so the test waits for all four tabs before
        // switching.
        Env.await(() -> ((ViewGroup) ((ViewGroup) again.findViewById(R.id.tabs)).getChildAt(0)).getChildCount() == 4);
        tab(again, 3);
        row(list(again, UploadPending.class), "Flex Scooter");
        // a Save that gets no reply closes the progress
        b.stop();
        click(form.findViewById(R.id.buttonSaveContract));
        Env.await(() -> shown("Please wait...") == null);
    }

    /**
     * Adds one payment stream entry by picking the schedule, typing count and amount and pressing
     * Plus; each entry is kept as count:amount:schedule, so 2 installments of 100 on schedule 4 is
     * saved as 2:100.0:4.
     */
    static void addStream(View form, String installments, String amount, int schedule) {
        pick((Spinner) form.findViewById(R.id.spinner_layout_paymentschedule), schedule);
        type(form, R.id.edittext_layout_numberofintallment, installments);
        type(form, R.id.edittext_layout_amount, amount);
        click(form.findViewById(R.id.buttonPlus));
        dialog("Record Added");
    }

    @Test
    public void editContractReloadsTheDashboard() {
        ContractHome home = login();
        click(byText(row(list(home, Active.class), "Stock Sedan"), "Edit"));
        View form = shown(home, DelinquentUpdate.class).getView();
        Env.await(() -> text(form, R.id.edittext_layout_contracyloan).equals("LN-0001"));
        // The loaded next payment date shows as d MMMM,yyyy, while the server stores M/d/yyyy.
        assertEquals("15 July,2024", text(form, R.id.edittext_layout_account_nextpayment));
        pick((Spinner) form.findViewById(R.id.spinner_layout_selectcustomer), 1);
        // Plus with no installment count is refused on that field.
        click(form.findViewById(R.id.buttonPlus));
        assertEquals("Please enter installment", ((EditText) form.findViewById(R.id.edittext_layout_numberofintallment)).getError());
        // Remove keeps the loaded entry and takes out the one added here
        Spinner stream = (Spinner) form.findViewById(R.id.spinner_layout_plusminus);
        addStream(form, "2", "150", 4);
        pick(stream, 1);
        click(form.findViewById(R.id.buttonMinus));
        pick(stream, 2);
        click(form.findViewById(R.id.buttonMinus));
        // Two spinner items remain: position 0 and the loaded 10:100.0:4 entry at position 1.
        assertEquals("2|10:100.0:4", stream.getCount() + "|" + stream.getItemAtPosition(1));
        date(home, form.findViewById(R.id.edittext_layout_account_nextpayment), 2024, 8, 20);
        assertEquals("20 August,2024", text(form, R.id.edittext_layout_account_nextpayment));
        click(form.findViewById(R.id.buttonSave));
        dialog("Contract Updated Successfully");
        assertEquals("8/20/2024|10:100.0:4", b.data.first("mgmt_contracts", "ContractID", "1").get("NextDueDate") + "|"
                + b.data.first("mgmt_contracts", "ContractID", "1").get("PaymentStream"));
        home.onBackPressed();
        // Back reloads the dashboard, seen as the new due date showing in the Active rows.
        Env.await(() -> texts(rows(list(home, Active.class))).contains("8/20/2024\n"));
    }

    @Test
    public void uploadSendsThePendingContractToItsDevice() {
        ContractHome home = login();
        tab(home, 3);
        Map<String, String> pending = b.data.first("mgmt_contracts", "ContractID", "4");
        // With contract 4 off the server the upload fails; adding the same map back lets the
        // second press succeed.
        b.data.rows("mgmt_contracts").remove(pending);
        click(byText(row(list(home, UploadPending.class), "Flex Van"), "Upload"));
        dialog("Failed to upload Contract!");
        b.data.add("mgmt_contracts", pending);
        click(byText(row(list(home, UploadPending.class), "Flex Van"), "Upload"));
        UploadContractShowData shown = shown(home, UploadContractShowData.class);
        // The device code carries the paid-up date as yyMMdd and then the grace-day count, its
        // fields split by #.
        assertEquals("351000000002001\nSA Western Standard Time\n7/1/2024\n4\n8:00 PM\n*FX#240701#4#20#\n",
                text(shown.getView(), R.id.serial_no_) + "\n" + text(shown.getView(), R.id.time_zone) + "\n"
                        + text(shown.getView(), R.id.paid_upto) + "\n" + text(shown.getView(), R.id.grace_days) + "\n"
                        + text(shown.getView(), R.id.vehicle_diable_time) + "\n" + text(shown.getView(), R.id.device_code) + "\n");
        // A successful upload sets the contract's status to 1 on the server.
        assertEquals("1", b.data.first("mgmt_contracts", "ContractID", "4").get("Status"));
        home.onBackPressed();
        Env.await(() -> fragment(home, UploadContractShowData.class) == null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void uploadAnsweredAfterItsListLeftShowsNothing() throws InterruptedException {
        ContractHome home = login();
        tab(home, 3);
        UploadPending pending = shown(home, UploadPending.class);
        // The task is started directly rather than through the Upload button, so the static row
        // position it sends is set here.
        UploadPending.positionOfCheckbox = 0;
        pending.new UploadPendingContract().execute();
        // the list leaves its screen while the request runs (the reply waits on the main looper)
        boolean served = false;
        // Polls b.log for up to 750 × 20 ms, 15 s in all, holding b's lock for each read.
        for (int i = 0; i < 750 && !served; i++) {
            Thread.sleep(20);
            synchronized (b) {
                served = b.log.toString().contains("UploadFlexContract");
            }
        }
        // The list fragment is removed before its reply is handled; the wait dialog must still
        // close and no result fragment be added.
        home.getSupportFragmentManager().beginTransaction().remove(pending).commitNow();
        Env.await(() -> shown("Please wait...") == null);
        assertNull(fragment(home, UploadContractShowData.class));
    }

    @Test
    public void locateShowsTheContractVehicleOnTheMap() {
        ContractHome home = login();
        click(byText(row(list(home, Active.class), "Stock Sedan"), "Locate"));
        LocateMap map = shown(home, LocateMap.class);
        // The marker must sit on vehicle 13's last history point, within 1e-6 degrees.
        Env.await(() -> map.mMap != null && map.mMap.getMarkers().size() == 1);
        List<Map<String, String>> points = b.data.where("elmeniahistory", "VehicleID", "13");
        Map<String, String> last = points.get(points.size() - 1);
        LatLng at = map.mMap.getMarkers().get(0).getPosition();
        assertEquals(Double.parseDouble(last.get("Latitude")), at.latitude, 1e-6);
        assertEquals(Double.parseDouble(last.get("Longitude")), at.longitude, 1e-6);
        // Locating also sets the vehicle's LocateStatus to true on the server.
        assertEquals("true", b.data.first("vehicles", "VehicleID", "13").get("LocateStatus"));
    }

    @Test
    public void newerVersionAsksToUpdate() {
        Map<String, String> version = b.data.first("appversions", "appname", "ElmeNia Management");
        // A higher Android version with flag 1 makes the update compulsory: accepting opens the
        // store listing by package name and finishes the dashboard.
        version.put("Androidversion", "2.0");
        version.put("androidflag", "1");
        ContractHome home = login();
        Env.await(() -> shown("New Update is available on Play Store") != null);
        click(((android.support.v7.app.AlertDialog) shown("New Update is available on Play Store")).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertTrue(home.isFinishing());

        // an optional update ("0"): Cancel keeps the dashboard and is not asked again that day
        version.put("androidflag", "0");
        ContractHome again = start(ContractHome.class);
        Env.await(() -> shown("New Update is available on Play Store") != null);
        click(((android.support.v7.app.AlertDialog) shown("New Update is available on Play Store")).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(again.isFinishing());
        // Cancel stores today's date, formatted yyyy-MM-dd, under the key date in the app's shared
        // preferences.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                again.getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE).getString("date", ""));
    }

    @Test
    public void locateMapLabelTappedBeforeTheMapIsReady() {
        ContractHome home = login();
        byText(row(list(home, Active.class), "Stock Sedan"), "Locate").performClick();
        // Steps only until the map fragment has a view, so its map is still null when the label is
        // tapped.
        step(() -> fragment(home, LocateMap.class) != null && fragment(home, LocateMap.class).getView() != null);
        LocateMap map = fragment(home, LocateMap.class);
        org.junit.Assert.assertNull(map.mMap);
        map.getView().findViewById(R.id.elmenia_layout_settellite).performClick();
        Env.await(() -> map.mMap != null && map.mMap.getMarkers().size() == 1);
        click(map.getView().findViewById(R.id.elmenia_layout_settellite));
        // After the early tap, one tap on the ready map must leave it hybrid.
        assertEquals(com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID, map.mMap.getMapType());
    }

    /** The locate screen's list (its contracts: Stock Sedan, then Flex Van), once shown. */
    static android.widget.ListView locateList(Locate locate) {
        android.widget.ListView list = list(locate, LocateList.class);
        assertEquals(2, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void locateScreenShowsTheCheckedContractsPosition() {
        login();
        Locate locate = start(Locate.class);
        click(row(locateList(locate), "Stock Sedan").findViewById(R.id.checkbox_layout_vehiclename));
        click(locate.findViewById(R.id.button_viewonmap));
        // The locate reply is shown as an address line, then latitude/longitude.
        dialog("Malecon, Santo Domingo\n18.452734/-69.959812");
        // The request carries the checked row's contract id.
        assertTrue(b.log.toString().contains("locatevehiclebycontractid.aspx?contractid=1&"));
        org.junit.Assert.assertNull(shown("Please wait..."));
    }

    @Test
    public void locateScreenSearchLetsTheCheckedRowGo() {
        login();
        Locate locate = start(Locate.class);
        click(row(locateList(locate), "Stock Sedan").findViewById(R.id.checkbox_layout_vehiclename));
        // The search hides the checked row, so the selection lapses and no locate request goes
        // out.
        type(locate, R.id.editextsearch, "flex");
        click(locate.findViewById(R.id.button_viewonmap));
        dialog("Please select vehicle");
        assertFalse(b.log.toString().contains("locatevehiclebycontractid.aspx"));
    }

    @Test
    public void locateScreenFailedLoadClosesTheProgress() {
        login();
        // nothing listens on port 1: the list request fails
        System.setProperty("http.proxyPort", "1");
        start(Locate.class);
        dialog("Data Not Found");
        // The proxy port goes back to the backend's so the rest of the test reaches it.
        System.setProperty("http.proxyPort", String.valueOf(b.port()));
        org.junit.Assert.assertNull(shown("Please wait..."));
    }

    @Test
    public void locateScreenOfflineClosesTheProgress() {
        login();
        Locate locate = start(Locate.class);
        click(row(locateList(locate), "Stock Sedan").findViewById(R.id.checkbox_layout_vehiclename));
        shadowOf((android.net.ConnectivityManager) locate.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(locate.findViewById(R.id.button_viewonmap));
        // Offline, the request is still sent, as the log shows, and the wait dialog must still
        // close.
        Env.await(() -> b.log.toString().contains("locatevehiclebycontractid.aspx"));
        Env.await(() -> shown("Please wait...") == null);
    }
}
