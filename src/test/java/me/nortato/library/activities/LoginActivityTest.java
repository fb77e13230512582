/*
 * Robolectric tests drive the login screens against StubServer, tapping and typing through the
 * selection sheet, email login, sign-up and forgotten-password screens. After each flow they check
 * the session's current customer, the stored preferences and the result codes the activities set.
 * Every test starts logged out. Screens opened by a tap are picked up with follow, and waitFor
 * polls until the asynchronous server calls have ended. The Google and Facebook test sets the
 * SDKs' sign-in account and profile before tapping their buttons.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8, log in or register: the selection sheet, email login, sign-up, forgotten password, Google and Facebook. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Runs before every test, so a session left by an earlier test cannot make a login or sign-up
     * start already logged in.
     */
    @Before
    public void loggedOut() {
        new NortatoSession().logout();
    }

    /**
     * Default shared preferences of the test application, where the login screens keep the
     * email-login flag and the remembered address.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads a TextView's text by id. It throws ClassCastException if the view is not a TextView,
     * and NullPointerException if the id is not in the current layout.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void emailLoginFromTheSelectionSheetStartsTheSessionAndRemembersTheEmail() {
        // The account must exist on the server first, since the test then logs in with the same
        // email and password.
        signUp("ann@example.com", "secret123");
        LoginSelectionActivity selection = launch(LoginSelectionActivity.class);
        tap(selection, R.id.btn_login);
        LoginActivity login = follow(LoginActivity.class);
        // The sheet closes at once, so the login's result goes on to whoever opened the sheet.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // Mixed case is typed on purpose: the session holds the lowercased address, while the
        // login field later shows the text exactly as typed.
        type(login, R.id.login_email, "Ann@Example.com");
        type(login, R.id.login_pwd, "secret123");
        tap(login, R.id.login_btn);

        // Login is asynchronous, so the test waits for the activity to finish. RESULT_OK is what
        // the sheet's opener then receives.
        waitFor("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Customer customer = NortatoSession.getCurrentCustomer();
        assertEquals("ann@example.com", customer.getEmailAddress());
        assertEquals("Ann", customer.getFirstName());
        assertTrue(prefs().getBoolean("pref_key_is_email_login", false));

        // A fresh login screen fills the email field from the remembered value, case unchanged,
        // and shows the password field with it.
        LoginActivity again = launch(LoginActivity.class);
        assertEquals("Ann@Example.com", text(again, R.id.login_email));
        assertEquals(View.VISIBLE, again.findViewById(R.id.password_layout).getVisibility());
    }

    @Test
    public void loginFlagsAnInvalidEmailOrPasswordAndShowsTheServersErrorForAWrongOne() {
        signUp("ann@example.com", "secret123");
        LoginActivity login = launch(LoginActivity.class);
        // There is no dot after the @, so the email check fails first. The password layout is GONE
        // rather than showing an error of its own.
        type(login, R.id.login_email, "ann@example");
        type(login, R.id.login_pwd, "secret123");
        tap(login, R.id.login_btn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_error).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.password_layout).getVisibility());

        type(login, R.id.login_email, "ann@example.com");
        // With five characters, the address now passes and its error drops to INVISIBLE, but the
        // short password is flagged.
        type(login, R.id.login_pwd, "short");
        tap(login, R.id.login_btn);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.email_error).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_error).getVisibility());

        // A well-formed but wrong password reaches the server, and its error comes back in a
        // modal. The login button is enabled again so the customer can retry.
        type(login, R.id.login_pwd, "wrongpass1");
        tap(login, R.id.login_btn);
        ModalActivity modal = follow(ModalActivity.class);
        assertEquals("The email address or password is not correct", text(modal, R.id.error_desc));
        // Only the end of the title is checked, so its wording may change as long as 101 stays
        // last.
        assertTrue(text(modal, R.id.error_title).endsWith("101"));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertFalse(login.isFinishing());
        assertNull(NortatoSession.getCurrentCustomer());

        // The forgotten password screen takes the typed address and confirms the reset email.
        tap(login, R.id.forgot_password);
        ForgottenPasswordActivity forgot = follow(ForgottenPasswordActivity.class);
        // The forgot screen is prefilled from the login field's current text, here the corrected
        // address.
        assertEquals("ann@example.com", text(forgot, R.id.forgot_email));
        tap(forgot, R.id.forgot_submit_btn);
        // The confirmation appears as a view inside the same activity, so the wait polls for its
        // title view to exist.
        waitFor("reset confirmation", () -> forgot.findViewById(R.id.modal_title) != null);
        assertEquals(forgot.getString(R.string.forgot_sent_title), text(forgot, R.id.modal_title));

        // With the server out of reach, the general error shows.
        StubServer.stop();
        // The same login is tried again after the server stops. A failed connection, unlike a
        // rejected login, shows the modal_error_unknown text.
        tap(login, R.id.login_btn);
        ModalActivity unreachable = follow(ModalActivity.class);
        assertEquals(login.getString(R.string.modal_error_unknown), text(unreachable, R.id.error_desc));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void signUpChecksTheFormInOrderThenCreatesTheAccountAndLogsIn() {
        LoginSelectionActivity selection = launch(LoginSelectionActivity.class);
        tap(selection, R.id.btn_register);
        CreateAccountActivity create = follow(CreateAccountActivity.class);
        // The selection sheet finishes as soon as it starts the sign-up screen.
        assertTrue(selection.isFinishing());
        type(create, R.id.create_first_name, "Bea");
        type(create, R.id.create_last_name, "Baker");
        // Every field is filled except the birth date, and the email is broken. Because the checks
        // run in order, the email error shows before the birth-date error.
        type(create, R.id.create_email, "bea@");
        type(create, R.id.create_password, "secret123");
        tap(create, R.id.create_account_btn);
        assertEquals(create.getString(R.string.valid_email), text(create, R.id.create_error_text));

        type(create, R.id.create_email, "bea@example.com");
        tap(create, R.id.create_account_btn);
        // Once the email is fixed, the next check in order, the birth date, is the one reported.
        assertEquals(create.getString(R.string.valid_dob), text(create, R.id.create_error_text));

        tap(create, R.id.create_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field reads 1990-05-02.
        picker.updateDate(1990, 4, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals("1990-05-02", text(create, R.id.create_dob));
        tap(create, R.id.create_account_btn);

        // Sign-up goes on to log in. The activity finishes with the new customer as current, and
        // the email is remembered as an email login.
        waitFor("sign-up and login", create::isFinishing);
        Customer customer = NortatoSession.getCurrentCustomer();
        assertEquals("bea@example.com", customer.getEmailAddress());
        assertEquals("1990-05-02", customer.getDateOfBirth());
        assertTrue(prefs().getBoolean("pref_key_is_email_login", false));
        assertEquals("bea@example.com", prefs().getString("pref_key_login_email", null));
    }

    /** The birth date picker, open when the screen is recreated (a rotation), shows again. */
    @Test
    public void theBirthDatePickerShowsAgainOnARecreatedScreen() {
        // setup runs create, start and resume, so the views exist and a tap can open the picker.
        ActivityController<CreateAccountActivity> create = Robolectric.buildActivity(CreateAccountActivity.class).setup();
        tap(create.get(), R.id.create_dob);
        Bundle state = new Bundle();
        // The state is saved while the picker is open, then the activity is torn down as a
        // rotation would do it.
        create.saveInstanceState(state).pause().stop().destroy();
        // setup(state) restores the saved Bundle, and through it the fragment manager recreates
        // the picker fragment.
        CreateAccountActivity again = Robolectric.buildActivity(CreateAccountActivity.class).setup(state).get();
        settle(100);
        DialogFragment picker = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("DatePickerFragment");
        // The check is that a DatePickerDialog is showing, not only that the fragment exists.
        assertTrue(picker.getDialog() instanceof DatePickerDialog && picker.getDialog().isShowing());
    }

    /** A Turkish device keeps the dotted i of an email address. */
    @Test
    @Config(qualifiers = "tr-rTR")
    public void aTurkishDeviceKeepsTheDottedIOfAnEmail() {
        // This guards the qualifier: without a Turkish default locale, the test would pass
        // whatever the code did.
        assertEquals("tr", Locale.getDefault().getLanguage());
        logIn("IVY@example.com", "secret123");
        assertEquals("ivy@example.com", NortatoSession.getCurrentCustomer().getEmailAddress());
    }

    @Test
    public void googleSignInFindsTheReturningCustomerAndFacebookSignInCreatesOne() throws Exception {
        // The Google account is set before any tap, so the sign-in flow has an account to return.
        GoogleSignIn.setSignInAccount(new GoogleSignInAccount("g-42", "gina@example.com", "Gina Green", "token"));
        int firstId = 0;
        // Two visits use the same account: the first sets the customer id, and the second must get
        // the same real id back.
        for (int visit = 0; visit < 2; visit++) {
            new NortatoSession().logout();
            LoginSelectionActivity selection = launch(LoginSelectionActivity.class);
            // The sign-in button's inner button takes the tap.
            ((ViewGroup) selection.findViewById(R.id.g_plus_sign_in_button)).getChildAt(0).performClick();
            waitFor("Google login", () -> selection.isFinishing() && NortatoSession.getCurrentCustomer() != null);
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(selection).getResultCode());
            Customer customer = NortatoSession.getCurrentCustomer();
            assertEquals("gina@example.com", customer.getEmailAddress());
            // The first name Gina matches the first word of the display name Gina Green.
            assertEquals("Gina", customer.getFirstName());
            if (visit == 0) {
                firstId = customer.getRealCustomerID();
            } else {
                assertEquals(firstId, customer.getRealCustomerID());
            }
        }

        new NortatoSession().logout();
        // The Facebook profile has an id and an email. The session's address is built from the id,
        // and the profile email is kept as the contact email.
        LoginManager.setSignInProfile(new JSONObject("{\"id\":\"98765\",\"email\":\"fay@example.com\"}"), "fb-token");
        LoginSelectionActivity selection = launch(LoginSelectionActivity.class);
        tap(selection, R.id.fbButton);
        waitFor("Facebook login", () -> selection.isFinishing() && NortatoSession.getCurrentCustomer() != null);
        assertEquals("98765@facebook.com", NortatoSession.getCurrentCustomer().getEmailAddress());
        assertEquals("fay@example.com", NortatoSession.getCurrentCustomer().getContactEmail());
    }
}
