/*
 * Runs the sign-up form. When the first-name field loses focus, a gender lookup starts, and its
 * answer lands in the gender field whenever it arrives. The date picker fills the three
 * date-of-birth fields. The create button runs validCustomer, then posts the sign-up with the
 * hashed password. When that succeeds, logIn signs in through NortatoSession with the plain
 * password, saves the email-login preferences and closes. If the login fails, the button is
 * enabled again and a red toast is shown.
 */
package me.nortato.library.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Locale;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.Genderize;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.Login;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.DatePickerFragment;
import me.nortato.library.other.ui.NortatoProgressDialog;

/**
 * Sign-up form. The new account is created on the server, then logged in the same way LoginActivity
 * does, so the email login preferences are set too.
 */
public class CreateAccountActivity extends BaseActivity implements DatePickerFragment.DateDialogFragmentListener {

    private static final String EMAIL_REGEX = "^[\\w-]+(?:\\.[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$";
    /**
     * Accepts any 8 to 32 characters. The password is checked without trimming, so spaces count.
     */
    private static final String PASSWORD_REGEX = "^.{8,32}$";

    EditText firstName;
    EditText lastName;
    EditText email;
    EditText password;
    TextView dob;
    CheckBox comms;
    AutoResizeTextView errorText;
    View createButton;
    NortatoProgressDialog dialog;

