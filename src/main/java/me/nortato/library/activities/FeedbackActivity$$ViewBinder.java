/*
 * Binds FeedbackActivity's form fields, menu button, logo image and submit button from the layout
 * by id. It forwards comment edits and clicks on the menu and submit buttons to the activity's
 * handlers, and unbind clears the six fields again.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with its description if the id is missing, so the layout must
    // contain every bound id.
    view = finder.findRequiredView(source, R.id.feedback_name, "field 'name'");
    target.name = finder.castView(view, R.id.feedback_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.feedback_email, "field 'email'");
    target.email = finder.castView(view, R.id.feedback_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.feedback_comment, "field 'comment' and method 'onFeedBackTextChanged'");
    target.comment = finder.castView(view, R.id.feedback_comment, "field 'comment'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onFeedBackTextChanged();
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_menu_button, "field 'sideBarToggleButton' and method 'onHamburgerClick'");
    target.sideBarToggleButton = finder.castView(view, R.id.feedback_menu_button, "field 'sideBarToggleButton'");
    // Debounced like the submit button, so taps within the same frame toggle the menu only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHamburgerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.powered_by_about_img, "field 'poweredByImage'");
    target.poweredByImage = finder.castView(view, R.id.powered_by_about_img, "field 'poweredByImage'");
    view = finder.findRequiredView(source, R.id.feedback_btn, "field 'feedbackBtn' and method 'onSubmitFeedbackClick'");
    target.feedbackBtn = finder.castView(view, R.id.feedback_btn, "field 'feedbackBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitFeedbackClick();
      }
    });
  }

  /**
   * Only the fields are cleared; listeners added in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.email = null;
    target.comment = null;
    target.sideBarToggleButton = null;
    target.poweredByImage = null;
    target.feedbackBtn = null;
  }
}
