/*
 * Handles a one-field password reset form. The email can be filled in beforehand from the "email"
 * intent extra. Submitting checks the address with the same pattern as sign-up, marks the field
 * and toasts if it fails, and otherwise posts the request with the button disabled and a progress
 * dialog shown. A successful reply opens a confirmation modal whose button closes the screen. Back
 * and the X button close it the same way.
 */
package me.nortato.library.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;

import me.nortato.library.R;
import me.nortato.library.fragments.modals.ModalFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.NortatoProgressDialog;

/**
 * Asks the server to send a password reset email, confirms it in a modal, then closes.
 */
public class ForgottenPasswordActivity extends BaseActivity {

    EditText email;
    View submitButton;
    NortatoProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotten_password_activity);
        email = (EditText) findViewById(R.id.forgot_email);
        submitButton = findViewById(R.id.forgot_submit_btn);
        // The check keeps an empty field when the caller gave no address.
        if (getIntent().hasExtra("email")) {
            email.setText(getIntent().getStringExtra("email"));
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
        findViewById(R.id.forgot_x_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    void onSubmitClick() {
        String address = email.getText().toString().trim();
        // This is the same pattern as CreateAccountActivity's EMAIL_REGEX, so an address accepted
        // at sign-up also passes here.
        if (!address.matches("^[\\w-]+(?:\\.[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$")) {
            email.setBackgroundResource(R.drawable.error_stroke_signup);
            Utils.showRedToast(this, R.string.valid_email);
            return;
        }
        email.setBackgroundResource(R.drawable.black_stoke_signup);
        Utils.hideKeyboard(this);
        // The button stays disabled after success, since the only way on from there is closing.
        submitButton.setEnabled(false);
        dialog = new NortatoProgressDialog(this);
        dialog.show();
        CustomerHttp.postForgotPassword(address, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                if (dialog.isShowing()) dialog.dismiss();
                ModalFragment modal = new ModalFragment();
                modal.setTitleString(R.string.forgot_sent_title);
                modal.setMessageString(R.string.forgot_sent_message);
                modal.setButtonString(R.string.ok);
                modal.setImageDrawable(R.drawable.modal_thumbs_up);
                // The screen closes only when the modal's button is pressed, not as soon as the
                // reply arrives.
                modal.setCallback(new Callback<Void>() {
                    @Override
                    public void next(Void result) {
                        closeActivity();
                    }
                });
                modal.show(getSupportFragmentManager());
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
        overridePendingTransition(0, R.anim.bottom_slide_out);
    }
}
