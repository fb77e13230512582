/*
 * Hosts the screen for adding or editing a payment card as a passive view: each input, focus,
 * click and editor event is forwarded to a CreditCardPresenter, which calls back through the
 * CreditCardView methods here to move focus, fill fields, toggle sections and show errors.
 * onCreate must bind the views before the presenter is bound and set up, because those callbacks
 * use the bound fields. Scanning is handed to card.io, and its result comes back through
 * onActivityResult to the presenter. The screen always ends through closeActivity, either with
 * RESULT_OK and a "cardId" extra or with RESULT_CANCELED.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.balysv.materialripple.MaterialRippleLayout;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.List;
import java.util.Locale;

import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentCardUpdate;
import me.nortato.library.fragments.confirmations.DeleteCardConfirmationModal;
import me.nortato.library.fragments.modals.CardNotVerifiedModalFragment;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.CreditCardEditText;
import me.nortato.library.presenters.CreditCardPresenter;
import me.nortato.library.presenters.CreditCardPresenterSettings;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.views.CreditCardView;

public class CreditCardActivity extends BaseActivity implements CreditCardView {

    @Bind(R.id.save_card_but)
    Button saveCardButton;
    @Bind(R.id.card_number_et)
    CreditCardEditText cardNumber;
    @Bind(R.id.scan_but)
    LinearLayout scanButton;
    @Bind(R.id.back_to_acc_btn)
    LinearLayout exitButton;
    @Bind(R.id.skip_back_to_acc_btn)
    LinearLayout skipButton;
    @Bind(R.id.signup_card_lower)
    LinearLayout lowerView;
    @Bind(R.id.credit_card_error_text)
    AutoResizeTextView errorText;
    @Bind(R.id.card_expiry_et)
    EditText expiry;
    @Bind(R.id.card_cvv_et)
    EditText cvv;
    @Bind(R.id.card_name_et)
    EditText name;
    @Bind(R.id.card_street_et)
    EditText street;
    @Bind(R.id.card_postcode_layout)
    LinearLayout postCodeView;
    @Bind(R.id.card_city_et)
    EditText city;
    @Bind(R.id.card_country_tv)
    AutoCompleteTextView country;
    @Bind(R.id.card_number_float)
    TextInputLayout cardNumberFloat;
    @Bind(R.id.card_expiry_float)
    TextInputLayout expiryFloat;
    @Bind(R.id.card_cvv_float)
    TextInputLayout cvvFloat;
    @Bind(R.id.card_postcode_et)
    EditText postCode;
    @Bind(R.id.delete_card_but)
    MaterialRippleLayout deleteCardButton;

    /**
     * Request code used to start the card.io scan; onActivityResult only handles results that
     * carry this code.
     */
    public static final int CARD_ID_ACTIVITY = 1337;
    /**
     * Created in onCreate and unbound in onDestroy; every forwarding method assumes it is
     * non-null.
     */
    CreditCardPresenter presenter;

    /**
     * Created lazily by showProgressDialog and reused for every later call.
     */
    NortatoProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which fails on any required id it
        // cannot find.
        setContentView(R.layout.credit_card_activity);
        ButterKnife.bind(this);
        // Screen settings are read from the launching intent, so the caller's extras decide
        // between the add and edit flows.
        presenter = new CreditCardPresenter(new PaymentCardRepositoryImpl(),
                CreditCardPresenterSettings.fromIntent(getIntent()));
        presenter.bindView(this);
        // Called after bindView, since the view methods the presenter can reach read the bound
        // fields; the device country code is passed in as the starting value.
        presenter.setupView(Utils.getDeviceCountryCode(this));
        // Attached last, after presenter has been assigned, because the listener calls the
        // presenter on every change.
        setupCardNumberListener();
    }

    @Override
    public void setUpdateCardButtonText() {
        saveCardButton.setText(getString(R.string.update_card));
    }

    @Override
    public void setAddCardButtonText() {
        saveCardButton.setText(getString(R.string.add_card));
    }

    @Override
    public void showSkipButton(boolean show) {
        // The skip and exit buttons are exclusive: show=true displays skip and hides exit,
        // show=false does the reverse.
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
        exitButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    @OnEditorAction(R.id.card_number_et)
    public boolean onEditorActionCardNumber(int actionId) {
        // Only NEXT and DONE are forwarded. Returning false leaves the action unconsumed so the
        // keyboard's default behaviour still runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.editorActionCardNumber();
        }
        return false;
    }

    @Override
    @OnEditorAction(R.id.card_expiry_et)
    public boolean onEditorActionExpiry(int action) {
        if (action == EditorInfo.IME_ACTION_NEXT || action == EditorInfo.IME_ACTION_DONE) {
            presenter.editorActionExpiry();
        }
        return false;
    }

    @Override
    public void showProgressDialog(boolean show) {
        // A hide request before any show still creates the dialog, but nothing is dismissed
        // because isShowing is false.
        if (dialog == null) {
            dialog = new NortatoProgressDialog(this);
            // Non-cancelable, so back presses cannot close the dialog while it is showing.
            dialog.setCancelable(false);
        }
        if (show) {
            dialog.show();
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    @OnEditorAction(R.id.card_cvv_et)
    public boolean onEditorActionCvv(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.editorActionCvv();
        }
        return false;
    }

    @OnEditorAction(R.id.card_street_et)
    boolean onEditorActionStreet(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.editorActionStreet();
        }
        return false;
    }

    /**
     * CreditCardEditText reports changes through its own listener, which receives the card number
     * as a String.
     */
    void setupCardNumberListener() {
        cardNumber.setOnCardNumberChangedListener(new CreditCardEditText.OnCardNumberChangedListener() {
            @Override
            public void onCardNumberChanged(String cardNumber) {
                presenter.textChangedCardNumber(cardNumber);
            }
        });
    }

    /**
     * start is dropped; only the replaced length and the inserted length reach the presenter.
     * Typing one digit gives before=0 and count=1, and a backspace gives before=1 and count=0.
     */
    @OnTextChanged(R.id.card_expiry_et)
    void onTextChangedExpiry(CharSequence text, int start, int before, int count) {
        presenter.textChangingExpiry(text, before, count);
    }

    @OnTextChanged(value = R.id.card_expiry_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChangedExpiryAfter(Editable s) {
        // s and expiry.getText() hold the same content at this point; the presenter receives the
        // Editable together with a String copy of it.
        presenter.textChangedExpiry(s, expiry.getText().toString());
    }

    @OnTextChanged(value = R.id.card_cvv_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChangedCvv(Editable s) {
        presenter.textChangedCvv(s.toString());
    }

    @OnTextChanged(value = R.id.card_country_tv, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChangedCountry(Editable text) {
        presenter.textChangedCountry(text.toString());
    }

    @OnFocusChange(R.id.card_number_et)
    void onFocusChangeCardNumber(boolean hasFocus) {
        // Card number and CVV forward both focus gain and loss, while expiry and postcode only
        // react to losing focus.
        presenter.focusChangedCard(hasFocus);
    }

    @OnFocusChange(R.id.card_expiry_et)
    void onFocusChangeExpiry(boolean hasFocus) {
        if (!hasFocus) {
            // Checked only on focus loss, using the current expiry text.
            presenter.focusChangedExpiry(expiry.getText().toString());
        }
    }

    @OnFocusChange(R.id.card_cvv_et)
    void onFocusChangeCvv(boolean hasFocus) {
        presenter.focusChangedCvv(hasFocus);
    }

    @OnFocusChange(R.id.card_postcode_et)
    void onFocusChangePostCode(boolean hasFocus) {
        if (!hasFocus) {
            // The presenter gets street, postcode and country together, so its postcode check runs
            // with the current address context.
            presenter.focusChangedPostCode(street.getText().toString(),
                    postCode.getText().toString(), country.getText().toString());
        }
    }

    @OnClick(R.id.delete_card_but)
    void onDeleteCardClick() {
        // The listener returned by presenter.deleteCardConfirm() is handed to the confirmation
        // modal before it is shown; this click does nothing else.
        DeleteCardConfirmationModal.setOnConfirmListener(presenter.deleteCardConfirm())
                .show(getSupportFragmentManager());
    }

    @OnClick(R.id.save_card_but)
    void onSaveCardClick() {
        // Only name, street, city and postcode are read here. Card number, expiry, CVV and country
        // have already reached the presenter through the text-change and focus callbacks.
        PaymentCardUpdate update = new PaymentCardUpdate().setName(name.getText().toString())
                .setStreet(street.getText().toString())
                .setCity(city.getText().toString())
                .setPostCode(postCode.getText().toString());
        presenter.saveCardClick(update);
    }

    @OnClick(R.id.scan_but)
    void onScanCardClick() {
        startScanCardActivity();
    }

    @OnClick({R.id.skip_back_to_acc_btn, R.id.back_to_acc_btn})
    void onSkipClick() {
        presenter.skipClick();
    }

    @Override
    public void focusPostCode() {
        // If the postcode row is hidden, the presenter check runs at once with a null postcode
        // instead of moving focus.
        if (postCodeView.getVisibility() == View.VISIBLE) {
            postCode.requestFocus();
        } else {
            presenter.focusChangedPostCode(street.getText().toString(), null,
                    country.getText().toString());
        }
    }

    @Override
    public void focusCvv() {
        cvv.requestFocus();
    }

    @Override
    public void focusName() {
        name.requestFocus();
    }

    @Override
    public void focusExpiry() {
        // Focus is requested in a posted Runnable, so it happens after the work already queued on
        // the view; setEditUi calls this right after disabling fields and filling in their text.
        expiry.post(new Runnable() {
            @Override
            public void run() {
                expiry.requestFocus();
            }
        });
    }

    @Override
    public void focusStreet() {
        street.requestFocus();
    }

    @Override
    public void setEditCardDetails(PaymentCard cardToEdit) {
        // "***" fills the CVV field for an existing card. This setText triggers the CVV watcher,
        // so the presenter also receives textChangedCvv("***").
        setCvvText("***");
        setCardNumberText(cardToEdit.getMaskedCardNumber());
        setExpiryText(cardToEdit.getExpiryString());
        setNameText(cardToEdit.getFullName());
        setPostCodeText(cardToEdit.getPostcode());
        setStreetText(cardToEdit.getLine1());
        setCityText(cardToEdit.getCity());
        if (cardToEdit.getCountry() != null) {
            // A Locale with an empty language and the stored region code gives the country name in
            // the device's default locale, for example "GB" becomes "United Kingdom" in English. A
            // null country leaves the field unchanged.
            Locale loc = new Locale("", cardToEdit.getCountry());
            setCountryText(loc.getDisplayCountry());
        }
    }

    @Override
    public void showCvv(boolean show) {
        cvvFloat.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showExpiry(boolean show) {
        expiryFloat.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showScanButton(boolean show) {
        scanButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void disableCardNumber() {
        cardNumber.setClickable(false);
        cardNumber.setEnabled(false);
        cardNumberFloat.setClickable(false);
        cardNumberFloat.setEnabled(false);
    }

    @Override
    public void disableCvv() {
        cvv.setClickable(false);
        cvv.setEnabled(false);
        cvvFloat.setClickable(false);
        cvvFloat.setEnabled(false);
    }

    /**
     * Order matters: the number and CVV are locked first, then the fields are filled, then expiry
     * and CVV are shown with the lower section, and finally focus moves to expiry.
     */
    @Override
    public void setEditUi(PaymentCard card) {
        disableCardNumber();
        disableCvv();
        setEditCardDetails(card);
        showFullCardNumber(false);
        focusExpiry();
    }

    @Override
    public void setCardNumberText(String text) {
        cardNumber.setCardNumber(text);
    }

    @Override
    public void setCvvText(String text) {
        cvv.setText(text);
    }

    @Override
    public void setStreetText(String text) {
        street.setText(text);
    }

    @Override
    public void setCityText(String text) {
        city.setText(text);
    }

    @Override
    public void setCountryText(String text) {
        country.setText(text);
    }

    @Override
    public void setPostCodeText(String text) {
        postCode.setText(text);
    }

    @Override
    public void setExpiryText(String text) {
        expiry.setText(text);
    }

    @Override
    public void setExpiryAppend(String append) {
        // append triggers the expiry TextWatcher again, so both expiry callbacks run a second time
        // for the appended text.
        expiry.append(append);
    }

    @Override
    public void setAddressUi(boolean showPostcode) {
        if (showPostcode) {
            postCodeView.setVisibility(View.VISIBLE);
        } else {
            postCodeView.setVisibility(View.GONE);
            // Clearing the hidden field means onSaveCardClick later sends an empty postcode
            // instead of an earlier value.
            postCode.setText(null);
        }
    }

    @Override
    public void setNameText(String nameText) {
        name.setText(nameText);
    }

    @Override
    public void setCountryAdapter(List<String> countryNameList) {
        // R.layout.auto_complete is the row layout for each suggestion in the country drop-down.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.auto_complete, countryNameList);
        country.setAdapter(adapter);
    }

    @Override
    public void showFullCardNumber(boolean show) {
        // show=true hides the CVV and expiry wrappers and leaves the other views as they are.
        // show=false reveals them together with the lower section and the save button, and hides
        // the scan button.
        cvvFloat.setVisibility(show ? View.GONE : View.VISIBLE);
        expiryFloat.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!show) {
            lowerView.setVisibility(View.VISIBLE);
            saveCardButton.setVisibility(View.VISIBLE);
            scanButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteCardButton(boolean show) {
        deleteCardButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCardNotVerifiedModal() {
        new CardNotVerifiedModalFragment().show(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        // super is not called; back goes through showExitConfirmation, which hides the keyboard
        // and finishes with RESULT_CANCELED without asking the user.
        showExitConfirmation();
    }

    @Override
    public void showExitConfirmation() {
        Utils.hideKeyboard(this);
        finishActivityWithCancel();
    }

    @Override
    public void finishActivityWithResult(int cardId) {
        Intent data = new Intent();
        // Callers read the saved card's id from the "cardId" int extra when the result is
        // RESULT_OK.
        data.putExtra("cardId", cardId);
        setResult(Activity.RESULT_OK, data);
        closeActivity();
    }

    @Override
    public void finishActivityWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // The transition is overridden right after finish so the closing animation replaces the
        // default one.
        overridePendingTransition(R.anim.top_slide_in, R.anim.bottom_slide_out);
    }

    @Override
    public void startScanCardActivity() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        // card.io is asked to capture expiry and CVV but no postal code, which is entered in the
        // address fields instead.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
        startActivityForResult(scanIntent, CARD_ID_ACTIVITY);
    }

    @Override
    public void showCvvError() {
        // The three card-field errors share one errorText, so the latest call replaces any earlier
        // message. Name and address errors appear as toasts instead.
        errorText.setText(R.string.valid_cvv);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExpiryError() {
        errorText.setText(R.string.valid_expiry);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCardNumberError() {
        errorText.setText(R.string.valid_card_num);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddressError() {
        Utils.showRedToast(this, R.string.valid_billing_address);
    }

    @Override
    public void showNameError() {
        Utils.showRedToast(this, R.string.valid_name);
    }

    @Override
    public void hideErrorText() {
        // INVISIBLE rather than GONE keeps the text's space in the layout, so fields do not shift
        // as errors appear and disappear.
        errorText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes are ignored, as are null data and data that has no scan
        // result extra.
        if (CARD_ID_ACTIVITY == requestCode && data != null) {
            if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard creditCard = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                presenter.cardIoResult(creditCard);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, so it stops calling back into this
        // view before the activity is torn down.
        presenter.unbindView(this);
        super.onDestroy();
    }
}
