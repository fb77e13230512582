/*
 * Asks the signed-in customer to re-enter their password. It returns RESULT_OK when the hash of
 * the entry matches the stored hash, or RESULT_CANCELED when the background is tapped. The field
 * is focused with the keyboard up from creation, and a submit comes from either the button or the
 * keyboard's Done action. The injected event bus is registered only between onStart and onStop.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Utils;

public class PasswordActivity extends AppCompatActivity {

  @Inject Bus bus;

  @Bind(R.id.password_edit) EditText passwordEditText;

  /**
   * Guards against verifying twice. It is reset only after a wrong password and stays true on
   * success while the activity finishes.
   */
  private boolean hasConfirmBeenClicked = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must happen here, before onStart registers the bus field.
    NortatoApplication.getInstance().getApplicationComponent().inject(this);
    setContentView(R.layout.password_activity);
    ButterKnife.bind(this);

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // A dim amount of zero leaves the screen behind this window undimmed.
    lp.dimAmount = 0.0f;
    getWindow().setAttributes(lp);

    onPasswordEditTextClick();
  }

  @OnClick(R.id.password_edit)
  void onPasswordEditTextClick() {
    passwordEditText.requestFocus();
    Utils.showSoftKeyboard(this);
  }

  @OnEditorAction(R.id.password_edit)
  boolean onPasswordKeyboardGo(int actionId) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      onVerifyClick();
    }
    // Returning false leaves the action unconsumed, so the editor's default handling still runs
    // after Done.
    return false;
  }

  @OnClick(R.id.password_submit_button)
  void onVerifyClick() {
    if (!hasConfirmBeenClicked) {
      hasConfirmBeenClicked = true;
      String password = passwordEditText.getText().toString();

      // The entered text is hashed with Auth.getPasswordHash and compared to the current
      // customer's stored hash. A mismatch clears the field and reopens the guard for another try.
      if (!Auth.getPasswordHash(password)
          .equals(NortatoSession.getCurrentCustomer().getPasswordHash())) {
        Utils.showRedToast(this, R.string.password_incorrect);
        passwordEditText.setText("");
        passwordEditText.requestFocus();
        hasConfirmBeenClicked = false;
      } else {
        Utils.hideKeyboard(this, passwordEditText);
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(0, R.anim.fade_out);
      }
    }
  }

  @OnClick(R.id.password_submit_button)
  void onLoginClick() {

  }

  @OnClick(R.id.password_outside_view)
  void onBackgroundClick() {
    setResult(Activity.RESULT_CANCELED);
    finish();
    overridePendingTransition(0, R.anim.fade_out);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Handler handler = new Handler();
      // Posting delays finish until this key event has been handled. Returning true stops the
      // default back handling, and no result is set on this path.
      handler.post(new Runnable() {
        @Override public void run() {
          finish();
          overridePendingTransition(0, R.anim.fade_out);
        }
      });
      handled = true;
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override protected void onStart() {
    super.onStart();
    bus.register(this);
  }

  @Override protected void onStop() {
    super.onStop();
    bus.unregister(this);
  }

  @Override protected void onResume() {
    super.onResume();
  }

}
