/*
 * Defines the payment card operations: read one card, update its payment method, delete it, add a
 * new one, and resolve an address into city and country. Each one reports through callbacks.
 */
package me.nortato.library.respositories;

import me.nortato.library.entities.geocode.GeocodeResult;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.http.Callback;

public interface PaymentCardRepository {

    void getPaymentCardById(int cardId, Callback<PaymentCard> callback);

    void updatePaymentMethod(PaymentCard card, PaymentMethod paymentMethod, Callback<PaymentCard> callback);

    /**
     * The callback gets the card the server returns for the deletion.
     */
    void deletePaymentCard(PaymentCard card, Callback<PaymentCard> callback);

    /**
     * onNotVerified runs on any failure.
     */
    void postNewPaymentCard(SecurePaymentMethod paymentMethod, Callback<PaymentCard> onAdded, Callback<Void> onNotVerified);

    /**
     * City, country and country code of an address; missing parts are "".
     */
    void getGeocodeAddress(String street, String postCode, String countryCode, Callback<GeocodeResult> callback);
}
