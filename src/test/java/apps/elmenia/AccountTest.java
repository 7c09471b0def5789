/*
 * Robolectric tests that drive the login, forgotten-password, change-password and profile screens
 * against a backend made fresh for each test by Env.backend(). They check what the app leaves
 * behind: shared preferences, dialogs, field errors, toasts, started intents, and the backend's
 * request log and stored rows. setUp starts the backend and tearDown stops it, and also clears the
 * two sign-in account properties that some tests set, so one test's account cannot carry over to
 * the next. Flow.started takes the app's started intents one at a time in order, so each screen
 * the app opens must be taken before the next one is checked. The static helpers at the end bundle
 * the steps that several tests repeat.
 */
package apps.elmenia;

import static apps.elmenia.Flow.dialog;
import static apps.elmenia.Flow.prefs;
import static apps.elmenia.Flow.start;
import static apps.elmenia.Flow.started;
import static apps.elmenia.Flow.tap;
import static apps.elmenia.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import apps.elmenia.contract.ContractHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import support.Env;

/** Log-in (password and social), forgotten and changed passwords, and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Made fresh for every test. Its log lists the requests it received, which lets tests check
     * whether anything was sent. Its data holds the tables that tests read or edit directly.
     */
    Backend backend;

    @Before
    public void setUp() {
        backend = Env.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Without this, an account set here would make a later test's social-login tap go through
        // to the server.
        System.clearProperty("signin.facebook.account");
        System.clearProperty("signin.google.account");
    }

    @Test
    public void logsInRemembersGoesStraightOnAndLogsOut() {
        logInRemembered();
        // Joins six preference values so that one assertion covers them all. With remember-me
        // checked, the password "manager1" is stored and both flags are true.
        assertEquals("manager/20/101/manager1/true/true", prefs().getString("userName", "") + "/"
                + prefs().getString("companyID", "") + "/" + prefs().getString("partnerID", "") + "/"
                + prefs().getString("password", "") + "/" + prefs().getBoolean(Constant.REMEMBER_ME, false) + "/"
                + prefs().getBoolean(Constant.IS_LOGIN, false));

        // While IS_LOGIN is set, a new Login finishes at once and starts ContractHome. That
        // started intent is taken here and used to build the home screen.
        Login again = start(Login.class);
        ContractHome home = start(ContractHome.class, started(ContractHome.class));
        assertTrue(again.isFinishing());

        // Logging out finishes the home screen and starts Login, whose intent is checked for the
        // clearing flags.
        tap(home, R.id.logout);
        assertTrue(home.isFinishing());
        Intent out = started(Login.class);
        // the signed-in menu below is cleared too, so Back leaves the app
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, out.getFlags() & clear);
        // The Login screen opened by logout still shows the remembered username.
        assertEquals("manager", field(start(Login.class, out), R.id.edittext_layout_login_username));
        // After logout, a new Login stays open, which shows that the logged-in flag no longer
        // sends it straight on.
        assertFalse(start(Login.class).isFinishing());
    }

    @Test
    public void logInRepliesAndEmptyFields() {
        Login login = start(Login.class);
        // Empty fields are caught on the screen as field errors. The empty backend log below
        // proves that neither tap sent a request.
        tap(login, R.id.button_layout_login_login);
        assertEquals("Please enter username", ((EditText) login.findViewById(R.id.edittext_layout_login_username)).getError());
        type(login, R.id.edittext_layout_login_username, "manager");
        tap(login, R.id.button_layout_login_login);
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.edittext_layout_login_password)).getError());
        assertTrue(backend.log.isEmpty());

        // "falseerror": a wrong password
        type(login, R.id.edittext_layout_login_password, "wrong");
        tap(login, R.id.button_layout_login_login);
        assertEquals("Invalid Username or Password !", dialog());
        // After a rejected password, the username field is also cleared.
        assertEquals("", ((EditText) login.findViewById(R.id.edittext_layout_login_username)).getText().toString());
        // Closes and resets the dialog so that the next dialog() call waits for a new one instead
        // of returning this stale message.
        Flow.dismissDialog();

        // "false": a social account that the server does not know
        System.setProperty("signin.facebook.account", "stranger@mail.example");
        // With the property set, the Facebook tap goes to the server with that account, and the
        // server does not know it.
        tap(login, R.id.fb_login);
        assertEquals("Login failed !", dialog());
        assertFalse(prefs().getBoolean(Constant.IS_LOGIN, false));
        // Nothing was started, so the failed social login leaves the user on Login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logsInWithFacebookOrGoogleAndCancels() {
        Login login = start(Login.class);
        tap(login, R.id.fb_login);
        // Answers the Google sign-in screen with a cancel. The empty log then covers both this
        // cancel and the Facebook tap made without an account property.
        shadowOf(login).receiveResult(signIn(login), Activity.RESULT_CANCELED, new Intent());
        assertTrue("cancel sends nothing", backend.log.isEmpty());

        // With an account property, the Facebook tap reaches loginbysocialsite with the email and
        // stores the matching username.
        System.setProperty("signin.facebook.account", "manager@elmenia.test");
        tap(login, R.id.fb_login);
        started(ContractHome.class);
        assertTrue(backend.log.contains("loginbysocialsite.aspx?email=manager@elmenia.test"));
        assertEquals("manager", prefs().getString("userName", ""));

        // Without clearing, the logged-in flag would make the new Login forward to ContractHome by
        // itself, and the check below would pass without any Google login.
        prefs().edit().clear().commit();
        System.setProperty("signin.google.account", "manager@elmenia.test");
        login = start(Login.class);
        // The empty result intent is enough here, because the account comes from the system
        // property.
        shadowOf(login).receiveResult(signIn(login), Activity.RESULT_OK, new Intent());
        started(ContractHome.class);
        // The partner ID "101" in the preferences comes from the server's reply to the Google
        // login.
        assertEquals("101", prefs().getString("partnerID", ""));
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheCode() {
        Login login = start(Login.class);
        tap(login, R.id.forget_pass);
        // The forgotten-password link opens ForgetPass. Here it is taken from the intent the app
        // started.
        ForgetPass forget = Flow.next(ForgetPass.class);
        tap(forget, R.id.next);
        assertEquals("Please enter username", dialog());
        Flow.dismissDialog();

        type(forget, R.id.username, "manager");
        tap(forget, R.id.next);
        // The second step appears only after the server accepts the username, so the test waits
        // for it.
        Env.await(() -> forget.findViewById(R.id.layout_step2).getVisibility() == View.VISIBLE);
        // The security code is read straight from the manager's row in the backend.
        type(forget, R.id.security_code, backend.data.first("users", "UserName", "manager").get("SecurityCode"));
        type(forget, R.id.new_pass, "fresh42");
        // "fresh4" differs from "fresh42", so the confirmation check must reject it before
        // anything is sent.
        type(forget, R.id.confirm_pass, "fresh4");
        tap(forget, R.id.chnage_pass);
        assertEquals("Confirm password not matched", dialog());
        Flow.dismissDialog();

        type(forget, R.id.confirm_pass, "fresh42");
        tap(forget, R.id.chnage_pass);
        assertEquals("Password Updated Successfully", dialog());
        // The OK button of the success dialog leads back to Login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(Login.class);
        // Logging in with the new password proves that the server stored it.
        Flow.login("manager", "fresh42");
    }

    @Test
    public void changedPasswordLogsInAndCanBeChangedAgain() {
        ElmeNiaManagementHome home = Flow.home();
        tap(home, R.id.llpassword);
        ChangePassword change = Flow.next(ChangePassword.class);
        type(change, R.id.edittext_layout_old_password, "wrong1");
        type(change, R.id.edittext_layout_new_password, "second2");
        type(change, R.id.edittext_layout_confirm_password, "second2");
        // The Update button has no usable id, so it is found by its label.
        updateButton(change).performClick();
        assertEquals("Old password wrong", dialog());
        Flow.dismissDialog();

        // The second change succeeds only if "second2" is accepted as the old password, so the
        // first change must already have taken effect.
        for (String[] p : new String[][] {{"manager1", "second2"}, {"second2", "third3"}}) {
            changePassword(change, p[0], p[1]);
        }
        // Clear empties the fields; the old-password field stands for all three.
        clearButton(change).performClick();
        assertEquals("", ((EditText) change.findViewById(R.id.edittext_layout_old_password)).getText().toString());

        // Prefs are cleared so that this login really goes to the server with "third3".
        prefs().edit().clear().commit();
        Flow.login("manager", "third3");
    }

    @Test
    public void profileLoadsSavesAndLoadsTheSavedValues() {
        UpdateProfile profile = profile();
        // All seven fields are filled from the server's manager row when the profile loads.
        assertEquals("Mona|Manager|1 Main Square|manager@elmenia.test|manager1|manager|ElmeNia Motors",
                String.join("|", field(profile, R.id.edittext_layout_firstname), field(profile, R.id.edittext_layout_lastname),
                        field(profile, R.id.edittext_layout_address), field(profile, R.id.edittext_layout_email),
                        field(profile, R.id.edittext_layout_password), field(profile, R.id.edittext_layout_username),
                        field(profile, R.id.edittext_layout_company)));

        // "mona@" has no domain, so it is rejected on the screen as a field error.
        type(profile, R.id.edittext_layout_email, "mona@");
        tap(profile, R.id.update);
        assertEquals("Please enter valid email address", ((EditText) profile.findViewById(R.id.edittext_layout_email)).getError());

        type(profile, R.id.edittext_layout_email, "mona@elmenia.test");
        type(profile, R.id.edittext_layout_lastname, "Mendez");
        type(profile, R.id.edittext_layout_address, "9 Harbour Lane");
        tap(profile, R.id.update);
        assertEquals("Update successfully", dialog());

        // A new profile screen loads its values from the server again, so the test waits until the
        // saved last name shows.
        UpdateProfile again = start(UpdateProfile.class);
        Env.await(() -> field(again, R.id.edittext_layout_lastname).equals("Mendez"));
        assertEquals("9 Harbour Lane|mona@elmenia.test", field(again, R.id.edittext_layout_address) + "|"
                + field(again, R.id.edittext_layout_email));
    }

    @Test
    public void passwordWithQueryCharactersLogsIn() {
        // &, + and # have meanings in a URL query. This login passes only if the password reaches
        // the server unchanged.
        manager().put("Password", "ma&n+1#2");
        Flow.login("manager", "ma&n+1#2");
    }

    @Test
    public void socialEmailWithPlusLogsIn() {
        // In a URL query, + can be read as a space. This login passes only if the email arrives
        // whole.
        manager().put("Email", "mona+fleet@elmenia.test");
        System.setProperty("signin.google.account", "mona+fleet@elmenia.test");
        Login login = start(Login.class);
        shadowOf(login).receiveResult(signIn(login), Activity.RESULT_OK, new Intent());
        started(ContractHome.class);
    }

    @Test
    public void passwordIsKeptOnlyForRememberMe() {
        Flow.login("manager", "manager1");
        // Without remember-me, no password key is written at all.
        assertFalse(prefs().contains("password"));
    }

    @Test
    public void changedPasswordIsTheOldOneOnTheScreenOpenedAgainAndIsRemembered() {
        // With remember-me, each change must also update the stored password. Each round opens a
        // new ChangePassword screen.
        logInRemembered();
        for (String[] p : new String[][] {{"manager1", "second2"}, {"second2", "third3"}}) {
            ChangePassword change = start(ChangePassword.class);
            changePassword(change, p[0], p[1]);
        }
        assertEquals("third3", prefs().getString("password", ""));
    }

    @Test
    public void forgottenPasswordWithQueryCharactersIsKeptWhole() {
        ForgetPass forget = start(ForgetPass.class);
        type(forget, R.id.username, "manager");
        tap(forget, R.id.next);
        Env.await(() -> forget.findViewById(R.id.layout_step2).getVisibility() == View.VISIBLE);
        // Reads the current security code from the backend row, as the server expects it.
        type(forget, R.id.security_code, manager().get("SecurityCode"));
        type(forget, R.id.new_pass, "fr&sh+4#2");
        type(forget, R.id.confirm_pass, "fr&sh+4#2");
        tap(forget, R.id.chnage_pass);
        assertEquals("Password Updated Successfully", dialog());
        // The backend row shows that the password was stored with its query characters intact.
        assertEquals("fr&sh+4#2", manager().get("Password"));
    }

    @Test
    public void profileValuesWithQueryCharactersAreSavedWhole() {
        UpdateProfile profile = profile();
        type(profile, R.id.edittext_layout_address, "Units 4 & 5 #2, Harbour Lane");
        type(profile, R.id.edittext_layout_password, "mona+1");
        tap(profile, R.id.update);
        assertEquals("Update successfully", dialog());
        // Both values reach the backend row whole, including & and # in the address and + in the
        // password.
        assertEquals("Units 4 & 5 #2, Harbour Lane|mona+1", manager().get("Address") + "|" + manager().get("Password"));
    }

    @Test
    public void passwordChangedInTheProfileIsTheOldOneForAChange() {
        // A password set through the profile must be accepted as the old password by a
        // ChangePassword screen opened afterwards.
        UpdateProfile profile = profile();
        type(profile, R.id.edittext_layout_password, "profile7");
        tap(profile, R.id.update);
        assertEquals("Update successfully", dialog());
        Flow.dismissDialog();

        changePassword(start(ChangePassword.class), "profile7", "eighth8");
    }

    /** Logs in as the manager with remember-me checked. */
    static void logInRemembered() {
        Login login = start(Login.class);
        type(login, R.id.edittext_layout_login_username, "manager");
        type(login, R.id.edittext_layout_login_password, "manager1");
        // Tapping the checkbox ticks it, because it starts unticked on a fresh Login.
        tap(login, R.id.checkcox_remember_me);
        tap(login, R.id.button_layout_login_login);
        started(ContractHome.class);
    }

    /** Opens the profile from the home menu once it has loaded. */
    static UpdateProfile profile() {
        tap(Flow.home(), R.id.llprofile);
        UpdateProfile profile = Flow.next(UpdateProfile.class);
        // The profile fills in from the server after it opens, so the test waits for the first
        // name.
        Env.await(() -> field(profile, R.id.edittext_layout_firstname).equals("Mona"));
        return profile;
    }

    /** Changes the password on the screen and waits until the server has taken it. */
    static void changePassword(ChangePassword change, String old, String next) {
        type(change, R.id.edittext_layout_old_password, old);
        type(change, R.id.edittext_layout_new_password, next);
        type(change, R.id.edittext_layout_confirm_password, next);
        updateButton(change).performClick();
        // The reset makes the next call wait for its own toast rather than match this one.
        Env.await(() -> "Password Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Returns the live row, so a put here changes what the server answers from then on.
     */
    java.util.Map<String, String> manager() {
        return backend.data.first("users", "UserName", "manager");
    }

    /** Taps Google's button and takes the sign-in screen's intent, which the test answers. */
    static Intent signIn(Login login) {
        // Tapping the button starts the sign-in screen for a result.
        tap(login, R.id.sign_in_button);
        // Takes that start off the application's queue so that a later Flow.started call does not
        // see it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // receiveResult needs this exact intent to route the answer back to Login.
        return shadowOf(login).getNextStartedActivityForResult().intent;
    }

    /**
     * Reads an EditText's current text; several tests join such texts into one string to compare.
     */
    static String field(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** The layout binds its two buttons to updateData and clearData. */
    static View updateButton(ChangePassword change) {
        // Matches the visible label exactly.
        return Flow.byText(change, "Update");
    }

    static View clearButton(ChangePassword change) {
        return Flow.byText(change, "Clear");
    }
}
