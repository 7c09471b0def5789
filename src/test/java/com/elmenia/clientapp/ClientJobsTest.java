/*
 * Robolectric tests drive the client app through each of its jobs, mostly starting from its home
 * screen and sometimes from the hub's login or main screen. They check screens, dialogs, toasts,
 * saved preferences, scheduled alarms and the rows and requests held by the phone's backend. Each
 * test gets a fresh Phone in setUp and stops it in tearDown. The list, contracts and pick helpers
 * wait for adapters that fill in asynchronously before a test reads their rows. Gallery answers
 * MediaStore queries with one file path, so the profile test can feed a picture back to the app.
 */
package com.elmenia.clientapp;

import static com.elmenia.clientapp.Phone.popup;
import static com.elmenia.clientapp.Phone.row;
import static com.elmenia.clientapp.Phone.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.zenvevik.bt.DeviceListActivity;
import support.Env;

/** One test per job of the client part, each from the client's home, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {
    /**
     * Replaced before every test and stopped after it, so no state carries from one test to the
     * next through this field.
     */
    Phone phone;

    @Before
    public void setUp() {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // This runs after every test, including one that fails an assertion, because JUnit calls
        // @After methods whatever the test's outcome.
        phone.stop();
    }

    /**
     * Waits until the view exists, has an adapter, and that adapter reports exactly count rows,
     * then returns it. For example, list(home, R.id.listView1, 9) waits for the nine-row More
     * menu. Whether a count that never arrives fails the test or times out is left to Env.await.
     */
    static ListView list(android.app.Activity a, int id, int count) {
        Env.await(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null
                && ((ListView) a.findViewById(id)).getAdapter().getCount() == count);
        return (ListView) a.findViewById(id);
    }

    /**
     * Waits for spinner1 to offer four entries, the same number of contracts that ShowContracts
     * lists for the default customer, so a later pick has every index from 0 to 3 available.
     */
    static Spinner contracts(android.app.Activity a) {
        Spinner s = (Spinner) a.findViewById(R.id.spinner1);
        Env.await(() -> s.getAdapter() != null && s.getAdapter().getCount() == 4);
        return s;
    }

    /**
     * The await's condition is already true. This class uses such awaits after actions so the
     * screen can react to the new selection before the test reads it.
     */
    static void pick(Spinner s, int i) {
        s.setSelection(i);
        Env.await(() -> true);
    }

    @Test
    public void clientSignsInThroughTheHubAndHomeOpensEveryScreen() {
        // Clearing the client preferences removes any saved customer id, so the 501 checked below
        // can only come from this login.
        phone.app.getSharedPreferences(Constants.PREF, 0).edit().clear().commit();
        app.elvetec.management.LoginActivity login = Phone.open(app.elvetec.management.LoginActivity.class);
        ((EditText) login.findViewById(app.elvetec.management.R.id.username)).setText("client");
        ((EditText) login.findViewById(app.elvetec.management.R.id.password)).setText("client123");
        login.findViewById(app.elvetec.management.R.id.login).performClick();
        // The login screen finishing is the sign that the credentials were accepted.
        Env.await(login::isFinishing);
        phone.next(app.elvetec.management.Splash.class);
        // Moves the clock on so the splash's delayed hand-off to the client home can run.
        Phone.later(2);
        ElmeniaHome home = phone.next(ElmeniaHome.class);
        // The hub's login stores the customer id in the client's preference file. That shared file
        // is how the two apps pass the signed-in customer.
        assertEquals("501", phone.app.getSharedPreferences(Constants.PREF, 0).getString(Constants.CUSTOMERID, ""));

        // Each home button must start its own activity. phone.from clicks the view and returns the
        // screen it opened.
        phone.from(home, R.id.contracts, ShowContracts.class);
        phone.from(home, R.id.contract_info, ContractInfo.class);
        phone.from(home, R.id.sos, SOS.class);
        phone.from(home, R.id.profile, Profile.class);
        home.findViewById(R.id.more).performClick();
        // The More menu has nine rows, and the last three are PIN, Close and Logout. Other tests
        // therefore use index 6 for PIN, 7 for Close and 8 for Logout.
        assertTrue(rows(list(home, R.id.listView1, 9)).endsWith("PIN\nClose\nLogout\n"));
        home.findViewById(R.id.codes).performClick();
        // No contract has been chosen yet, so the codes view shows its empty text instead of a
        // code list.
        Env.await(() -> Env.texts(home).contains("No Code Available"));

        // With a PIN stored and its status set to "true", the home must not stay open.
        phone.app.getSharedPreferences("PIN", 0).edit().putString("pin", "1234").putString("pin_status", "true").commit();
        // The home finishes at once and hands over to the PIN screen.
        assertTrue(Phone.open(ElmeniaHome.class).isFinishing());
        phone.started(PIN.class);
    }

    @Test
    public void theHubOpensTheClientOnATabletWithoutAMobileRadio() {
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network while Wi-Fi stays connected models a tablet. The
        // connectivity check must accept Wi-Fi alone, or the hub would toast the internet warning.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.elvetec.management.MainActivity hub = Phone.open(app.elvetec.management.MainActivity.class);
        assertFalse("Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        hub.findViewById(app.elvetec.management.R.id.llcontract).performClick();
        phone.next(ElmeniaHome.class);
    }

    @Test
    public void pinIsSetUnlocksAndIsDisabled() {
        ElmeniaHome home = Phone.open(ElmeniaHome.class);
        // Opening the home without a PIN starts the background service right away.
        assertEquals(ElmeniaClientService.class.getName(), shadowOf(phone.app).getNextStartedService().getComponent().getClassName());
        AlarmManager am = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 3; i++) {
            // Robolectric's getNextScheduledAlarm takes each alarm off the shadow's list. Three
            // non-null calls show that at least three alarms were set, and they empty the list so
            // the count of 3 asserted after unlocking can only come from the unlock.
            assertNotNull(shadowOf(am).getNextScheduledAlarm());
        }
        home.findViewById(R.id.more).performClick();
        ListView more = list(home, R.id.listView1, 9);
        // Row 6 of the nine-row menu is the PIN entry.
        more.performItemClick(row(more, 6), 6, 6);
        Env.await(() -> home.findViewById(R.id.pin_swith) != null);
        ((Switch) home.findViewById(R.id.pin_swith)).setChecked(true);
        ((EditText) home.findViewById(R.id.pin)).setText("1234");
        ((EditText) home.findViewById(R.id.confirm_pin)).setText("1243");
        home.findViewById(R.id.set_pin).performClick();
        // The entries 1234 and 1243 differ, so the PIN is refused and nothing is stored.
        assertEquals("Pin are not same ", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.confirm_pin)).setText("1234");
        home.findViewById(R.id.set_pin).performClick();
        assertEquals("Pin is Enabled  ", ShadowToast.getTextOfLatestToast());

        // With the PIN now enabled, opening the home again goes to the PIN screen.
        Phone.open(ElmeniaHome.class);
        PIN pin = phone.next(PIN.class);
        // The keys 1, 2, 3 and 5 give 1235, which does not match the stored 1234.
        for (int key : new int[] {R.id.one, R.id.two, R.id.three, R.id.five, R.id.next}) {
            pin.findViewById(key).performClick();
        }
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // Delete removes the last digit, 5, and 4 makes 1234, which unlocks.
        for (int key : new int[] {R.id.delete, R.id.four, R.id.next}) {
            pin.findViewById(key).performClick();
        }
        // The correct PIN starts the service and sets the three alarms, the same as an unlocked
        // home does on opening.
        assertEquals(ElmeniaClientService.class.getName(), shadowOf(phone.app).getNextStartedService().getComponent().getClassName());
        assertEquals(3, shadowOf(am).getScheduledAlarms().size());
        ElmeniaHome unlocked = phone.next(ElmeniaHome.class);
        assertFalse(unlocked.isFinishing());

        unlocked.findViewById(R.id.more).performClick();
        ListView more2 = list(unlocked, R.id.listView1, 9);
        more2.performItemClick(row(more2, 6), 6, 6);
        Env.await(() -> unlocked.findViewById(R.id.pin_swith) != null);
        ((Switch) unlocked.findViewById(R.id.pin_swith)).setChecked(false);
        // Turning the switch off first asks for confirmation, and only the positive button
        // disables the PIN.
        Phone.press(Phone.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Pin is Diasbled ", ShadowToast.getTextOfLatestToast());
        // With the PIN disabled, the home opens without redirecting.
        assertFalse(Phone.open(ElmeniaHome.class).isFinishing());
    }

    @Test
    public void contractsAreListedWithTheirStatusAndTheStatusTapShowsCodesOrDues() {
        ShowContracts s = phone.from(Phone.open(ElmeniaHome.class), R.id.contracts, ShowContracts.class);
        ListView list = list(s, R.id.listView1, 4);
        String shown = rows(list);
        // Each row joins the contract number, status, due date and time, amount, and the Payment
        // History label.
        assertTrue(shown, shown.contains("CL-701 Delinquent 5/1/2024 12:00:00 AM 150.00 Payment History"));
        assertTrue(shown, shown.contains("CL-703 Active 7/10/2024 12:00:00 AM 120.50 Payment History"));
        assertTrue(shown, shown.contains("CL-704") && shown.contains("In Grace"));
        // The text4 status view is coloured by status. Row 2 and row 0 must get the two different
        // colours asserted here.
        assertEquals(Color.parseColor("#01FE22"), ((TextView) row(list, 2).findViewById(R.id.text4)).getCurrentTextColor());
        assertEquals(Color.parseColor("#ffce8b"), ((TextView) row(list, 0).findViewById(R.id.text4)).getCurrentTextColor());

        // Tapping the status of row 0, the delinquent CL-701, shows a popup with all the codes on
        // record for that contract.
        row(list, 0).findViewById(R.id.text4).performClick();
        AlertDialog codes = popup();
        assertEquals("Date Code\n2/1/2024 482913\n3/1/2024 119022\n", rows((ListView) codes.findViewById(R.id.listView1)));
        codes.findViewById(R.id.cross).performClick();

        // For row 2, the status tap shows dues instead of codes. The due date of 7/10/2024 matches
        // the CL-703 line.
        row(list, 2).findViewById(R.id.text4).performClick();
        assertEquals("Next Due Date: 7/10/2024\nDue Amount: 1325.50\n", rows((ListView) popup().findViewById(R.id.listView1)));
    }

    @Test
    public void detailsShowFromTheListAndFromContractInfo() {
        ElmeniaHome home = Phone.open(ElmeniaHome.class);
        ShowContracts s = phone.from(home, R.id.contracts, ShowContracts.class);
        // Tapping a row's text1 opens the detail screen for that row's contract, here CL-702 at
        // index 1.
        row(list(s, R.id.listView1, 4), 1).findViewById(R.id.text1).performClick();
        ViewDetails d = phone.next(ViewDetails.class);
        Env.await(() -> Env.texts(d).contains("CL-702"));
        // The detail screen alternates label lines and value lines, ending with the contract
        // number and its security code.
        assertTrue(Env.texts(d), Env.texts(d).contains("Delivery Date\n2/1/2024\nNext Payment Date\n6/1/2024\n"
                + "Total Payment Amount\n2400.00\nLatest Due Amount\n2200.00\nTotal Paid\n200.00\n"
                + "Completion Date\n1/1/2025\nStatus\nDelinquent\nContract No.\nCL-702\nSecurity Code\n4417"));

        ContractInfo info = phone.from(home, R.id.contract_info, ContractInfo.class);
        // Spinner index 2 selects CL-703, so the details opened from ContractInfo follow the
        // spinner's choice.
        pick(contracts(info), 2);
        info.findViewById(R.id.details).performClick();
        ViewDetails d2 = phone.next(ViewDetails.class);
        Env.await(() -> Env.texts(d2).contains("CL-703"));
        assertTrue(Env.texts(d2).contains("Active"));
    }

    @Test
    public void contractInfoGivesReleaseAndEmergencyCodesAndTheStartCommand() {
        ContractInfo info = phone.from(Phone.open(ElmeniaHome.class), R.id.contract_info, ContractInfo.class);
        Spinner s = contracts(info);
        pick(s, 0);
        // The first contract shows the release-code button and hides the emergency start command,
        // and index 1 reverses both.
        assertEquals(View.VISIBLE, info.findViewById(R.id.release_code).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.emergencystart_command).getVisibility());
        info.findViewById(R.id.release_code).performClick();
        AlertDialog top = popup();
        // Unlike the status popup in the list, which shows both codes, the release code popup
        // shows only the latest code, 3/1/2024.
        assertEquals("Date Code\n3/1/2024 119022\n", rows((ListView) top.findViewById(R.id.listView1)));
        top.findViewById(R.id.cross).performClick();

        info.findViewById(R.id.emergencycode).performClick();
        AlertDialog ask = popup();
        // The emergency code is only fetched after the user confirms the message from the string
        // resource.
        assertEquals(info.getString(R.string.emergency_code_msg), shadowOf(ask).getMessage().toString());
        Phone.press(ask, AlertDialog.BUTTON_POSITIVE);
        // Once the first dialog is answered, a second dialog replaces it, and the test waits for
        // it before reading the code.
        Env.await(() -> Phone.dialog() != ask);
        assertEquals("123412", shadowOf(Phone.dialog()).getMessage().toString());

        pick(s, 1);
        assertEquals(View.GONE, info.findViewById(R.id.release_code).getVisibility());
        info.findViewById(R.id.emergencystart_command).performClick();
        // For contract index 1, the start command button opens SendCommand.
        phone.started(SendCommand.class);
    }

    @Test
    public void codesShowForTheChosenContract() {
        ElmeniaHome home = Phone.open(ElmeniaHome.class);
        ShowContracts s = phone.from(home, R.id.contracts, ShowContracts.class);
        // Tapping row 0 makes CL-701 the chosen contract for the home's codes view.
        row(list(s, R.id.listView1, 4), 0).findViewById(R.id.text1).performClick();
        home.findViewById(R.id.codes).performClick();
        // The codes list shows a header row and then one row per code, so three rows in total for
        // the two codes.
        assertEquals("Payment Due Date Device Code Number\n2/1/2024 482913\n3/1/2024 119022\n",
                rows(list(home, R.id.listdetails, 3)));
        // The code request carries the chosen contract's id, 701, to the backend.
        assertTrue(phone.request("GetFlexCode.aspx").contains("contractId=701"));
    }

    @Test
    public void paymentHistoryOpensSendCodeWhichReportsTheCodeAndThePosition() {
        ShowContracts s = phone.from(Phone.open(ElmeniaHome.class), R.id.contracts, ShowContracts.class);
        row(list(s, R.id.listView1, 4), 0).findViewById(R.id.payment_history).performClick();
        PaymentHistory h = phone.next(PaymentHistory.class);
        ListView list = list(h, R.id.listView1, 4);
        // The history shows a header and three payments, one per due date.
        assertEquals("Due Date Paid Date Amount\n2/1/2024 2/1/2024 150.00\n3/1/2024 3/2/2024 150.00\n4/1/2024 4/3/2024 150.00\n",
                rows(list));
        // Row 3, the 4/1/2024 payment, has no code, so it toasts instead of opening SendCode.
        row(list, 3).findViewById(R.id.send_code).performClick();
        assertEquals("Code is not available!", ShadowToast.getTextOfLatestToast());
        row(list, 2).findViewById(R.id.send_code).performClick();

        // Row 2, the 3/1/2024 payment, opens SendCode with that payment's code, 119022.
        SendCode send = phone.next(SendCode.class);
        assertTrue(Env.texts(send).contains("Code : 119022"));
        send.findViewById(R.id.send_code).performClick();
        // Sending before the device link is up is refused with this toast.
        assertEquals("Please connect to device to send code.", ShadowToast.getTextOfLatestToast());
        // Moves the clock five steps so SendCode's connection can come up before the second try.
        Phone.later(5);
        send.findViewById(R.id.send_code).performClick();
        AlertDialog done = popup();
        assertEquals("Code sent successfully", shadowOf(done).getMessage().toString());
        // A successful send marks the statement row, rowid 2, with codestatus 1 in the backend.
        assertEquals("1", phone.backend.data.first("client_statement", "rowid", "2").get("codestatus"));
        Map<String, String> track = phone.backend.data.rows("client_tracking").get(0);
        // The send also uploads one tracking row holding the unit id, the reason codeupload and
        // the phone's position.
        assertEquals("353000000000701 codeupload 18.47 -69.89", track.get("unitid") + " " + track.get("reason") + " "
                + track.get("Latitude") + " " + track.get("Longitude"));
        Phone.press(done, AlertDialog.BUTTON_NEUTRAL);
        // The neutral button of the success dialog closes SendCode.
        assertTrue(send.isFinishing());
    }

    @Test
    public void sendCodeWithoutAFixSendsTheCodeAndUploadsNoPosition() {
        // Removing the last GPS fix leaves the app with no position to upload.
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        phone.app.getSharedPreferences("ContractID", 0).edit().putString("contract_id", "701").commit();
        // Builds SendCode with the same extras the payment history passes it. The contract id
        // comes from the ContractID preferences set just above.
        SendCode send = Robolectric.buildActivity(SendCode.class, new Intent().putExtra("serialnumber", "353000000000701")
                .putExtra("code", "119022").putExtra("rowId", "2")).setup().get();
        Phone.later(5);
        send.findViewById(R.id.send_code).performClick();
        assertEquals("Code sent successfully", shadowOf(popup()).getMessage().toString());
        assertEquals("1", phone.backend.data.first("client_statement", "rowid", "2").get("codestatus"));
        // The code is still sent and marked, but no tracking row is written without a position.
        assertTrue(phone.backend.data.rows("client_tracking").isEmpty());
    }

    @Test
    public void thePositionUploadGivesAMoveNorthAsNorth() {
        // Flags 0 and start id 1 stand in for an ordinary service start.
        ServiceController<ElmeniaClientService> service = Robolectric.buildService(ElmeniaClientService.class).create().startCommand(0, 1);
        List<Map<String, String>> track = phone.backend.data.rows("client_tracking");
        // On starting, the service uploads one position.
        Env.await(() -> track.size() == 1);
        Location north = new Location(LocationManager.GPS_PROVIDER);
        north.setLatitude(18.48);
        north.setLongitude(-69.89);
        // The simulated fix is 0.01 degrees north of the 18.47 latitude uploaded earlier, with the
        // same longitude.
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(north);
        // Moves the clock 300 steps so the service's next upload is due.
        Phone.later(300);
        Env.await(() -> track.size() == 2);
        // The second row stores the new latitude and the direction value the service derived from
        // the move.
        assertEquals("18.48 340.44", track.get(1).get("Latitude") + " " + track.get(1).get("VehicleDirection"));
        // Ends the service's lifecycle so it is destroyed before the test finishes.
        service.destroy();
    }

    @Test
    public void sosStartsOnceThenReportsTheAttemptsUsedAndGoesOnToTheCommand() {
        // Contract 702 gets a single emergency start left, so one use exhausts it.
        phone.backend.data.first("client_contracts", "ContractID", "702").put("EmergencyLeft", "1");
        SOS sos = phone.from(Phone.open(ElmeniaHome.class), R.id.sos, SOS.class);
        Spinner s = contracts(sos);
        pick(s, 0);
        // Contract index 0 is tried first. The single request counted below shows that this tap
        // sent nothing to emergencystart.aspx.
        sos.findViewById(R.id.emergencystart).performClick();
        pick(s, 1);
        sos.findViewById(R.id.emergencystart).performClick();
        AlertDialog ok = popup();
        assertEquals("Try to start your vehicle", shadowOf(ok).getMessage().toString());
        // Only the tap for 702 reached the backend.
        assertEquals(1, phone.requests("emergencystart.aspx"));
        assertTrue(phone.request("emergencystart.aspx"), phone.request("emergencystart.aspx")
                .contains("serialnumber=351000000000702&devicetype=Elvetec%20OBD&contractid=702&latitude=18.47&longitude=-69.89"));
        Phone.press(ok, AlertDialog.BUTTON_NEUTRAL);
        // Closing the success dialog opens SendCommand for the command step.
        phone.started(SendCommand.class);

        sos.findViewById(R.id.emergencystart).performClick();
        AlertDialog used = popup();
        // With EmergencyLeft used up, a second tap only shows this message.
        assertEquals("You have already used all attempt of Emergency start ", shadowOf(used).getMessage().toString());
        pick(s, 2);
        sos.findViewById(R.id.emergencystart).performClick();
        // For index 2, the button is dimmed to half alpha. The same dialog is still on top, which
        // shows that the tap opened nothing new.
        assertEquals(0.5f, sos.findViewById(R.id.emergencystart).getAlpha(), 0);
        assertSame(used, Phone.dialog());
    }

    @Test
    public void sendCommandConnectsThroughThePickerAndWritesTheCommands() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Unit unit = new Unit("00:11:22:33:44:66");
        // Bonding the unit's device makes it the only entry the device picker can list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(unit.device));
        ContractInfo info = phone.from(Phone.open(ElmeniaHome.class), R.id.contract_info, ContractInfo.class);
        pick(contracts(info), 1);
        info.findViewById(R.id.emergencystart_command).performClick();
        SendCommand sc = phone.next(SendCommand.class);
        sc.findViewById(R.id.reboot).performClick();
        // Commands are refused before any device is connected.
        assertEquals("Please connect to device", ShadowToast.getTextOfLatestToast());

        sc.findViewById(R.id.connect).performClick();
        // Connect starts the picker activity, and its intent is reused below so the result matches
        // the request.
        Intent pickIntent = phone.started(DeviceListActivity.class);
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, pickIntent).setup().get();
        ListView devices = (ListView) picker.findViewById(app.zenvevik.bt.R.id.device_list);
        devices.performItemClick(row(devices, 0), 0, 0);
        // Hands the picker's result code and data back to SendCommand as if the picker had
        // returned.
        shadowOf(sc).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView label = (TextView) sc.findViewById(R.id.text_connect_disconnect);
        // Connected means the label has turned to Disconnect and the unit has notifications turned
        // on.
        Env.await(() -> label.getText().toString().equals("Disconnect") && unit.notifying());

        String[] sent = new String[3];
        int[] keys = {R.id.reboot, R.id.arm, R.id.disarm};
        for (int i = 0; i < 3; i++) {
            sc.findViewById(keys[i]).performClick();
            // Each button writes one command, which is read back before the next click so the
            // three writes stay apart.
            sent[i] = unit.written();
        }
        // Each command is the prefix 111111 followed by its word and an asterisk.
        assertEquals("111111START* 111111ARM* 111111DSM*", String.join(" ", sent));
        unit.drop();
        Env.await(() -> label.getText().toString().equals("Connect"));
        // The disconnect must be handled exactly once, counted by the log lines under the
        // ContractInfo tag.
        long handled = ShadowLog.getLogsForTag("ContractInfo").stream().filter(l -> l.msg.equals("UART_DISCONNECT_MSG")).count();
        assertEquals(1, handled);
    }

    @Test
    public void sendCommandOnAPhoneWithoutBluetoothSaysSo() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        SendCommand sc = Phone.open(SendCommand.class);
        sc.findViewById(R.id.connect).performClick();
        assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedSendCommandScreenHearsTheUnitNoMore() {
        ActivityController<SendCommand> closed = Robolectric.buildActivity(SendCommand.class).setup();
        // Runs the screen through pause, stop and destroy before the broadcast arrives.
        closed.pause().stop().destroy();
        // This is the GATT-connected action that a live screen turns into the Disconnect label.
        LocalBroadcastManager.getInstance(phone.app).sendBroadcast(new Intent("com.sekur.me.ACTION_GATT_CONNECTED"));
        Env.await(() -> true);
        // The label keeps its Connect text, so the destroyed screen no longer reacts to the unit.
        assertEquals("Connect", ((TextView) closed.get().findViewById(R.id.text_connect_disconnect)).getText().toString());
    }

    /** A picture in the phone's gallery, as MediaStore answers for it. */
    public static class Gallery extends ContentProvider {
        /**
         * This is static because Robolectric creates the provider. Tests must set it before the
         * provider is registered and queried.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true tells Android that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the uri or selection, the answer is one row whose DATA column holds the
            // chosen file path, which is the column apps read to find an image file.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports as PNG, matching the file the gallery test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not needed, so insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void profileShowsTheCustomerAndTakesAPhotoFromTheGallery() throws Exception {
        ElmeniaHome home = Phone.open(ElmeniaHome.class);
        Profile p = phone.from(home, R.id.profile, Profile.class);
        // The profile loads asynchronously, so the test waits for the first name before reading
        // the fields.
        Env.await(() -> Env.texts(p).contains("Clara"));
        // The fields are shown as alternating label and value lines.
        assertTrue(Env.texts(p), Env.texts(p).contains("First Name\nClara\nLast Name\nClient\nEmail\nclient@mail.example\n"
                + "Address\n7 Elm Street\nMobile No.\n8295550101\nGender\nFemale\nDate Of Birth\n4/12/1990\n"));
        ListView rows = list(p, R.id.listView1, 7);
        // The list rows show each field as "label :- value".
        Env.await(() -> Env.texts(rows).contains("Last Name :- Client"));

        // Tapping row 0's image opens a choice dialog. Item 1 is the gallery and item 0 is the
        // camera.
        rows.getChildAt(0).findViewById(R.id.cross).performClick();
        shadowOf(Phone.dialog()).clickOnItem(1);
        Intent chooser = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picked = new File(phone.app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8x8 picture gives a width that photo() can check after the app has loaded it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Marks external storage as mounted, so the app can write its copy there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(p).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The chosen picture is copied to Pictures/profile.jpg on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/profile.jpg").length() > 0);
        assertEquals(8, photo(rows));
        // Opening the profile again shows the same 8-pixel-wide picture, so the choice outlasts
        // the screen.
        ListView again = list(phone.from(home, R.id.profile, Profile.class), R.id.listView1, 7);
        Env.await(() -> again.getChildCount() > 0);
        assertEquals(8, photo(again));
    }

    @Test
    public void profileKeepsACameraPhotosCopyAndTakesAPictureFromOutsideMediaStoreWithoutClosing() throws Exception {
        Profile p = phone.from(Phone.open(ElmeniaHome.class), R.id.profile, Profile.class);
        ListView rows = list(p, R.id.listView1, 7);
        Env.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.cross).performClick();
        shadowOf(Phone.dialog()).clickOnItem(0);
        Intent camera = shadowOf(phone.app).getNextStartedActivity();
        // The camera intent names the file it should write. The test writes an 8x8 JPEG at that
        // path, as a camera app would.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The null data matches camera results that return nothing, so the app must read the file
        // it named.
        shadowOf(p).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        assertEquals(8, photo(rows));
        // The app also keeps exactly one copy of the photo in Phoenix/default.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Phoenix/default").list().length);

        rows.getChildAt(0).findViewById(R.id.cross).performClick();
        shadowOf(Phone.dialog()).clickOnItem(1);
        Intent chooser = shadowOf(phone.app).getNextStartedActivity();
        // A file manager's picture: MediaStore has no row for it.
        shadowOf(p).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Download/car.jpg")));
        // A file uri has no MediaStore row, and the screen must survive such a result.
        assertFalse(p.isFinishing());
    }

    /** The width of the picture that the photo row (row 0) shows. */
    static int photo(ListView rows) {
        // The casts expect the image to be a BitmapDrawable. A width of 8 shows that the 8x8 test
        // bitmap is the one on display.
        return ((BitmapDrawable) ((ImageView) rows.getChildAt(0).findViewById(R.id.cross)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void reminderShowsTheAlertOrTheNotificationAndTheAlarmsComeBackAfterBoot() {
        // Opening ShowContracts also raises the reminder screen for a contract that is due soon.
        phone.from(Phone.open(ElmeniaHome.class), R.id.contracts, ShowContracts.class);
        AlertForContarct alert = phone.next(AlertForContarct.class);
        // CL-701 falls due on 5/1/2024, and the reminder shows three days left.
        assertTrue(Env.texts(alert), Env.texts(alert).contains("Contract No.: CL-701\nDue Amount: 150\n"
                + "Due Date: 5/1/2024 12:00:00 AM\nDays left: 3"));

        AlarmManager am = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        // What the home without a PIN started goes, so that the boot alone sets the alarms.
        while (shadowOf(am).getNextScheduledAlarm() != null) {
        }
        // Clears the service started by the home, so the next started service must come from the
        // alarm.
        shadowOf(phone.app).clearStartedServices();
        new SampleBootReceiver().onReceive(phone.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver alone sets the three alarms again.
        assertEquals(3, shadowOf(am).getScheduledAlarms().size());
        // With the screen off, the reminder must appear as a notification instead of the alert
        // screen.
        shadowOf((PowerManager) phone.app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        shadowOf(am).fireAlarm(shadowOf(am).getScheduledAlarms().get(0));
        Env.await(() -> true);
        // Firing the first alarm starts the scheduling service.
        Intent work = shadowOf(phone.app).getNextStartedService();
        assertEquals(SampleSchedulingService.class.getName(), work.getComponent().getClassName());
        // Calls onHandleIntent directly, so the service's work runs in this thread before the
        // notification is read.
        Robolectric.buildIntentService(SampleSchedulingService.class, work).create().get().onHandleIntent(work);
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("ElmeNia Client Payment reminder", shadowOf(n).getContentTitle() + " "
                + shadowOf(n).getContentText());
        // Tapping the notification carries the contract number in the loan extra.
        assertEquals("CL-701", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("loan"));
    }

    @Test
    public void moreClosesAndLogsOut() {
        ElmeniaHome home = Phone.open(ElmeniaHome.class);
        home.findViewById(R.id.more).performClick();
        ListView more = list(home, R.id.listView1, 9);
        // Row 7 is Close, and it asks for confirmation. The negative button leaves the home open.
        more.performItemClick(row(more, 7), 7, 7);
        Phone.press(Phone.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        more.performItemClick(row(more, 7), 7, 7);
        Phone.press(Phone.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());

        ElmeniaHome again = Phone.open(ElmeniaHome.class);
        // Waits for the four contracts to load before logging out.
        list(phone.from(again, R.id.contracts, ShowContracts.class), R.id.listView1, 4);
        again.findViewById(R.id.more).performClick();
        ListView more2 = list(again, R.id.listView1, 9);
        // Row 8 is Logout. It turns off auto-login and starts the hub's login in a fresh task.
        more2.performItemClick(row(more2, 8), 8, 8);
        assertFalse(phone.app.getSharedPreferences(Constants.PREF, 0).getBoolean(Constants.AUTOLOGIN, true));
        Intent login = phone.started(app.elvetec.management.LoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        // The next customer to log in on this phone sees their own contracts.
        phone.app.getSharedPreferences(Constants.PREF, 0).edit().putString(Constants.CUSTOMERID, "502").commit();
        // Customer 502 sees only their own contract, CL-705.
        assertTrue(rows(list(Phone.open(ShowContracts.class), R.id.listView1, 1)).contains("CL-705"));
        Phone.open(app.elvetec.management.Splash.class);
        Phone.later(2);
        // With auto-login off, the hub's splash goes to the login screen instead of the home.
        phone.started(app.elvetec.management.LoginActivity.class);
    }
}
