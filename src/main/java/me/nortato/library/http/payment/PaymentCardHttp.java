/*
 * Each method builds one GsonRequest against a payment or customer card endpoint under the current
 * API address and queues it with its own tag. Adding a card sends a SecurePaymentMethod. Updating
 * a card sends a PaymentMethod, and deleting sends no body. The card the server returns is parsed
 * into PaymentCard. Fetching the key and adding a card leave failures to the caller. Updating and
 * deleting only log them.
 */
package me.nortato.library.http.payment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class PaymentCardHttp extends HttpBase {

    /**
     * A plain GET; the key is parsed into EncryptionKey and handed to the caller.
     */
    public static void getEncryptionKey(Response.Listener<EncryptionKey> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "payment/key";
        GsonRequest<EncryptionKey> request = new GsonRequest<>(endpoint, EncryptionKey.class, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "getEncryptionKey");
    }

    /**
     * Serialized with SecurePaymentMethod as the declared type, so Gson writes that type's fields.
     */
    public static void postPaymentCard(SecurePaymentMethod method, Response.Listener<PaymentCard> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "customer/card";
        GsonRequest<PaymentCard> request = new GsonRequest<>(Request.Method.POST, endpoint, PaymentCard.class,
                new Gson().toJson(method, SecurePaymentMethod.class), listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "postPaymentCard");
    }

    /**
     * Failures are only logged, so the listener is called only on success.
     */
    public static void putPaymentMethod(int cardId, PaymentMethod method, Response.Listener<PaymentCard> listener) {
        String endpoint = getApiAddress() + "customer/card/" + cardId;
        GsonRequest<PaymentCard> request = new GsonRequest<>(Request.Method.PUT, endpoint, PaymentCard.class,
                new Gson().toJson(method, PaymentMethod.class), listener, getErrorListener("Error Updating Payment Card"));
        NortatoApplication.getInstance().addToRequestQueue(request, "putPaymentMethod");
    }

    /**
     * Sends no body; an empty response reaches the listener as null.
     */
    public static void deletePaymentCard(int cardId, Response.Listener<PaymentCard> listener) {
        String endpoint = getApiAddress() + "customer/card/" + cardId;
        GsonRequest<PaymentCard> request = new GsonRequest<>(Request.Method.DELETE, endpoint, PaymentCard.class, null,
                listener, getErrorListener("Error Deleting Payment Card"));
        NortatoApplication.getInstance().addToRequestQueue(request, "deletePaymentCard");
    }
}
