package me.nortato.library.respositories;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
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
 * The customer's cards: kept in the database (the cards table holds only the logged-in
 * customer's) and mirrored on the session customer.
 */
public class PaymentCardRepositoryImpl implements PaymentCardRepository {

    private static Dao<PaymentCard, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(PaymentCard.class);
    }

    @Override
    public void getPaymentCardById(final int cardId, Callback<PaymentCard> callback) {
        OrderRepositoryImpl.inBackground("Loading Payment Card", new Callable<PaymentCard>() {
            @Override
            public PaymentCard call() throws Exception {
                return getDAO().queryForId(cardId);
            }
        }, callback);
    }

    @Override
    public void updatePaymentMethod(PaymentCard card, PaymentMethod paymentMethod, final Callback<PaymentCard> callback) {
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
                        getDAO().deleteById(card.getId());
                        refreshSessionCards();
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
                onNotVerified.next(null);
            }
        });
    }

    private static PaymentCard saveCard(PaymentCard card) throws SQLException {
        card.setCustomer(NortatoSession.getCurrentCustomer());
        getDAO().createOrUpdate(card);
        refreshSessionCards();
        return card;
    }

    /**
     * The session customer's cards come from the login answer; they are replaced by the stored
     * ones so screens listing them see the change.
     */
    private static void refreshSessionCards() throws SQLException {
        Customer customer = NortatoSession.getCurrentCustomer();
        if (customer != null) customer.setCards(new ArrayList<>(getDAO().queryForAll()));
    }

    @Override
    public void getGeocodeAddress(String street, String postCode, String countryCode, final Callback<GeocodeResult> callback) {
        GeocodeHttp.getGeocodeAddress(street, postCode, countryCode, new Response.Listener<GoogleGeocodeResponse>() {
            @Override
            public void onResponse(GoogleGeocodeResponse response) {
                callback.next(toGeocodeResult(response));
            }
        });
    }

    static GeocodeResult toGeocodeResult(GoogleGeocodeResponse response) {
        GeocodeResult result = new GeocodeResult();
        result.city = "";
        result.country = "";
        result.countryCode = "";
        if (response == null || response.getResults() == null || response.getResults().isEmpty()) return result;
        String postalTown = "";
        for (GoogleGeocodeResponse.AddressComponent component : response.getResults().get(0).getAddressComponents()) {
            if (component.getTypes() == null) continue;
            if (component.getTypes().contains("locality")) result.city = component.getLongName();
            if (component.getTypes().contains("postal_town")) postalTown = component.getLongName();
            if (component.getTypes().contains("country")) {
                result.country = component.getLongName();
                result.countryCode = component.getShortName();
            }
        }
        if (result.city == null || result.city.isEmpty()) result.city = postalTown;
        if (result.city == null) result.city = "";
        if (result.country == null) result.country = "";
        if (result.countryCode == null) result.countryCode = "";
        return result;
    }
}
