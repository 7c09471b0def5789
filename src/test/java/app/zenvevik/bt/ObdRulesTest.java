/*
 * Robolectric tests of the OBD rules: how the dongle's fault-code replies become lettered codes
 * sent to the description endpoint, how arming goes out over Bluetooth and to the backend, how
 * gauge frames are parsed, how the history filter's dates reach the server, and which settings and
 * connect steps are refused. Each test builds its state through the Rig field, which signs the
 * "fleet" user in, sets the default time zone to GMT+04:00 and keeps the stack of open screens.
 * The Rig must be stopped after each test so the next one starts from a fresh state.
 */
package app.zenvevik.bt;

import static app.zenvevik.bt.Rig.awaitDialog;
import static app.zenvevik.bt.Rig.gauges;
import static app.zenvevik.bt.Rig.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Env;

/** The rules the OBD jobs rest on: the dongle's frames, the filter's dates, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class ObdRulesTest {
    /**
     * A new Rig per test instance, so every test starts with the "fleet" user signed in, Bluetooth
     * on, no device connected and the clock's zone at GMT+04:00.
     */
    Rig rig = new Rig("fleet");

    /**
     * Without this, the next test would inherit this one's broadcast receivers, the location timer
     * and the shifted default time zone.
     */
    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Each code is decoded by its top two bits as the letter (00 P, 01 C, 10 B, 11 U), the next
     * two bits as the first digit, and the last three hex digits as they are: 0x5234 is 0101 0010
     * 0011 0100, giving C1234.
     */
    @Test
    public void faultCodeRepliesAreJoinedAndDecodedByTheirFirstBits() {
        rig.linked().device(Rig.VAN_UNIT);
        Dongle d = new Dongle(Rig.VAN_UNIT);
        d.codes = new int[] {0x0301, 0x5234, 0x9001, 0xD100};
        Home h = rig.connected(d);
        // Gives the app's delayed work after connecting time to ask for the codes and look them
        // up.
        Rig.after(1200);
        AlertDialog codes = awaitDialog("Error Code");
        // The codes are joined with "|", which the request carries URL-encoded as %7C.
        assertTrue(rig.request("Upload_GetErrorcodediscription.aspx").startsWith(
                "Upload_GetErrorcodediscription.aspx?code=P0301%7CC1234%7CB1001%7CU1100&"));
        assertEquals(4, codes.getListView().getAdapter().getCount());
        codes.dismiss();

        // a code the server cannot describe: no dialog, but the history keeps it
        d.codes = new int[] {0x0999};
        h.sendCommand();
        Env.await(() -> rig.request("Upload_GetErrorcodediscription.aspx").contains("code=P0999&"));
        // the progress dialog closes on the reply, and no code dialog follows it
        Env.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The history stores the fallback description, so the code is kept even though no code
        // dialog was shown.
        assertEquals("Unknown fault code", rig.backend.data.first("faultcodes", "code", "P0999").get("Description"));

        // no codes: nothing to look up
        int served = rig.backend.log.size();
        d.codes = new int[0];
        h.sendCommand();
        Rig.after(100);
        assertEquals(served, rig.backend.log.size());
    }

    @Test
    public void faultCodesAtARangesStartOrWithLeadingZerosKeepTheirLetterAndFourDigits() {
        rig.linked().device(Rig.VAN_UNIT);
        Dongle d = new Dongle(Rig.VAN_UNIT);
        d.codes = new int[] {0x4000, 0x8035, 0xDA1F};
        rig.connected(d);
        Rig.after(1200);
        Env.await(() -> !rig.request("Upload_GetErrorcodediscription.aspx").isEmpty());
        assertTrue(rig.request("Upload_GetErrorcodediscription.aspx").startsWith(
                "Upload_GetErrorcodediscription.aspx?code=C0000%7CB0035%7CU1A1F&"));
    }

    @Test
    public void withNoLinkedVehicleLinkingComesBeforeTheDescriptions() {
        Dongle d = new Dongle(Rig.VAN_UNIT);
        d.codes = new int[] {0x0301};
        rig.device(Rig.VAN_UNIT).connected(d);
        Rig.after(1200);
        // The app starts a screen instead of showing codes; the test waits for that start before
        // following it.
        Env.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        VehicleList link = rig.follow(VehicleList.class);
        assertEquals("Link", link.getIntent().getStringExtra("Type"));
        ListView vehicles = link.findViewById(R.id.listView1);
        Env.await(() -> vehicles.getAdapter() != null);
        Rig.vehicleRow(vehicles, "Van Two").findViewById(R.id.link).performClick();
        // Confirms the link in the dialog the row's button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.await(link::isFinishing);
        rig.back();
        assertEquals("P0301 | Cylinder 1 Misfire Detected", awaitDialog("Error Code").getListView().getAdapter().getItem(0));
        // The lookup only runs after linking, and it uses the id of the vehicle that was just
        // linked.
        assertTrue(rig.request("Upload_GetErrorcodediscription.aspx").contains("&vehicleid=2&"));
    }

    @Test
    public void securityAsksForALinkThenArmsOverBluetooth() {
        Dongle d = new Dongle(Rig.VAN_UNIT);
        Home h = rig.device(Rig.VAN_UNIT).connected(d);
        h.findViewById(R.id.security).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Link Device with vehicle", message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rig.after(0);
        assertEquals("Link", shadowOf(rig.app).getNextStartedActivity().getStringExtra("Type"));

        // The backend reports the vehicle as disarmed, so Security hides the disarm button and
        // offers arm.
        rig.linked().backend.data.first("vehicles", "VehicleID", "2").put("ArmStatus", "DISARM");
        h.findViewById(R.id.security).performClick();
        Security s = rig.follow(Security.class);
        Env.await(() -> s.findViewById(R.id.disarm).getVisibility() == View.GONE);
        s.findViewById(R.id.arm).performClick();
        assertEquals("Arm command Sent Successfully!", message(awaitDialog("Command details")));
        // The arm frame is the last one written to the dongle; it is compared byte for byte as a
        // hex string.
        assertEquals("28 88 88 88 88 88 88 40 01 00 01 01 41 29", d.written.get(d.written.size() - 1));
        assertEquals("UpdateARMStatus.aspx?serialnumber=351000000000002&status=ARM&partnerid=101&appfrom=sekurit",
                rig.request("UpdateARMStatus.aspx"));
        // After a successful arm the arm button hides too, so only disarm stays available.
        assertEquals(View.GONE, s.findViewById(R.id.arm).getVisibility());
    }

    @Test
    public void theArmButtonsFollowTheStateTheDongleReports() {
        rig.linked().device(Rig.VAN_UNIT).backend.data.first("vehicles", "VehicleID", "2").put("ArmStatus", "DISARM");
        Dongle d = new Dongle(Rig.VAN_UNIT);
        rig.connected(d).findViewById(R.id.security).performClick();
        Security s = rig.follow(Security.class);
        Env.await(() -> s.findViewById(R.id.disarm).getVisibility() == View.GONE);
        // An armed state pushed by the dongle itself, not a button, must update both the backend
        // and the buttons.
        d.report(1);
        Env.await(() -> "ARM".equals(rig.backend.data.first("vehicles", "VehicleID", "2").get("ArmStatus")));
        awaitDialog("Command details");
        assertEquals(View.GONE, s.findViewById(R.id.arm).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.disarm).getVisibility());
    }

    @Test
    public void aFailedArmCommandIsNotReportedAsSent() {
        rig.linked().home().findViewById(R.id.security).performClick();
        Security s = rig.follow(Security.class);
        // Waits until the screen has applied the vehicle's state before the list screen opens on
        // top of it.
        Env.await(() -> s.findViewById(R.id.arm).getVisibility() == View.GONE);
        VehicleListArmDisArm list = rig.open(VehicleListArmDisArm.class, new Intent(rig.app, VehicleListArmDisArm.class)
                .putExtra("Type", "ARM").putExtra("command", "disarm"));
        ListView vehicles = list.findViewById(R.id.listView1);
        Env.await(() -> vehicles.getAdapter() != null);
        // With the backend down, both arm paths below must fail.
        rig.backend.stop();

        Rig.vehicleRow(vehicles, "Van Two").findViewById(R.id.arm_disarm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.await(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        // The list stays open on failure, so the user can retry.
        assertFalse(list.isFinishing());

        // Pops the list screen back to Security; the toast is reset so the next wait can't be met
        // by the first failure's toast.
        rig.close();
        ShadowToast.reset();
        s.findViewById(R.id.disarm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.await(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
    }

    @Test
    public void aDestroyedSecurityScreenNoLongerHearsTheDongle() {
        rig.linked();
        ActivityController<Security> c = Robolectric.buildActivity(Security.class).setup();
        Env.await(() -> c.get().findViewById(R.id.arm).getVisibility() == View.GONE);
        c.pause().stop().destroy();
        // A dongle frame broadcast after destroy; had the receiver stayed registered it would open
        // a dialog.
        LocalBroadcastManager.getInstance(rig.app).sendBroadcast(new Intent("app.sekur.it.ACTION_DATA_AVAILABLE")
                .putExtra("app.sekur.it.EXTRA_DATA", Dongle.frame(0x40, 0x81, 0)));
        Rig.after(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gaugeFramesAreJoinedRestartAtTheirHeaderAndNeedThirteenFields() {
        Dongle d = new Dongle(Rig.VAN_UNIT);
        rig.device(Rig.VAN_UNIT).connected(d).findViewById(R.id.dashboard).performClick();
        Activity data = rig.follow(ObdData.class);
        // A fragment with no header, which must not corrupt the frame that follows.
        d.push("half,a,frame");
        d.push("000000$OBD-RT,13.9,800,50,0,20,70,0,0,0,0,0,55*tail");
        Rig.after(2000);
        assertEquals("13|800|31|20|70|55", gauges(data));
        // Only four fields with the header, so the frame is ignored and the gauges keep their last
        // values.
        d.push("000000$OBD-RT,1,2,3*");
        Rig.after(2000);
        assertEquals("13|800|31|20|70|55", gauges(data));
    }

    /** Opens the linked vehicle's fault history once its filter shows. */
    private ObdHistory linkedHistory() {
        // Linking first gives the history a vehicle_id for its requests.
        rig.linked().home().findViewById(R.id.obd_history).performClick();
        ObdHistory history = rig.follow(ObdHistory.class);
        Env.await(() -> history.findViewById(R.id.filter).isShown());
        return history;
    }

    @Test
    public void aPickedFromTimeSendsBothFilterDatesInUtc() {
        ObdHistory history = linkedHistory();
        history.findViewById(R.id.filter).performClick();
        Filters f = rig.follow(Filters.class);
        Rig.pickDate(f, R.id.from_date, 2024, 4, 2);
        Rig.pickTime(f, R.id.from_time, 20, 30);
        Rig.pickDate(f, R.id.to_date, 2024, 4, 3);
        Rig.pickTime(f, R.id.to_time, 9, 5);
        assertEquals("08:30 PM|09:05 AM", ((TextView) f.findViewById(R.id.from_time)).getText() + "|"
                + ((TextView) f.findViewById(R.id.to_time)).getText());
        f.findViewById(R.id.apply).performClick();
        rig.back();
        ListView rows = history.findViewById(R.id.listview);
        // Applying and going back hands the filter's result to the history, which then reloads
        // with one row.
        Env.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("getFaultCode.aspx?vehicleid=2&startdate=2024-05-02%2016:30&enddate=2024-05-03%2005:05&type=2&partnerid=101&appfrom=sekurit",
                rig.request("getFaultCode.aspx"));
    }

    @Test
    public void eachFilterDateIsConvertedByItsOwnTime() {
        ObdHistory history = linkedHistory();
        history.findViewById(R.id.filter).performClick();
        Filters f = rig.follow(Filters.class);
        Rig.pickDate(f, R.id.from_date, 2024, 4, 2);
        Rig.pickDate(f, R.id.to_date, 2024, 4, 3);
        Rig.pickTime(f, R.id.to_time, 9, 5);
        f.findViewById(R.id.apply).performClick();
        // The result intent holds the URL before encoding, so the space is literal here.
        assertTrue(shadowOf(f).getResultIntent().getStringExtra("URL")
                .contains("startdate=2024-05-02 00:00&enddate=2024-05-03 05:05&"));

        rig.back();
        history.findViewById(R.id.filter).performClick();
        f = rig.follow(Filters.class);
        Rig.pickDate(f, R.id.from_date, 2024, 4, 2);
        Rig.pickTime(f, R.id.from_time, 20, 30);
        Rig.pickDate(f, R.id.to_date, 2024, 4, 3);
        f.findViewById(R.id.apply).performClick();
        assertTrue(shadowOf(f).getResultIntent().getStringExtra("URL")
                .contains("startdate=2024-05-02 16:30&enddate=2024-05-03 23:59&"));
    }

    @Test
    public void settingsRefuseTheEditorsWithoutTheRightAndDeviceScreensWithoutTheDevice() {
        // The "limited" user loads permission "11", under which the vehicle editor is refused.
        rig.user("limited").home().findViewById(R.id.settings).performClick();
        assertEquals("11", Home.Permission);
        Setting setting = rig.follow(Setting.class);
        ListView list = setting.findViewById(R.id.listView1);
        Rig.tap(list, 1);
        assertEquals("The vehicle editor is not enabled for your account. Please contact your provider.",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        // Partner 104 gets the refusal in Spanish with an Email button instead.
        rig.pref.edit().putString("partnerID", "104").commit();
        Rig.tap(list, 9);
        AlertDialog spanish = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(spanish).startsWith("El editor de veh"));
        assertEquals("Email", spanish.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Positions 2 and 6 need a connected dongle, so each only toasts and starts no screen.
        Rig.tap(list, 2);
        assertEquals("OBD device not connected!", ShadowToast.getTextOfLatestToast());
        Rig.tap(list, 6);
        assertEquals("OBD device not connected!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(rig.app).getNextStartedActivity());
    }

    @Test
    public void aTrackingIntervalOfNoMinutesIsRefused() {
        rig.home().findViewById(R.id.settings).performClick();
        Rig.tap(rig.follow(Setting.class).findViewById(R.id.listView1), 3);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.time)).setText("0");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rig.after(0);
        assertEquals("Invalid time!", ShadowToast.getTextOfLatestToast());
        assertFalse(rig.pref.contains("time_interval"));
    }

    @Test
    public void connectAsksToTurnBluetoothOnFirst() {
        // Overrides the Rig's enabled adapter, so Connect must first ask the system to enable
        // Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Home h = rig.home();
        h.findViewById(R.id.scan).performClick();
        Intent ask = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // A cancelled request leaves the user on Home with a toast.
        shadowOf(h).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("Problem in BT Turning ON ", ShadowToast.getTextOfLatestToast());

        h.findViewById(R.id.scan).performClick();
        // The adapter is switched on before the OK result is delivered, as the system would have
        // done.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(h).receiveResult(shadowOf(rig.app).getNextStartedActivity(), Activity.RESULT_OK, null);
        Env.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        assertEquals(DeviceListActivity.class.getName(), shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
    }
}
