package me.nortato.library.respositories;

import java.util.List;

import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderCheckResult;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.Callback2;
import me.nortato.library.http.NetworkError;

import rx.Observable;

/**
 * Local orders and their server side. Callbacks run on the UI thread and Observables emit on the
 * main thread.
 */
public interface OrderRepository {

    /**
     * In review mode this loads the current order and remembers it for getValidatedOrderAtVenue;
     * otherwise it loads the current venue's order. onEmpty runs when there is no current venue or
     * the order has no basket items.
     */
    void getOrderAndVenue(boolean isReview, Callback2<Order, Venue> onLoaded, Callback<Void> onEmpty);

    void deleteOrderForVenue(Venue venue, Callback<Void> callback);

    /**
     * One result: 0 ok, 1 venue closed, 2 products unavailable.
     */
    Observable<OrderCheckResult> checkOrder(Order order);

    /**
     * The basket priced by the server, or null when the basket is empty; after a review's
     * getOrderAndVenue, the reviewed order as the server has it.
     */
    Observable<Order> getValidatedOrderAtVenue(Venue venue);

    void getOrderForVenue(Venue venue, Callback<Order> callback);

    /**
     * onNone runs when the venue has no open order; a failed load calls neither callback.
     */
    void getOpenOrderForVenue(Venue venue, Callback<Order> onOpen, Callback<Void> onNone);

    void getOrderFromOrderIdOrLocalId(int orderId, int localId, Callback<Order> callback);

    /**
     * Errors call no callback.
     */
    void pollForOrder(int orderId, Callback<Order> callback);

    /**
     * Places the order; onPlaced gets the stored order (getOrderID() the server id, getId() the
     * local one).
     */
    void placeOrder(Venue venue, Order order, DeliveryAddress deliveryAddress, int paymentMethodId, String cvv,
                    Callback<Order> onPlaced, Callback<NetworkError> onFailed);

    /**
     * An answer without entries gives an empty list; onFailed may be null.
     */
    void getOrderHistory(Callback<List<OrderHistory>> onLoaded, Callback<Void> onFailed);
}
