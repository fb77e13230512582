/*
 * Connects a ConfirmationModalFragment to its layout. bind assigns the yes button, no button,
 * title, message and image views. Yes goes to onConfirmClick, and both the no button and the title
 * go to onCancelClick. It also reads a grey ripple colour. unbind clears the five view fields.
 */
package me.nortato.library.fragments.confirmations;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class ConfirmationModalFragment$$ViewBinder<T extends ConfirmationModalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, and the description names the field and method for
    // that failure.
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'confirmButton' and method 'onConfirmClick'");
    target.confirmButton = finder.castView(view, R.id.btn_yes, "field 'confirmButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_no, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = finder.castView(view, R.id.btn_no, "field 'cancelButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // The title is clickable too, and a tap on it cancels just like the no button.
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'title' and method 'onCancelClick'");
    target.title = finder.castView(view, R.id.dialog_title, "field 'title'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // Message and image are display-only views with no listeners.
    view = finder.findRequiredView(source, R.id.dialog_message, "field 'message'");
    target.message = finder.castView(view, R.id.dialog_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.dialog_image, "field 'image'");
    target.image = finder.castView(view, R.id.dialog_image, "field 'image'");
    // The colour is resolved once in bind, and unbind does not clear it.
    target.rippleColour = finder.getContext(source).getResources().getColor(R.color.grey_555);
  }

  @Override public void unbind(T target) {
    target.confirmButton = null;
    target.cancelButton = null;
    target.title = null;
    target.message = null;
    target.image = null;
  }
}
