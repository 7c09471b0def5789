package apps.elmenia.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apps.elmenia.Login;
import apps.elmenia.R;
import support.Env;

/** How these tests drive the contract screens: log-in, started screens, fields, rows, dialogs. */
final class Ui {

    private Ui() {
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the screen the app starts next, checks its class and opens it. */
    static <T extends Activity> T next(Class<T> type) {
        return start(type, started(type));
    }

    /** Waits for the intent the app starts next and checks the screen it names. */
    static Intent started(Class<? extends Activity> type) {
        Env.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in as the manager through the launcher, which opens the contract home. */
    static ContractHome login() {
        Login login = start(Login.class);
        type(login, R.id.edittext_layout_login_username, "manager");
        type(login, R.id.edittext_layout_login_password, "manager1");
        login.findViewById(R.id.button_layout_login_login).performClick();
        ContractHome home = next(ContractHome.class);
        Env.await(() -> home.findViewById(R.id.tabs) != null && ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildCount() == 4);
        return home;
    }

    /** The screen that the home page's menu entry opens, after logging in. */
    static <T extends Activity> T menu(int entry, Class<T> type) {
        login().findViewById(R.id.imageview_layout_home_homeicon).performClick();
        next(apps.elmenia.ElmeNiaManagementHome.class).findViewById(entry).performClick();
        return next(type);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks a spinner entry as a user does, and lets the selection be reported. */
    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        Env.await(() -> true);
        if (spinner.getOnItemSelectedListener() != null) {
            spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), position, position);
        }
        Env.await(() -> true);
    }

    /** Taps a date field and sets the date in the picker it opens (month 1 to 12). */
    static void date(FragmentActivity a, View field, int year, int month, int day) {
        field.performClick();
        Env.await(() -> a.getSupportFragmentManager().findFragmentByTag("DatePicker") != null
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DatePicker")).getDialog() != null);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DatePicker");
        DatePickerDialog picker = (DatePickerDialog) f.getDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.await(() -> a.getSupportFragmentManager().findFragmentByTag("DatePicker") == null);
    }

    /** The list in a fragment of the given class on the screen, once it is there. */
    static ListView list(FragmentActivity a, Class<? extends Fragment> type) {
        Env.await(() -> fragment(a, type) != null && fragment(a, type).getView() != null);
        View v = fragment(a, type).getView();
        return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(R.id.listview);
    }

    /** The fragment of the class once it shows its view. */
    static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        Env.await(() -> fragment(a, type) != null && fragment(a, type).getView() != null);
        return fragment(a, type);
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The rows of a list as its adapter makes them (with the app's own listeners). */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static String texts(List<View> rows) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows) {
            sb.append(texts(row)).append("--\n");
        }
        return sb.toString();
    }

    /** The texts a view shows (its visible parts), one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The row showing the text. */
    static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text + "\n")) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in\n" + texts(rows(list)));
    }

    /** The view in the tree that shows exactly the text. */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for a dialog whose message (or list item) shows the text, and closes it. */
    static void dialog(String text) {
        Env.await(() -> shown(text) != null);
        shown(text).dismiss();
        Env.await(() -> true);
    }

    static Dialog shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    static void click(View v) {
        assertNotNull(v);
        v.performClick();
        Env.await(() -> true);
    }

    /**
     * Runs the main looper one task at a time until the condition holds, so that a test can act
     * between two steps the app posts (e.g. a map fragment shown, its map not yet handed over).
     */
    static void step(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue("condition not reached in 15 s", System.currentTimeMillis() < end);
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
