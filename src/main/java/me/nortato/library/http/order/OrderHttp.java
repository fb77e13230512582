/*
 * Each method builds a GsonRequest for one order endpoint under the current API address and queues
 * it with a tag. Order bodies for validation and placing are built from only the @Expose fields of
 * Order. Placing an order adds the dispatch type, notes, address and payment data to those fields.
 * Methods without an error listener argument only log failures. Rating and tip updates also
 * discard the response.
 */
package me.nortato.library.http.order;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class OrderHttp extends HttpBase {

    /**
     * Failures are only logged, so the listener is called only on success.
     */
    public static void getOpenOrders(Response.Listener<Order[]> listener) {
        String endpoint = getApiAddress() + "order/open";
        GsonRequest<Order[]> request = new GsonRequest<>(endpoint, Order[].class, listener, getErrorListener("Error Getting Open Orders"));
        NortatoApplication.getInstance().addToRequestQueue(request, "getOpenOrders");
    }

    /**
     * Convenience overload whose failures are only logged, with the order id in the log message.
     */
    public static void getOrder(int orderId, Response.Listener<Order> listener) {
        getOrder(orderId, listener, getErrorListener("Error Getting Order " + orderId));
    }

    public static void getOrder(int orderId, Response.Listener<Order> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "order/" + orderId;
        GsonRequest<Order> request = new GsonRequest<>(endpoint, Order.class, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "getOrder");
    }

    public static void closeOrder(Order order, Response.Listener<Order> listener) {
        // A PUT with an empty JSON object as body; the updated order is parsed from the response.
        String endpoint = getApiAddress() + "order/" + order.getOrderID() + "/close";
        GsonRequest<Order> request = new GsonRequest<>(Request.Method.PUT, endpoint, Order.class, "{}",
                listener, getErrorListener("Error Closing Order"));
        NortatoApplication.getInstance().addToRequestQueue(request, "closeOrder");
    }

    public static void putRating(int orderId, int rating) {
        JsonObject body = new JsonObject();
        body.addProperty("rating", rating);
        // Sends {"rating": n}; the response is ignored.
        putIgnoringResponse("order/" + orderId + "/rating", body.toString(), "putRating");
    }

    public static void putTip(int orderId, BigDecimal tip) {
        JsonObject body = new JsonObject();
        // The BigDecimal is written as a JSON number under tip_amount.
        body.addProperty("tip_amount", tip);
        putIgnoringResponse("order/" + orderId + "/tip", body.toString(), "putTip");
    }

    /**
     * Void makes GsonRequest skip parsing, the success listener does nothing, and failures are
     * logged as "Error with " plus the tag.
     */
    private static void putIgnoringResponse(String path, String json, String tag) {
        GsonRequest<Void> request = new GsonRequest<>(Request.Method.PUT, getApiAddress() + path, Void.class, json,
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                    }
                }, getErrorListener("Error with " + tag));
        NortatoApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Prices the basket on the server. The venue id goes in the path: venueid is not exposed.
     */
    public static void postValidateOrder(int venueId, Order basket, Response.Listener<Order> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "venue/" + venueId + "/order/validate";
        // Only @Expose fields of the basket are sent; the server's priced order comes back to the
        // listener.
        GsonRequest<Order> request = new GsonRequest<>(Request.Method.POST, endpoint, Order.class, exposedJson(basket).toString(),
                listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "postValidateOrder");
    }

    /**
     * Places and pays the order: the exposed order fields plus order_type, notes, the delivery
     * address, the card and its cvv.
     */
    public static void postOrder(int venueId, Order order, DeliveryAddress deliveryAddress, int paymentMethodId, String cvv,
                                 Response.Listener<Order> listener, Response.ErrorListener errorListener) {
        // The keys added below replace any exposed Order field of the same name.
        JsonObject body = exposedJson(order);
        body.addProperty("order_type", order.getDispatchType());
        body.addProperty("notes", order.getNotes());
        // The delivery address is serialized with all its fields and left out entirely when null.
        if (deliveryAddress != null) body.add("delivery_address", new Gson().toJsonTree(deliveryAddress));
        body.addProperty("payment_method_id", paymentMethodId);
        // The cvv key is only sent when a cvv is given.
        if (cvv != null) body.addProperty("cvv", cvv);
        String endpoint = getApiAddress() + "venue/" + venueId + "/order";
        GsonRequest<Order> request = new GsonRequest<>(Request.Method.POST, endpoint, Order.class, body.toString(),
                listener, errorListener);
        // A timed-out payment is not sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NortatoApplication.getInstance().addToRequestQueue(request, "postOrder");
    }

    public static void getOrderHistory(Response.Listener<OrderHistory[]> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "order/history";
        GsonRequest<OrderHistory[]> request = new GsonRequest<>(endpoint, OrderHistory[].class, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "getOrderHistory");
    }

    private static JsonObject exposedJson(Order order) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJsonTree(order, Order.class).getAsJsonObject();
    }
}
