package apps.elmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import support.Env;

/** How the tests drive this part: screens from the intents the app starts, typing, taps, rows. */
public final class Flow {

    private Flow() {
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the screen that the app starts next, checks its class and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = started(type);
        return start(type, intent);
    }

    /** Waits for the intent the app starts next and checks that it names the class. */
    public static Intent started(Class<? extends Activity> type) {
        Env.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in through the launcher as the manager; the app goes on to the contract home. */
    public static void login(String user, String password) {
        Login login = start(Login.class);
        type(login, R.id.edittext_layout_login_username, user);
        type(login, R.id.edittext_layout_login_password, password);
        login.findViewById(R.id.button_layout_login_login).performClick();
        started(apps.elmenia.contract.ContractHome.class);
    }

    /** The management home, as its icon on the contract home opens it after logging in. */
    public static ElmeNiaManagementHome home() {
        login("manager", "manager1");
        return start(ElmeNiaManagementHome.class);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        assertNotNull("view " + a.getResources().getResourceEntryName(id), a.findViewById(id));
        a.findViewById(id).performClick();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ElveTecPref", Context.MODE_PRIVATE);
    }

    /** The message of the dialog the app shows (not a progress spinner), once one is showing. */
    public static String dialog() {
        Env.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static void dismissDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null) {
            d.dismiss();
        }
        ShadowAlertDialog.reset();
    }

    /** The rows of a list as the adapter makes them. */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The first text of each row (the vehicle's name), one a line. */
    public static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows(list)) {
            sb.append(text(row).split("\n")[0]).append('\n');
        }
        return sb.toString();
    }

    /** The row whose texts include the given one. */
    public static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (text(row).contains(text + "\n")) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + rows(list).size() + " rows");
    }

    /** A view's texts, one a line. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The view on the screen that shows exactly this text. */
    public static View byText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        return v;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
