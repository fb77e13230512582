/*
 * Declares the screen operations for adding or editing a payment card: showing and clearing
 * per-field errors, moving focus between fields, filling fields from an existing card, toggling
 * sensitive fields and buttons, and finishing with a cancel or a card id. Every method takes plain
 * values or a PaymentCard, so validation and flow stay with the caller.
 */
package me.nortato.library.views;

import java.util.List;

import me.nortato.library.entities.payment.PaymentCard;

/**
 * View contract for adding or editing a payment card.
 */
public interface CreditCardView {

    void showSkipButton(boolean show);

    void disableCardNumber();

    void disableCvv();

    void showNameError();

    void showAddressError();

    void showCardNumberError();

    void showCvvError();

    void showExpiryError();

    void hideErrorText();

    /**
     * Each onEditorAction method takes an editor action id for one field and returns a boolean to
     * its caller.
     */
    boolean onEditorActionCardNumber(int actionId);

    boolean onEditorActionExpiry(int actionId);

    boolean onEditorActionCvv(int actionId);

    void focusName();

    void focusStreet();

    void focusPostCode();

    void focusCvv();

    void focusExpiry();

    /**
     * Counterpart to finishActivityWithResult that passes back no card id.
     */
    void finishActivityWithCancel();

    void setAddCardButtonText();

    void showFullCardNumber(boolean show);

    void showCvv(boolean show);

    void showExpiry(boolean show);

    void startScanCardActivity();

    void setAddressUi(boolean showAddressForm);

    void setUpdateCardButtonText();

    void showDeleteCardButton(boolean show);

    void setExpiryText(String paymentCardExpiry);

    void setCvvText(String paymentCardCvv);

    void setCountryAdapter(List<String> countries);

    void setCardNumberText(String paymentCardNumber);

    void setCountryText(String paymentCardCountry);

    void setNameText(String paymentCardAccountHolder);

    void setStreetText(String paymentCardCardStreet);

    void setCityText(String paymentCardCardCity);

    void setPostCodeText(String paymentCardPostcode);

    void setExpiryAppend(String append);

    void showProgressDialog(boolean showProgressDialog);

    void showCardNotVerifiedModal();

    /**
     * Both this and setEditUi take the card being edited, but they are separate calls, so a caller
     * that needs both must make each one.
     */
    void setEditCardDetails(PaymentCard paymentCard);

    void setEditUi(PaymentCard paymentCard);

    /**
     * Finishes with RESULT_OK and the card id in the "cardId" extra.
     */
    void finishActivityWithResult(int cardId);

    void showScanButton(boolean show);

    void showExitConfirmation();
}
