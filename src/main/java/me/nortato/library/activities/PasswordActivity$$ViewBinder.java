/*
 * Connects PasswordActivity's password field, submit button and background view to its handlers.
 * The field gets two listeners: a click listener that refocuses it, and an editor-action listener
 * whose boolean result is the activity method's return value.
 */
package me.nortato.library.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class PasswordActivity$$ViewBinder<T extends PasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password_edit, "field 'passwordEditText', method 'onPasswordEditTextClick', and method 'onPasswordKeyboardGo'");
    target.passwordEditText = finder.castView(view, R.id.password_edit, "field 'passwordEditText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onPasswordEditTextClick();
        }
      });
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent p3) {
          return target.onPasswordKeyboardGo(actionId);
        }
      });
    // Two methods share this id, so one listener calls onVerifyClick and then onLoginClick on each
    // click.
    view = finder.findRequiredView(source, R.id.password_submit_button, "method 'onVerifyClick' and method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onVerifyClick();
          target.onLoginClick();
        }
      });
    // A click on the outside view goes to onBackgroundClick, which cancels the screen.
    view = finder.findRequiredView(source, R.id.password_outside_view, "method 'onBackgroundClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onBackgroundClick();
        }
      });
  }

  /**
   * passwordEditText is the only view stored on target, so it is the only field to clear.
   */
  @Override public void unbind(T target) {
    target.passwordEditText = null;
  }
}
