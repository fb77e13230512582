/*
 * Runs the add or edit payment card screen for a CreditCardView, keeping the typed card data in a
 * PaymentCardHolder. The text, focus and editor-action callbacks update the holder, reformat the
 * expiry, move focus automatically when a field is full and validate fields in a fixed order. They
 * share flags that record which fields were entered, which error is showing and when the next
 * automatic focus move should be skipped. Saving validates the card details and then the name and
 * address. In edit mode it updates the loaded card; for a new card it fetches an encryption key,
 * encrypts the card and posts it. The view then finishes with the resulting card id.
 */
package me.nortato.library.presenters;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.geocode.GeocodeResult;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentCardUpdate;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;
import me.nortato.library.other.helpers.PaymentCardHolder;
import me.nortato.library.respositories.EncryptionKeyRepository;
import me.nortato.library.respositories.PaymentCardRepository;
import me.nortato.library.views.CreditCardView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * setupView must run before any text-change callback, because textChangedCountry reads the country
 * map that setupView creates.
 */
public class CreditCardPresenter extends Presenter<CreditCardView> {

    private static final int CARD_NUMBER_ERROR = 1;
    private static final int EXPIRY_ERROR = 2;
    private static final int CVV_ERROR = 3;
    private static final int NO_ERROR = 0;
    /**
     * Shares the value 0 with NO_ERROR but is a different kind of value: it is passed as the
     * card id after a delete.
     */
    private static final int CARD_DELETED = 0;

    /**
     * Records which field error is currently shown, so that each text-change handler hides the
     * error text only when its own field caused it.
     */
    int currentError = NO_ERROR;
    /**
     * Expiry and CVV are validated only after these are set by a focus change, a loaded card or a
     * scan, so untouched fields do not show errors early.
     */
    boolean hasExpiryBeenEntered;
    boolean hasCvvBeenEntered;
    /**
     * Set while a geocode result writes the country field, so that textChangedCountry ignores the
     * change this triggers.
     */
    boolean updatingAddressFromGeocode = false;

    // These flags suppress the automatic move to the next field once, e.g. after the card number
    // text is set on focus or after characters were deleted from the expiry.
    boolean dontMoveToExpiry = false;
    boolean dontMoveToCvv = false;

    /**
     * Holds the typed name, address, country code, number, expiry and CVV; validation and both
     * save paths read from here.
     */
    PaymentCardHolder paymentCardHolder = new PaymentCardHolder();
    PaymentCardRepository paymentCardRepository;

    /**
     * Filled asynchronously by loadCardToEdit and needed by the update and delete paths, so those
     * only work once the card has loaded.
     */
    PaymentCard cardToEdit;
    CreditCardPresenterSettings settings;

    HashMap<String, String> countryLocaleMap;

    public CreditCardPresenter(@NonNull PaymentCardRepository paymentCardRepository,
                               @NonNull CreditCardPresenterSettings settings) {
        this.paymentCardRepository = paymentCardRepository;
        this.settings = settings;
    }

    public void setupView(String countryCode) {
        CreditCardView view = view();
        if(view != null) {
            view.showSkipButton(settings.isShowSkip());

            // In editting mode, setup the view with the credit card.
            if (settings.isEditMode()) {
                // The card loads asynchronously, so the edit UI is filled in later from the
                // repository callback and not in this method.
                loadCardToEdit(settings.getEditCardId());
                view.showDeleteCardButton(true);
                view.showScanButton(false);
                view.setUpdateCardButtonText();
            }

            // The name field is prefilled with the signed-in customer's full name in both add and
            // edit mode.
            if (NortatoSession.getCurrentCustomer() != null) {
                Customer customer = NortatoSession.getCurrentCustomer();
                view.setNameText(customer.getFullName());
            }

            if (settings.isNewCardMode()) {
                view.setAddCardButtonText();
            }

            setupCountryLocaleMap(countryCode);
        }
    }

