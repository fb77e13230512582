/*
 * Binds the credit card screen's views and input callbacks to a CreditCardActivity through Butter
 * Knife. bind runs one fixed pattern per view id: find the view under source, cast it into the
 * matching activity field, then attach click, editor-action, focus or text listeners that forward
 * to the activity's handler methods. unbind clears the same nineteen field references that bind
 * set.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import me.nortato.library.R;

public class CreditCardActivity$$ViewBinder<T extends me.nortato.library.activities.CreditCardActivity> implements ViewBinder<T> {
  /**
   * source is the root to search, such as the activity itself, and finder performs the id lookup
   * and the cast. The single local view is reused for each id, so every listener block must follow
   * its own findRequiredView call to reach the right view.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and castView throws when the
    // view is not the field's type; the quoted description names the field and methods in that
    // error message.
    view = finder.findRequiredView(source, R.id.save_card_but, "field 'saveCardButton' and method 'onSaveCardClick'");
    target.saveCardButton = finder.castView(view, R.id.save_card_but, "field 'saveCardButton'");
    // DebouncingOnClickListener drops further clicks that arrive before the first one has been
    // handled, so a double tap does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveCardClick();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_card_but, "field 'deleteCardButton' and method 'onDeleteCardClick'");
    target.deleteCardButton = finder.castView(view, R.id.delete_card_but, "field 'deleteCardButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteCardClick();
      }
    });
    view = finder.findRequiredView(source, R.id.skip_back_to_acc_btn, "field 'skipButton' and method 'onSkipClick'");
    target.skipButton = finder.castView(view, R.id.skip_back_to_acc_btn, "field 'skipButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSkipClick();
      }
    });
    // This button and skip_back_to_acc_btn both call onSkipClick; showSkipButton keeps only one of
    // the two visible at a time.
    view = finder.findRequiredView(source, R.id.back_to_acc_btn, "field 'exitButton' and method 'onSkipClick'");
    target.exitButton = finder.castView(view, R.id.back_to_acc_btn, "field 'exitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSkipClick();
      }
    });
    // lowerView and errorText only receive fields, with no listeners; the activity changes their
    // visibility and text directly.
    view = finder.findRequiredView(source, R.id.signup_card_lower, "field 'lowerView'");
    target.lowerView = finder.castView(view, R.id.signup_card_lower, "field 'lowerView'");
    view = finder.findRequiredView(source, R.id.credit_card_error_text, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.credit_card_error_text, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.scan_but, "field 'scanButton' and method 'onScanCardClick'");
    target.scanButton = finder.castView(view, R.id.scan_but, "field 'scanButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onScanCardClick();
      }
    });
    // The card number field gets no TextWatcher here; its changes reach the presenter through the
    // CreditCardEditText listener the activity attaches in setupCardNumberListener.
    view = finder.findRequiredView(source, R.id.card_number_et, "field 'cardNumber', method 'onEditorActionCardNumber', and method 'onFocusChangeCardNumber'");
    target.cardNumber = finder.castView(view, R.id.card_number_et, "field 'cardNumber'");
    ((TextView) view).setOnEditorActionListener(
      new OnEditorActionListener() {
        // Only the action id p1 is forwarded. The handler's return value goes back to the
        // framework, and the activity's handlers all return false, which leaves the event
        // unconsumed so default IME handling still runs.
        @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorActionCardNumber(p1);
        }
      });
    view.setOnFocusChangeListener(
      new OnFocusChangeListener() {
        @Override public void onFocusChange(View p0, boolean p1) {
          target.onFocusChangeCardNumber(p1);
        }
      });
    // Expiry is the only field that forwards both text callbacks: onTextChanged during an edit and
    // afterTextChanged once the Editable is updated. Both fire for programmatic setText and append
    // calls too, not only for typing.
    view = finder.findRequiredView(source, R.id.card_expiry_et, "field 'expiry', method 'onEditorActionExpiry', method 'onFocusChangeExpiry', method 'onTextChangedExpiry', and method 'onTextChangedExpiryAfter'");
    target.expiry = finder.castView(view, R.id.card_expiry_et, "field 'expiry'");
    ((TextView) view).setOnEditorActionListener(
      new OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorActionExpiry(p1);
        }
      });
    view.setOnFocusChangeListener(
      new OnFocusChangeListener() {
        @Override public void onFocusChange(View p0, boolean p1) {
          target.onFocusChangeExpiry(p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        // All four TextWatcher arguments are passed through unchanged; the activity keeps before
        // and count and drops start.
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onTextChangedExpiry(p0, p1, p2, p3);
        }

        // Left empty because no handler is bound to the before-change callback.
        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public void afterTextChanged(Editable p0) {
          target.onTextChangedExpiryAfter(p0);
        }
      });
    // CVV forwards editor actions, focus changes and the after-change callback only.
    view = finder.findRequiredView(source, R.id.card_cvv_et, "field 'cvv', method 'onEditorActionCvv', method 'onFocusChangeCvv', and method 'onTextChangedCvv'");
    target.cvv = finder.castView(view, R.id.card_cvv_et, "field 'cvv'");
    ((TextView) view).setOnEditorActionListener(
      new OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorActionCvv(p1);
        }
      });
    view.setOnFocusChangeListener(
      new OnFocusChangeListener() {
        @Override public void onFocusChange(View p0, boolean p1) {
          target.onFocusChangeCvv(p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        // Empty because only the after-change callback is bound for this field.
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public void afterTextChanged(Editable p0) {
          target.onTextChangedCvv(p0);
        }
      });
    // name has no listener; its text is read only when the save button builds the update.
    view = finder.findRequiredView(source, R.id.card_name_et, "field 'name'");
    target.name = finder.castView(view, R.id.card_name_et, "field 'name'");
    view = finder.findRequiredView(source, R.id.card_street_et, "field 'street' and method 'onEditorActionStreet'");
    target.street = finder.castView(view, R.id.card_street_et, "field 'street'");
    ((TextView) view).setOnEditorActionListener(
      new OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorActionStreet(p1);
        }
      });
    // postCodeView is the container of the postcode field; the activity shows or hides it in
    // setAddressUi and checks its visibility in focusPostCode.
    view = finder.findRequiredView(source, R.id.card_postcode_layout, "field 'postCodeView'");
    target.postCodeView = finder.castView(view, R.id.card_postcode_layout, "field 'postCodeView'");
    // Only focus changes are forwarded for the postcode; the activity acts on focus loss.
    view = finder.findRequiredView(source, R.id.card_postcode_et, "field 'postCode' and method 'onFocusChangePostCode'");
    target.postCode = finder.castView(view, R.id.card_postcode_et, "field 'postCode'");
    view.setOnFocusChangeListener(
      new OnFocusChangeListener() {
        @Override public void onFocusChange(View p0, boolean p1) {
          target.onFocusChangePostCode(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.card_city_et, "field 'city'");
    target.city = finder.castView(view, R.id.card_city_et, "field 'city'");
    // Only the after-change callback is bound for country, whether the text changes by typing, by
    // picking a suggestion or through setCountryText.
    view = finder.findRequiredView(source, R.id.card_country_tv, "field 'country' and method 'onTextChangedCountry'");
    target.country = finder.castView(view, R.id.card_country_tv, "field 'country'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public void afterTextChanged(Editable p0) {
          target.onTextChangedCountry(p0);
        }
      });
    // The three TextInputLayout wrappers are bound for visibility and enable changes only.
    view = finder.findRequiredView(source, R.id.card_number_float, "field 'cardNumberFloat'");
    target.cardNumberFloat = finder.castView(view, R.id.card_number_float, "field 'cardNumberFloat'");
    view = finder.findRequiredView(source, R.id.card_expiry_float, "field 'expiryFloat'");
    target.expiryFloat = finder.castView(view, R.id.card_expiry_float, "field 'expiryFloat'");
    view = finder.findRequiredView(source, R.id.card_cvv_float, "field 'cvvFloat'");
    target.cvvFloat = finder.castView(view, R.id.card_cvv_float, "field 'cvvFloat'");
  }

  /**
   * Nulls only the references that bind assigned; the listeners set in bind are not removed here
   * and stay on the view objects.
   */
  @Override public void unbind(T target) {
    target.saveCardButton = null;
    target.deleteCardButton = null;
    target.skipButton = null;
    target.exitButton = null;
    target.lowerView = null;
    target.errorText = null;
    target.scanButton = null;
    target.cardNumber = null;
    target.expiry = null;
    target.cvv = null;
    target.name = null;
    target.street = null;
    target.postCodeView = null;
    target.postCode = null;
    target.city = null;
    target.country = null;
    target.cardNumberFloat = null;
    target.expiryFloat = null;
    target.cvvFloat = null;
  }
}
