/*
 * Connects a TableNumberModalFragment to its layout. bind assigns the cancel button, the confirm
 * button, the confirm label and the input field. It routes clicks to onCancelClick or
 * onConfirmClick and forwards text changes to afterTextChanged. It also reads the table label and
 * the flag that allows letters. unbind clears the four view fields and keeps the two resource
 * values.
 */
package me.nortato.library.fragments;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class TableNumberModalFragment$$ViewBinder<T extends TableNumberModalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, and the description names the field and method for
    // that failure.
    view = finder.findRequiredView(source, R.id.table_cancel_button, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = finder.castView(view, R.id.table_cancel_button, "field 'cancelButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.table_confirm_button, "field 'confirmButton' and method 'onConfirmClick'");
    target.confirmButton = finder.castView(view, R.id.table_confirm_button, "field 'confirmButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    // The confirm label also gets its own onConfirmClick listener, so a tap on the text confirms
    // just as a tap on the button does.
    view = finder.findRequiredView(source, R.id.table_confirm_button_text, "field 'confirmButtonText' and method 'onConfirmClick'");
    target.confirmButtonText = finder.castView(view, R.id.table_confirm_button_text, "field 'confirmButtonText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.table_edit, "field 'inputField' and method 'afterTextChanged'");
    target.inputField = finder.castView(view, R.id.table_edit, "field 'inputField'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    });
    Resources res = finder.getContext(source).getResources();
    target.table = res.getString(R.string.table);
    // A boolean resource, so allowing letters in table numbers is set by the resource rather than
    // in code.
    target.allowAlphaInTable = res.getBoolean(R.bool.table_number_alpha);
  }

  /**
   * Releases only view references; table and allowAlphaInTable stay set.
   */
  @Override public void unbind(T target) {
    target.cancelButton = null;
    target.confirmButton = null;
    target.confirmButtonText = null;
    target.inputField = null;
  }
}