    /**
     * Only the masked number is known for an existing card; card-number validation is skipped in
     * edit mode because of this. The expiry is marked as entered so that validation checks it.
     */
    public void loadCardToEdit(int cardId) {
        paymentCardRepository.getPaymentCardById(cardId, new Callback<PaymentCard>() {
            @Override
            public void next(PaymentCard card) {
                cardToEdit = card;
                CreditCardView view = view();
                if (view != null) {
                    paymentCardHolder.setCardNumber(card.getMaskedCardNumber());
                    paymentCardHolder.setExpiry(card.getExpiryString());
                    hasExpiryBeenEntered = true;
                    view.setEditUi(card);
                }
            }
        });
    }

    /**
     * Maps country display names to country codes; the adapter lists the map's keys. A country is
     * preselected from countryCode only for a new card.
     */
    public void setupCountryLocaleMap(String countryCode) {
        CreditCardView view = view();
        if(view != null) {
            countryLocaleMap = Utils.getCountryList();
            view.setCountryAdapter(new ArrayList<String>(countryLocaleMap.keySet()));

            if (settings.isNewCardMode() && countryCode != null) {
                Locale locale = new Locale("", countryCode);
                view.setCountryText(locale.getDisplayCountry(Locale.getDefault()));
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows: the name first,
     * then street, city and post code together as a single address error.
     */
    public boolean areCardNameAndAddressValid(PaymentCardHolder paymentCardHolder){
        boolean valid = false;
        CreditCardView view = view();
        if(view != null) {
            if(!paymentCardHolder.isNameValid()) {
                view.showNameError();
            } else if(!paymentCardHolder.isStreetValid() ||
                    !paymentCardHolder.isCityValid() ||
                    !paymentCardHolder.isPostCodeValid()) {
                view.showAddressError();
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Checks run as a chain: the card number (new cards only), then the expiry if it was entered,
     * then the CVV if it was entered or in edit mode, where the CVV length is not checked. A field
     * not yet entered makes the result false without showing any error.
     */
    public boolean areCardDetailsValid(PaymentCardHolder paymentCardHolder) {
        boolean valid = false;
        CreditCardView view = view();
        if(view != null) {
            if(!settings.isEditMode() && !paymentCardHolder.isCardNumberValid()) {
                view.showCardNumberError();
                currentError = CARD_NUMBER_ERROR;
            } else if(hasExpiryBeenEntered) {
                if(!paymentCardHolder.isExpiryValid()) {
                    view.showExpiryError();
                    currentError = EXPIRY_ERROR;
                } else if (settings.isEditMode() || hasCvvBeenEntered) {
                    if(!settings.isEditMode() && !paymentCardHolder.isFullCvvLength()) {
                        view.showCvvError();
                        currentError = CVV_ERROR;
                    } else {
                        valid = true;
                    }
                }
            }
        }

        return valid;
    }

    public void saveCardClick(PaymentCardUpdate cardUpdate) {
        paymentCardHolder.setName(cardUpdate.getName());
        paymentCardHolder.setStreet(cardUpdate.getStreet());
        paymentCardHolder.setCity(cardUpdate.getCity());
        paymentCardHolder.setPostCode(cardUpdate.getPostCode());

        // The && short-circuits, so name and address errors appear only once the card details
        // pass.
        if (areCardDetailsValid(paymentCardHolder) && areCardNameAndAddressValid(paymentCardHolder)) {
            if(settings.isEditMode()) {
                updatePaymentMethod();
            } else {
                createNewPaymentMethod();
            }
        }
    }

    /**
     * The update sends the unencrypted payment method from the holder together with the loaded
     * card.
     */
    void updatePaymentMethod() {
        final CreditCardView view = view();
        if (view != null) {
            view.showProgressDialog(true);
            paymentCardRepository.updatePaymentMethod(
                    cardToEdit,
                    paymentCardHolder.getPaymentMethod(),
                    new Callback<PaymentCard>() {
                        @Override
                        public void next(PaymentCard card) {
                            view.showProgressDialog(false);
                            view.finishActivityWithResult(card.getId());
                        }
                    }
            );
        }
    }

    void createNewPaymentMethod() {
        final CreditCardView view = view();
        if (view != null) {
            view.showProgressDialog(true);
            // The key is fetched on the IO scheduler and observed on the Android main thread, so
            // the callbacks can update the view directly.
            EncryptionKeyRepository encryptionKeyRepository = new EncryptionKeyRepository();
            encryptionKeyRepository.getEncryptionKey()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<EncryptionKey>() {
                                @Override
                                public void call(EncryptionKey encryptionKey) {
                                    // The card data is encrypted with the fetched key before
                                    // posting, and the progress dialog stays open until
                                    // postPaymentMethod reports back.
                                    SecurePaymentMethod postMethod = paymentCardHolder.getSecurePaymentMethod(encryptionKey);
                                    postPaymentMethod(postMethod);
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On a key failure the dialog closes and the card is reported
                                    // as not saved, as a refused card is.
                                    view.showProgressDialog(false);
                                    view.showCardNotVerifiedModal();
                                    throwable.printStackTrace();
                                }
                            }
                    );
        }
    }

    void postPaymentMethod(SecurePaymentMethod postMethod) {
        final CreditCardView view = view();
        if (view != null) {
            // The second callback handles a refused card: it closes the dialog and shows the
            // not-verified modal, and the activity stays open.
            paymentCardRepository.postNewPaymentCard(
                    postMethod,
                    new Callback<PaymentCard>() {
                        @Override
                        public void next(PaymentCard paymentCard) {
                            view.showProgressDialog(false);
                            view.finishActivityWithResult(paymentCard.getId());
                        }
                    },
                    new Callback<Void>() {
                        @Override
                        public void next(Void unused) {
                            view.showProgressDialog(false);
                            view.showCardNotVerifiedModal();
                        }
                    });
        }
    }

    /**
     * Returns null when no view is attached; callers must handle a null callback.
     */
    public Callback<Void> confirmCancelEdit() {
        final CreditCardView view = view();
        if(view != null) {
            return new Callback<Void>() {
                @Override
                public void next(Void unused) {
                    view.finishActivityWithCancel();
                }
            };
        } else {
            return null;
        }
    }

    /**
     * The returned callback deletes cardToEdit and finishes with CARD_DELETED as the result id. It
     * returns null when no view is attached.
     */
    public Callback<Void> deleteCardConfirm() {
        final CreditCardView view = view();
        if(view != null) {
            return new Callback<Void>() {
                @Override
                public void next(Void unused) {
                    paymentCardRepository.deletePaymentCard(cardToEdit, new Callback<PaymentCard>() {
                        @Override
                        public void next(PaymentCard result) {
                            view.finishActivityWithResult(CARD_DELETED);
                        }
                    });
                }
            };
        } else {
            return null;
        }
    }

    /**
     * With a visible skip button the screen closes at once; otherwise the user is asked to confirm
     * leaving.
     */
    public void skipClick() {
        CreditCardView view = view();
        if(view != null) {
            if(settings.isShowSkip()) {
                view.finishActivityWithCancel();
            } else {
                view.showExitConfirmation();
            }
        }
    }

    public void textChangedCountry(String text) {
        CreditCardView view = view();
        if(view != null) {
            if(!updatingAddressFromGeocode) {
                // The typed text is looked up as a display name; a match stores its code and shows
                // the post code field only when that country's address fields include "postCode".
                // Text that matches no country clears the stored code.
                if(countryLocaleMap.containsKey(text) && countryLocaleMap.get(text) != null) {
                    String countryCode = countryLocaleMap.get(text);
                    paymentCardHolder.setCountryCode(countryCode);
                    boolean showPostCode = Utils.getAddressFieldsForCountryCode(countryCode).contains("postCode");
                    view.setAddressUi(showPostCode);
                } else {
                    paymentCardHolder.setCountryCode(null);
                }
            }
        }
    }

    public void textChangedCvv(String text) {
        CreditCardView view = view();
        if(view != null) {
            // Only a CVV error is hidden here; errors from other fields stay visible.
            if(currentError == CVV_ERROR) {
                view.hideErrorText();
            }

            paymentCardHolder.setCvv(text);
            // Filling the CVV to full length triggers the next action, which validates and moves
            // focus to the street.
            if(paymentCardHolder.isFullCvvLength()) {
                view.onEditorActionCvv(EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    public void textChangedCardNumber(String cardNumber) {
        CreditCardView view = view();
        if(view != null) {
            if(currentError == CARD_NUMBER_ERROR) {
                view.hideErrorText();
            }

            paymentCardHolder.setCardNumber(cardNumber);
            // The flag skips the move once, after focusChangedCard sets the formatted number; that
            // set reaches here as a full-length number and would otherwise jump to the expiry.
            if(dontMoveToExpiry) {
                dontMoveToExpiry = false;
            } else if(paymentCardHolder.isFullCardLength()) {
                view.onEditorActionCardNumber(EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    /** This and textChangingExpiry are two alternative ways of updating the expiry field to show
     * the user where the MM/YY separator goes.
     */
    public void textChangedExpiry(Editable expiry, String oldExpiry) {
        CreditCardView view = view();
        if(view != null) {
            if(currentError == EXPIRY_ERROR) {
                view.hideErrorText();
            }

            String newExpiry = expiry.toString();

            // When a third character that isn't the separator is entered, insert the '/' before
            // the last character of the previous text.
            if (newExpiry.length() == 3 && expiry.charAt(expiry.length() - 1) != '/') {
                String sub = oldExpiry.substring(0, oldExpiry.length() - 1);
                String withSeparator = sub + "/" + oldExpiry.subSequence(oldExpiry.length() - 1, oldExpiry.length());

                view.setExpiryText(withSeparator);
            }

            // A pending deletion, flagged in textChangingExpiry, cancels one move to the CVV.
            // Otherwise a five-character value such as "07/25" moves on.
            if(dontMoveToCvv) {
                dontMoveToCvv = false;
            } else if(newExpiry.length() == 5) {
                view.onEditorActionExpiry(EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    /** This is the alternative to textChangedExpiry: once two characters have been entered it
     * appends the separator, or pads a single digit month when the second character is '/'.
     */
    public void textChangingExpiry(CharSequence text, int before, int count) {
        CreditCardView view = view();
        if(view != null) {
            // The change must add characters and leave two in total: "12" becomes "12/", and "3/"
            // is replaced by Utils.minTwoDigits(3) followed by '/'.
            if(count > 0 && text.length() == 2) {
                if(text.charAt(1) == '/' && (text.charAt(0) != '/' && text.charAt(0) != '0')) {
                    String expiry = Utils.minTwoDigits(Integer.parseInt(Character.toString(text.charAt(0)))) + "/";
                    view.setExpiryText(expiry);
                } else {
                    view.setExpiryAppend("/");
                }
            }

            // Fewer characters than were replaced means a deletion, so the next automatic move to
            // the CVV is suppressed.
            if(count < before) {
                dontMoveToCvv = true;
            }
        }
    }

    public void focusChangedPostCode(String street, String postCode, String countryCode) {
        final CreditCardView view = view();
        if(view != null) {
            paymentCardRepository.getGeocodeAddress(street, postCode, countryCode, new Callback<GeocodeResult>() {
                @Override
                public void next(GeocodeResult result) {
                    // An empty city or country in the geocode result leaves the matching field as
                    // the user typed it.
                    if(!result.city.equals("")) {
                        view.setCityText(result.city);
                    }

                    if(!result.country.equals("")) {
                        // In order to prevent the UI calling to the presenter about setting the
                        // country field from within the focus changed postcode call back we wrap
                        // this call in a flag.
                        updatingAddressFromGeocode = true;
                        view.setCountryText(result.country);
                        // The country code is taken straight from the geocode result, because the
                        // flag makes textChangedCountry skip its own lookup.
                        paymentCardHolder.setCountryCode(result.countryCode);
                        updatingAddressFromGeocode = false;
                    }
                }
            });
        }
    }

    public void focusChangedExpiry(String expiry) {
        CreditCardView view = view();
        if(view != null) {
            hasExpiryBeenEntered = true;
            // A month 01–12, '/', and a two-digit year from 10 to 99 is widened to a four-digit
            // year: "07/25" becomes "07/2025". Any other text is stored unchanged and then fails
            // or passes validation as it is.
            if(expiry.matches("^(?:0[1-9]|1[0-2])\\/[1-9][0-9]$")) {
                expiry = expiry.subSequence(0, 3) + "20" + expiry.subSequence(3, expiry.length());
                view.setExpiryText(expiry);
            }
            paymentCardHolder.setExpiry(expiry);
            areCardDetailsValid(paymentCardHolder);
        }
    }

    public void focusChangedCvv(boolean hasFocus) {
        // Any focus change, gained or lost, marks the CVV as entered; validation runs only when
        // focus leaves.
        hasCvvBeenEntered = true;
        if(!hasFocus) {
            areCardDetailsValid(paymentCardHolder);
        }
    }

    public void focusChangedCard(boolean hasFocus) {
        // The logic in here only applies to new cards, there is no point formatting any existing
        // card number or validating the details
        if(!settings.isEditMode()) {
            CreditCardView view = view();
            if(view != null) {
                if (hasFocus) {
                    // Setting the full formatted number fires textChangedCardNumber, so the flag
                    // stops that call from moving focus to the expiry.
                    dontMoveToExpiry = true;
                    view.setCardNumberText(paymentCardHolder.getFormattedCardNumber());
                    view.showFullCardNumber(true);
                } else {
                    view.showFullCardNumber(false);
                    // On leaving the field only the truncated number is shown, and the card
                    // details are validated.
                    view.setCardNumberText(paymentCardHolder.getTruncatedCardNumber());
                    areCardDetailsValid(paymentCardHolder);
                }
            }
        }
    }

    public void editorActionCardNumber() {
        // Moving on from the card number only applies to new cards
        if(!settings.isEditMode()) {
            CreditCardView view = view();
            if(view != null) {
                view.focusExpiry();
            }
        }
    }

    public void editorActionExpiry() {
        CreditCardView view = view();
        if(view != null) {
            // An existing card has no CVV step, so focus skips to the name.
            if(settings.isEditMode()) {
                view.focusName();
            } else {
                view.focusCvv();
            }
        }
    }

    public void editorActionCvv() {
        CreditCardView view = view();
        if(view != null) {
            areCardDetailsValid(paymentCardHolder);
            view.focusStreet();
        }
    }

    public void editorActionStreet() {
        CreditCardView view = view();
        if(view != null) {
            view.focusPostCode();
        }
    }

    public void cardIoResult(CreditCard returnedCard) {
        CreditCardView view = view();
        if(view != null) {
            // The scanned number is stored in the holder directly; the field shows it when the
            // card number next gains focus.
            paymentCardHolder.setCardNumber(returnedCard.getFormattedCardNumber());
            view.showFullCardNumber(false);
            // Leaving the number field shows the truncated number, which is then not taken for
            // the number typed.
            view.focusExpiry();

            // The month is passed through Utils.minTwoDigits before joining it with the year, and
            // the same text goes to the holder and to the view.
            paymentCardHolder.setExpiry(Utils.minTwoDigits(returnedCard.expiryMonth)+"/"+returnedCard.expiryYear);
            view.setExpiryText(Utils.minTwoDigits(returnedCard.expiryMonth)+"/"+returnedCard.expiryYear);
            view.setCvvText(returnedCard.cvv);

            // Both flags are set so that the next validation checks the scanned expiry and CVV.
            hasCvvBeenEntered = true;
            hasExpiryBeenEntered = true;
        }
    }
}
