/*
 * Binds LoginActivity's views with ButterKnife. bind looks up each required view, assigns the
 * target's fields, and forwards text changes in the email and password fields to
 * afterEmailTextChanged and afterPasswordTextChanged. It also sends the login, forgot-password and
 * close buttons to their handlers through debounced listeners. unbind nulls the seven fields but
 * does not remove the watchers or click listeners.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class LoginActivity$$ViewBinder<T extends me.nortato.library.activities.LoginActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing. The description names the field and method
    // that needed it, for the error message.
    view = finder.findRequiredView(source, R.id.login_email, "field 'email' and method 'afterEmailTextChanged'");
    target.email = finder.castView(view, R.id.login_email, "field 'email'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        // Only afterTextChanged is forwarded. The other two callbacks do nothing, so the target
        // sees each edit once, after it is applied.
        @Override public void afterTextChanged(Editable p0) {
          target.afterEmailTextChanged(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_pwd, "field 'password' and method 'afterPasswordTextChanged'");
    target.password = finder.castView(view, R.id.login_pwd, "field 'password'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public void afterTextChanged(Editable p0) {
          target.afterPasswordTextChanged(p0);
        }
      });
    // These views only get fields, with no listeners.
    view = finder.findRequiredView(source, R.id.email_error, "field 'emailError'");
    target.emailError = finder.castView(view, R.id.email_error, "field 'emailError'");
    view = finder.findRequiredView(source, R.id.password_error, "field 'passwordError'");
    target.passwordError = finder.castView(view, R.id.password_error, "field 'passwordError'");
    view = finder.findRequiredView(source, R.id.welcome_back_layout, "field 'welcomeBack'");
    target.welcomeBack = finder.castView(view, R.id.welcome_back_layout, "field 'welcomeBack'");
    view = finder.findRequiredView(source, R.id.password_layout, "field 'passwordLayout'");
    target.passwordLayout = finder.castView(view, R.id.password_layout, "field 'passwordLayout'");
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginButton' and method 'onLoginButtonClick'");
    target.loginButton = finder.castView(view, R.id.login_btn, "field 'loginButton'");
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread's next loop, so a double tap calls onLoginButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
    // Only the handler is wired here; the forgot-password view gets no field.
    view = finder.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.login_x_button, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  /**
   * Listeners added in bind still hold target after this.
   */
  @Override public void unbind(T target) {
    target.email = null;
    target.password = null;
    target.emailError = null;
    target.passwordError = null;
    target.welcomeBack = null;
    target.passwordLayout = null;
    target.loginButton = null;
  }
}
