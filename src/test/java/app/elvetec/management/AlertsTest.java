package app.elvetec.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.model.Marker;

import backend.Backend;
import support.Env;

/** The alert tabs and filter, and push alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        H.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        H.idle();
    }

    /** The screen's texts with the info window of the map's marker open. */
    private static String markerInfo(SimpleMap a) {
        java.util.List<Marker> markers = H.map(a, R.id.map).getMarkers();
        assertEquals(1, markers.size());
        markers.get(0).showInfoWindow();
        return Env.texts(a);
    }

    @Test
    public void tabsFilterAndMapOfAnAlert() {
        MainActivity main = H.dashboard("fleet", "fleet123");
        H.prefs().edit().putInt(Constants.UNREAD_COUNT, 3).commit();
        Alerts alerts = H.tap(main, R.id.llNotification2);
        Env.await(() -> alerts.viewPager.getAdapter() != null);
        assertEquals(0, H.prefs().getInt(Constants.UNREAD_COUNT, -1));
        assertEquals(4, Alerts.list.size());
        assertEquals("Notification", alerts.viewPager.getAdapter().getPageTitle(2));
        H.idle();
        ListView alertTab = (ListView) alerts.findViewById(R.id.listview);
        assertEquals(2, alertTab.getAdapter().getCount());

        alerts.findViewById(R.id.filter).performClick();
        Intent forResult = shadowOf(alerts).getNextStartedActivityForResult().intent;
        Filters filters = H.open(forResult);
        ((Spinner) filters.findViewById(R.id.spinner)).setSelection(Filters.VehicleNicknameSpinner.indexOf("Truck One"));
        pickDate(filters, R.id.from_date, 2024, 2, 15);
        pickDate(filters, R.id.to_date, 2024, 2, 15);
        filters.findViewById(R.id.apply).performClick();
        String url = shadowOf(filters).getResultIntent().getStringExtra("URL");
        assertEquals(Constants.BASEIP + "alertlist.aspx?username=fleet&partnerid=101&usernick=Truck+One&FromDate=2024-3-15 00:00:00"
                + "&ToDate=2024-3-15 23:59:00&SearchType=Filter&app=sekurit&appfrom=sekurit", url);
        shadowOf(alerts).receiveResult(forResult, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        Env.await(() -> Alerts.list.size() == 1);
        assertEquals("alarm", Alerts.list.get(0).getType());

        alerts.viewPager.setCurrentItem(1);
        H.idle();
        ListView alarmTab = (ListView) ((android.view.View) alerts.viewPager.getChildAt(1)).findViewById(R.id.listview);
        alarmTab.getAdapter().getView(0, null, alarmTab).performClick();
        SimpleMap map = H.open(H.next());
        String info = markerInfo(map);
        assertTrue(info, info.contains("Vehicle Reg. : ABC-101") && info.contains("Reason : Vibration"));
    }

    @Test
    public void filterWithNoVehicleListedAsksForAnEmptyNickname() {
        Filters.VehicleNicknameSpinner.clear();
        Filters filters = H.open(new Intent(H.app(), Filters.class));
        filters.findViewById(R.id.apply).performClick();
        assertTrue(shadowOf(filters).getResultIntent().getStringExtra("URL").contains("&usernick=&FromDate="));
    }

    @Test
    public void pushAlertWithoutASpeedOpensWithZeroSpeed() {
        String alert = "{\"Alertreason\":\"Geofence\",\"VehicleNickname\":\"Truck One\",\"VehicleRegistration\":\"ABC-101\","
                + "\"Speed\":\"\",\"Time\":\"03/14/2024 09:50:00 AM\",\"imageurl\":\"\",\"latitude\":\"25.2041211\","
                + "\"longitude\":\"55.2701113\"}";
        AlertNotification shown = H.open(new Intent(H.app(), AlertNotification.class).putExtra("msg", alert));
        assertTrue(Env.texts(shown), Env.texts(shown).contains("0 KMh/0MPH"));
        shown.findViewById(R.id.cancel).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void pushAlertNotifiesWithSoundAndBadgeAndOpensTheAlert() {
        NotificationManager nm = (NotificationManager) H.app().getSystemService(Context.NOTIFICATION_SERVICE);
        String alert = "{\"Alertreason\":\"Overspeed\",\"VehicleNickname\":\"Truck One\",\"VehicleRegistration\":\"ABC-101\","
                + "\"Speed\":\"121.5\",\"Time\":\"03/14/2024 09:50:00 AM\",\"imageurl\":\"\",\"latitude\":\"25.2041211\","
                + "\"longitude\":\"55.2701113\",\"sound\":\"alarm.mp3\"}";
        String user = "{\"Alertreason\":\"usernotification\",\"message\":\"Service due next week\"}";
        for (String message : new String[] {alert, user}) {
            H.app().sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("app.elvetec.management")
                    .setPackage(H.app().getPackageName()).putExtra("message", message), null);
            H.idle();
            Intent started = shadowOf(H.app()).getNextStartedService();
            assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
        }
        assertEquals(2, H.prefs().getInt(Constants.UNREAD_COUNT, 0));
        java.util.List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(2, posted.size());
        Notification first = posted.get(0).extras.getString(Notification.EXTRA_TITLE).equals("Truck One") ? posted.get(0) : posted.get(1);
        Notification second = first == posted.get(0) ? posted.get(1) : posted.get(0);
        assertTrue(String.valueOf(first.sound).endsWith("/" + R.raw.alarm));
        assertEquals("Reason : Overspeed", first.extras.getString(Notification.EXTRA_TEXT));

        AlertNotification shown = H.open(shadowOf(first.contentIntent).getSavedIntent());
        assertTrue(Env.texts(shown).contains("121 KMh/75MPH"));
        SimpleMap map = H.tap(shown, R.id.view_map);
        assertTrue(map.lat == 25.2041211);
        NotificationPopup popup = H.open(shadowOf(second.contentIntent).getSavedIntent());
        assertTrue(Env.texts(popup).contains("Service due next week"));
    }
}
