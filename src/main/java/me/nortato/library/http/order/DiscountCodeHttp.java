/*
 * Sends a discount code to the server and passes the server's version of it, or the failure, to
 * the caller's listeners.
 */
package me.nortato.library.http.order;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.DiscountCode;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class DiscountCodeHttp extends HttpBase {

    public static void postDiscountCode(DiscountCode code, Response.Listener<DiscountCode> listener, Response.ErrorListener errorListener) {
        // Default Gson writes every non-null field of DiscountCode, unlike the @Expose-only
        // serialization used for orders.
        String json = new Gson().toJson(code, DiscountCode.class);
        String endpoint = getApiAddress() + "order/discount";
        // The caller's error listener is used as is, so failure handling is left entirely to the
        // caller.
        GsonRequest<DiscountCode> request = new GsonRequest<>(Request.Method.POST, endpoint, DiscountCode.class, json,
                listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "postDiscountCode");
    }
}
