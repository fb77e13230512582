/*
 * Connects the fragment's views to its fields, using the inflated layout as the source. bind finds
 * the note field and both buttons by id and casts them into the target's fields. It routes button
 * clicks through debouncing listeners to the fragment's handlers and reads the ripple colour from
 * resources. unbind clears the view fields.
 */
package me.nortato.library.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class SpecialRequestFragment$$ViewBinder<T extends SpecialRequestFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.special_request_note, "field 'noteEdit'");
    target.noteEdit = finder.castView(view, R.id.special_request_note, "field 'noteEdit'");
    view = finder.findRequiredView(source, R.id.special_request_confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = finder.castView(view, R.id.special_request_confirm, "field 'confirm'");
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // calls onConfirmClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onConfirmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.special_request_cancel, "field 'cancel' and method 'onClearClick'");
    target.cancel = finder.castView(view, R.id.special_request_cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClearClick();
      }
    });
    target.rippleColour = finder.getContext(source).getResources().getColor(R.color.ripple_grey);
  }

  /**
   * rippleColour is a plain int, so it is left as is; only the view references are cleared.
   */
  @Override public void unbind(T target) {
    target.noteEdit = null;
    target.confirm = null;
    target.cancel = null;
  }
}
