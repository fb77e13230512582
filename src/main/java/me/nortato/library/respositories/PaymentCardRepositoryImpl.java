/*
 * Every card change follows the same order. It calls PaymentCardHttp, then on success does the
 * database write in a background task from OrderRepositoryImpl.inBackground, then reloads the
 * session customer's card list, and only then calls the callback on the UI thread. Only
 * postNewPaymentCard passes an error listener. The other calls reach their callback only after a
 * successful response and a successful database step. A failure in that database step is only
 * logged, and the callback is not called. Geocoding does not touch the database at all; it turns
 * the HTTP answer into a GeocodeResult.
 */
package me.nortato.library.respositories;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.nortato.library.database.payment.PaymentCardDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.geocode.GeocodeResult;
import me.nortato.library.entities.geocode.GoogleGeocodeResponse;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.GeocodeHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.payment.PaymentCardHttp;
import me.nortato.library.other.NortatoLog;

/**
 * The customer's cards, kept in the database and mirrored on the session customer.
 */
public class PaymentCardRepositoryImpl implements PaymentCardRepository {

    @Override
    public void getPaymentCardById(final int cardId, Callback<PaymentCard> callback) {
        OrderRepositoryImpl.inBackground("Loading Payment Card", new Callable<PaymentCard>() {
            @Override
            public PaymentCard call() throws Exception {
                // The read runs on a background thread. If it fails, the callback is not called.
                return PaymentCardDb.getByIdBlocking(cardId);
            }
        }, callback);
    }

    @Override
    public void updatePaymentMethod(PaymentCard card, PaymentMethod paymentMethod, final Callback<PaymentCard> callback) {
        // The request uses the card's id. The card the server returns is what gets saved and
        // delivered, not the card that was passed in.
        PaymentCardHttp.putPaymentMethod(card.getId(), paymentMethod, new Response.Listener<PaymentCard>() {
            @Override
            public void onResponse(final PaymentCard updated) {
                OrderRepositoryImpl.inBackground("Saving Payment Card", new Callable<PaymentCard>() {
                    @Override
                    public PaymentCard call() throws Exception {
                        return saveCard(updated);
                    }
                }, callback);
            }
        });
    }

    @Override
    public void deletePaymentCard(final PaymentCard card, final Callback<PaymentCard> callback) {
        PaymentCardHttp.deletePaymentCard(card.getId(), new Response.Listener<PaymentCard>() {
            @Override
            public void onResponse(final PaymentCard deleted) {
                OrderRepositoryImpl.inBackground("Deleting Payment Card", new Callable<PaymentCard>() {
                    @Override
                    public PaymentCard call() throws Exception {
                        // The local row is removed by the id of the card passed in, whatever the
                        // server returns.
                        PaymentCardDb.deleteByIdBlocking(card.getId());
                        refreshSessionCards();
                        // If the server sends no body, the card that was passed in is returned
                        // instead.
                        return deleted == null ? card : deleted;
                    }
                }, callback);
            }
        });
    }

    @Override
    public void postNewPaymentCard(SecurePaymentMethod paymentMethod, final Callback<PaymentCard> onAdded, final Callback<Void> onNotVerified) {
        PaymentCardHttp.postPaymentCard(paymentMethod, new Response.Listener<PaymentCard>() {
            @Override
            public void onResponse(final PaymentCard added) {
                OrderRepositoryImpl.inBackground("Saving New Payment Card", new Callable<PaymentCard>() {
                    @Override
                    public PaymentCard call() throws Exception {
                        return saveCard(added);
                    }
                }, onAdded);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NortatoLog.e(PaymentCardRepositoryImpl.class, "Error Posting New Payment Card: " + error);
                // Every HTTP error collapses into onNotVerified with no detail. A database failure
                // after a successful post is only logged, and neither callback runs.
                onNotVerified.next(null);
            }
        });
    }

    private static PaymentCard saveCard(PaymentCard card) throws SQLException {
        // The card is stored first and the session list reloaded after, so the list already
        // contains the new or updated card.
        PaymentCardDb.saveCardForCustomerBlocking(NortatoSession.getCurrentCustomer(), card);
        refreshSessionCards();
        return card;
    }

    /**
     * The session customer's cards come from the login answer; they are replaced by the stored
     * ones so screens listing them see the change.
     */
    private static void refreshSessionCards() throws SQLException {
        Customer customer = NortatoSession.getCurrentCustomer();
        // Without a session customer nothing is refreshed. The stored cards are copied into a new
        // ArrayList for the customer.
        if (customer != null) customer.setCards(new ArrayList<>(PaymentCardDb.getCardsForCustomerBlocking(customer)));
    }

    @Override
    public void getGeocodeAddress(String street, String postCode, String countryCode, final Callback<GeocodeResult> callback) {
        GeocodeHttp.getGeocodeAddress(street, postCode, countryCode, new Response.Listener<GoogleGeocodeResponse>() {
            @Override
            public void onResponse(GoogleGeocodeResponse response) {
                // A null response gives an empty GeocodeResult rather than null.
                callback.next(response == null ? new GeocodeResult() : response.toGeocodeResult());
            }
        });
    }
}