    /**
     * dobMonth is zero-based, as the picker gives it. A dobYear of 0 means no date has been picked
     * yet, and validCustomer rejects that.
     */
    private int dobYear, dobMonth, dobDay;
    /**
     * Stays null until the gender lookup answers. Whatever it holds at submit time is sent, even
     * if that is null.
     */
    private String gender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_activity);
        firstName = (EditText) findViewById(R.id.create_first_name);
        lastName = (EditText) findViewById(R.id.create_last_name);
        email = (EditText) findViewById(R.id.create_email);
        password = (EditText) findViewById(R.id.create_password);
        dob = (TextView) findViewById(R.id.create_dob);
        comms = (CheckBox) findViewById(R.id.create_comms_checkbox);
        errorText = (AutoResizeTextView) findViewById(R.id.create_error_text);
        createButton = findViewById(R.id.create_account_btn);
        ((TextView) findViewById(R.id.create_terms_link)).setMovementMethod(LinkMovementMethod.getInstance());

        // The gender is looked up once the first name has been typed, so signing up need not wait.
        firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Trimmed, so a name made only of spaces starts no lookup.
                String name = firstName.getText().toString().trim();
                // The lookup runs only when focus leaves the field with text in it. Each time that
                // happens, a new request is sent.
                if (!hasFocus && !name.isEmpty()) {
                    CustomerHttp.getGender(name, new Response.Listener<Genderize>() {
                        @Override
                        public void onResponse(Genderize response) {
                            // A null response keeps the previous gender.
                            if (response != null) gender = response.getGender();
                        }
                    });
                }
            }
        });
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current values so the picker reopens at the last choice. Before any
                // choice they are all 0.
                DatePickerFragment.newInstance(CreateAccountActivity.this, dobYear, dobMonth, dobDay,
                        CreateAccountActivity.this).show(getSupportFragmentManager(), "DatePickerFragment");
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateClick();
            }
        });
        findViewById(R.id.create_x_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    public void updateChangedDate(int year, int monthOfYear, int dayOfMonth) {
        dobYear = year;
        dobMonth = monthOfYear;
        dobDay = dayOfMonth;
        dob.setText(getDateOfBirth());
        // Also clears any error stroke that validCustomer put on this field.
        dob.setBackgroundResource(R.drawable.black_stoke_signup);
    }

    private String getDateOfBirth() {
        // For example, year 1990, monthOfYear 0 and day 5 give "1990-01-05"; the + 1 turns the
        // zero-based month into a calendar month.
        return String.format(Locale.US, "%04d-%02d-%02d", dobYear, dobMonth + 1, dobDay);
    }

    /**
     * Checks the fields top to bottom and flags only the first one that fails.
     */
    private Customer validCustomer() {
        Customer customer = new Customer();
        customer.setFirstName(firstName.getText().toString().trim());
        customer.setLastName(lastName.getText().toString().trim());
        // error is only read when a field failed, so its 0 start value is never shown.
        int error = 0;
        View field = null;
        if (!customer.isValidName()) {
            error = R.string.valid_name;
            field = firstName;
        } else if (!email.getText().toString().trim().matches(EMAIL_REGEX)) {
            error = R.string.valid_email;
            field = email;
        } else if (!password.getText().toString().matches(PASSWORD_REGEX)) {
            error = R.string.valid_password;
            field = password;
        } else if (dobYear <= 0) {
            error = R.string.valid_dob;
            field = dob;
        }
        // Every other field is reset to the black stroke, so an error from an earlier attempt
        // clears once that field passes.
        for (View v : new View[]{firstName, lastName, email, password, dob}) {
            v.setBackgroundResource(v == field ? R.drawable.error_stroke_signup : R.drawable.black_stoke_signup);
        }
        if (field != null) {
            field.requestFocus();
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);
            return null;
        }
        // INVISIBLE rather than GONE keeps the error line's space, so the form doesn't shift.
        errorText.setVisibility(View.INVISIBLE);
        customer.setEmailAddress(email.getText().toString().trim());
        // The login email also serves as the contact email.
        customer.setContactEmail(email.getText().toString().trim());
        customer.setDateOfBirth(getDateOfBirth());
        customer.setAllowCommsNortato(comms.isChecked());
        customer.setGender(gender);
        customer.setAppVersion(NortatoApplication.getAppVersion());
        return customer;
    }

    void onCreateClick() {
        Customer customer = validCustomer();
        if (customer == null) {
            return;
        }
        Utils.hideKeyboard(this);
        // Disabled to stop double submission. Only onLoginError enables it again.
        createButton.setEnabled(false);
        dialog = new NortatoProgressDialog(this);
        dialog.show();

        final String emailText = customer.getEmailAddress();
        final String passwordText = password.getText().toString();
        // The sign-up carries the hash from Auth.getPasswordHash, while logIn is given the plain
        // text captured here.
        Login login = new Login(emailText, Auth.getPasswordHash(passwordText));
        CustomerSignup signup = new CustomerSignup();
        signup.setCustomer(customer);
        signup.setLogin(login);

        CustomerHttp.postCreateUser(signup, new Response.Listener<Customer>() {
            @Override
            public void onResponse(Customer created) {
                // The created customer returned by the server is not used; the session comes from
                // the login that follows.
                logIn(emailText, passwordText);
            }
        });
    }

    private void logIn(final String emailText, String passwordText) {
        NortatoSession.LoginUser user = new NortatoSession.LoginUser();
        user.setType(NortatoSession.LoginUser.EMAIL);
        user.setEmail(emailText);
        user.setPassword(passwordText);
        new NortatoSession().login(user, new NortatoSession.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // Checks isShowing before dismissing, because dismissing a dialog that is not
                // showing is avoided.
                if (dialog.isShowing()) dialog.dismiss();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CreateAccountActivity.this);
                // commit writes synchronously before the activity closes.
                sp.edit().putBoolean("pref_key_is_email_login", true).putString("pref_key_login_email", emailText).commit();
                closeActivity();
            }

            @Override
            public void onLoginError(VolleyError error) {
                if (dialog.isShowing()) dialog.dismiss();
                createButton.setEnabled(true);
                Utils.showRedToast(CreateAccountActivity.this, R.string.login_failed);
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        Utils.hideKeyboard(this);
        finish();
        // Uses no enter animation for the screen beneath, while this one slides out downward.
        overridePendingTransition(0, R.anim.bottom_slide_out);
    }
}
