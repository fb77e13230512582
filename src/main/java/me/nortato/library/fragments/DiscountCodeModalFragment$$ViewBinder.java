/*
 * Connects a DiscountCodeModalFragment to its layout. bind assigns the confirm, clear, scan, input
 * and title views to fields. It routes their events to onConfirmClick, onClearCodeClick,
 * onScanClick, afterTextChanged and onBackgroundClick. It then loads the submit label and the code
 * length limit from resources. unbind clears the view fields but keeps the values read from
 * resources.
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

public class DiscountCodeModalFragment$$ViewBinder<T extends DiscountCodeModalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, and the description names the field and method
    // involved.
    view = finder.findRequiredView(source, R.id.discount_confirm_button, "field 'confirmButton' and method 'onConfirmClick'");
    target.confirmButton = finder.castView(view, R.id.discount_confirm_button, "field 'confirmButton'");
    // Debounced, so a burst of taps runs onConfirmClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.discount_confirm_button_text, "field 'confirmButtonText'");
    target.confirmButtonText = finder.castView(view, R.id.discount_confirm_button_text, "field 'confirmButtonText'");
    view = finder.findRequiredView(source, R.id.discount_cancel_button, "field 'cancelButton' and method 'onClearCodeClick'");
    target.cancelButton = finder.castView(view, R.id.discount_cancel_button, "field 'cancelButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearCodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.discount_qr_button, "field 'scanButton' and method 'onScanClick'");
    target.scanButton = finder.castView(view, R.id.discount_qr_button, "field 'scanButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onScanClick();
      }
    });
    view = finder.findRequiredView(source, R.id.discount_edit, "field 'inputField' and method 'afterTextChanged'");
    target.inputField = finder.castView(view, R.id.discount_edit, "field 'inputField'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      // Only afterTextChanged is forwarded, so the target sees the final text after every edit.
      // The other two callbacks do nothing.
      @Override public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.discount_title, "field 'title'");
    target.title = finder.castView(view, R.id.discount_title, "field 'title'");
    // The background has a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.discount_background, "method 'onBackgroundClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    Resources res = finder.getContext(source).getResources();
    target.submit = res.getString(R.string.submit);
    // Read as a resource integer when bind runs. Changing the resource changes the limit without
    // any code change.
    target.discountCodeMaxLength = res.getInteger(R.integer.discount_code_length);
  }

  @Override public void unbind(T target) {
    target.confirmButton = null;
    target.confirmButtonText = null;
    target.cancelButton = null;
    target.scanButton = null;
    target.inputField = null;
    target.title = null;
  }
}
