/*
 * Keeps orders in the local database in step with the server. Methods that take callbacks run
 * their database work through inBackground and report on the UI thread. Methods that return
 * Observables chain VolleyObservable requests, do database work on the io scheduler and deliver on
 * the main thread. The field reviewedOrder is the only shared state: it is assigned only when
 * getOrderAndVenue runs in review mode, and getValidatedOrderAtVenue reads it, so review screens
 * must load the order before validating it. Placing an order posts the basket, then turns the
 * local basket row into the placed order and reloads it.
 */
package me.nortato.library.respositories;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderCheckResult;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.Callback2;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.http.venue.VenueHttp;
import me.nortato.library.other.NortatoLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderRepositoryImpl implements OrderRepository {

    /** The order a review shows (getOrderAndVenue in review mode); null for a basket. */
    private Order reviewedOrder;

    /**
     * Runs work off the main thread and hands its result to the callback on the UI thread; a
     * failure is only logged.
     */
    static <T> void inBackground(final String description, Callable<T> work, final Callback<T> callback) {
        // Task.callInBackground runs the work on a Bolts background executor; continueWith uses
        // UI_THREAD_EXECUTOR, so the callback always runs on the UI thread.
        Task.callInBackground(work).continueWith(new Continuation<T, Void>() {
            @Override
            public Void then(Task<T> task) throws Exception {
                // On a fault the callback is never called, so a caller waiting on it hears
                // nothing.
                if (task.isFaulted()) {
                    NortatoLog.e(OrderRepositoryImpl.class, "Error " + description + ": " + task.getError());
                } else {
                    // The result may be null, for example when no order row matches, so every
                    // callback passed here must accept null.
                    callback.next(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The venue's order that is not closed yet, a sent one (status 1 to 3) before the unsent
     * basket (status 0).
     */
    static Order findOrderForVenue(int venueId) throws SQLException {
        // Rows are sorted by descending status after dropping status 4 and above. With rows of
        // status 0, 2 and 4, the status-4 row is filtered out and the status-2 row comes first.
        // Ties between equal statuses have no set order.
        return OrderDb.getDAO().queryBuilder()
                .orderBy("orderStatusId", false)
                .where()
                .eq("venueId", venueId)
                .and()
                .lt("orderStatusId", 4)
                .queryForFirst();
    }

    private static boolean hasItems(Order order) {
        // Gives false for a null order, a null item list or an empty one.
        return order != null && order.getBasketItems() != null && !order.getBasketItems().isEmpty();
    }

    @Override
    public void getOrderAndVenue(final boolean isReview, final Callback2<Order, Venue> onLoaded, final Callback<Void> onEmpty) {
        // The current venue is read once, on the calling thread, so the background query and the
        // UI callback both see the same venue.
        final Venue venue = Venue.getCurrentVenue();
        inBackground("Loading Order", new Callable<Order>() {
            @Override
            public Order call() throws Exception {
                // Review mode records the current order in reviewedOrder as a side effect. It does
                // not look at the venue's stored orders.
                if (isReview) return reviewedOrder = Order.getCurrentOrder();
                return venue == null ? null : findOrderForVenue(venue.getId());
            }
        }, new Callback<Order>() {
            @Override
            public void next(Order order) {
                // onEmpty also fires in review mode when there is no current venue, even if the
                // reviewed order has items.
                if (venue == null || !hasItems(order)) {
                    onEmpty.next(null);
                } else {
                    onLoaded.next(order, venue);
                }
            }
        });
    }

    @Override
    public void deleteOrderForVenue(final Venue venue, Callback<Void> callback) {
        inBackground("Deleting Order", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Because findOrderForVenue ranks sent orders first, a venue with both a sent
                // order and a basket loses the sent order here, not the basket.
                Order order = findOrderForVenue(venue.getId());
                if (order != null) OrderDb.deleteOrderBlocking(order);
                return null;
            }
        }, callback);
    }

    @Override
    public Observable<OrderCheckResult> checkOrder(final Order order) {
        final int venueId = order.getVenueId();
        // First the venue's open state is fetched. A closed venue ends the check at once, with no
        // product request.
        return VolleyObservable.of("Getting Venue Status", new VolleyObservable.Call<String>() {
            @Override
            public void send(Response.Listener<String> listener, Response.ErrorListener errorListener) {
                VenueHttp.getVenueStatus(venueId, listener, errorListener);
            }
        }).flatMap(new Func1<String, Observable<OrderCheckResult>>() {
            @Override
            public Observable<OrderCheckResult> call(String status) {
                if (!VenueRepositoryImpl.isOpen(status)) {
                    return Observable.just(new OrderCheckResult(OrderCheckResult.VENUE_CLOSED, null));
                }
                // Only for an open venue is the product list fetched, with no group, to test the
                // basket against it.
                return VolleyObservable.of("Getting Products", new VolleyObservable.Call<Product[]>() {
                    @Override
                    public void send(Response.Listener<Product[]> listener, Response.ErrorListener errorListener) {
                        VenueHttp.getProducts(venueId, null, listener, errorListener);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Func1<Product[], Observable<List<Product>>>() {
                    @Override
                    public Observable<List<Product>> call(Product[] products) {
                        // The order's item list must not be null here, because checkOrder does not
                        // test it. A set removes duplicate basket product ids, and server products
                        // are matched against it.
                        Set<Integer> basketProductIds = new HashSet<>();
                        for (OrderItem item : order.getBasketItems()) {
                            basketProductIds.add(item.getProduct().getProductId());
                        }
                        List<Product> inBasket = new ArrayList<>();
                        for (Product product : products) {
                            if (basketProductIds.contains(product.getProductId())) inBasket.add(product);
                        }
                        // Only the server products that are in the basket are handed on. What
                        // comes back is the list of basket products that can't be ordered.
                        return ProductDb.updateProductsAndReportInactive(venueId, inBasket);
                    }
                }).map(new Func1<List<Product>, OrderCheckResult>() {
                    @Override
                    public OrderCheckResult call(List<Product> unusable) {
                        if (unusable.isEmpty()) return new OrderCheckResult(OrderCheckResult.OK, null);
                        List<String> names = new ArrayList<>();
                        for (Product product : unusable) names.add(product.getName());
                        // Unusable products named "Tea" and "Cake" give the message "Tea, Cake".
                        return new OrderCheckResult(OrderCheckResult.PRODUCTS_UNAVAILABLE, TextUtils.join(", ", names));
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Order> getValidatedOrderAtVenue(final Venue venue) {
        // A reviewed order, open or closed, is not priced again: the server's copy has its totals.
        if (reviewedOrder != null) {
            // The reviewed order is fetched by its server id, getOrderID, and nothing is written
            // locally.
            return VolleyObservable.of("Getting Reviewed Order", new VolleyObservable.Call<Order>() {
                @Override
                public void send(Response.Listener<Order> listener, Response.ErrorListener errorListener) {
                    OrderHttp.getOrder(reviewedOrder.getOrderID(), listener, errorListener);
                }
            });
        }
        // defer holds the database query back until subscription, and subscribeOn(io) keeps it off
        // the calling thread.
        return Observable.defer(new Func0<Observable<Order>>() {
            @Override
            public Observable<Order> call() {
                try {
                    return Observable.just(findOrderForVenue(venue.getId()));
                } catch (SQLException e) {
                    // A database failure reaches the subscriber as onError, with no HTTP request.
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Order, Observable<Order>>() {
            @Override
            public Observable<Order> call(final Order basket) {
                // An empty or missing basket emits a single null and skips the server.
                if (!hasItems(basket)) return Observable.just(null);
                return VolleyObservable.of("Validating Order", new VolleyObservable.Call<Order>() {
                    @Override
                    public void send(Response.Listener<Order> listener, Response.ErrorListener errorListener) {
                        OrderHttp.postValidateOrder(venue.getId(), basket, listener, errorListener);
                    }
                }).observeOn(Schedulers.io()).map(new Func1<Order, Order>() {
                    @Override
                    public Order call(Order priced) {
                        // Totals are stored before the priced order is emitted, so a subscriber
                        // that then reads the basket row sees them.
                        saveTotals(basket, priced);
                        return priced;
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps the server's totals on the unsent basket, where the payment screen reads them.
     */
    private static void saveTotals(Order basket, Order priced) {
        // Only an unsent basket (status 0) takes the totals. A null response or an already sent
        // order leaves the row as it is.
        if (priced == null || basket.getOrderStatusId() != 0) return;
        try {
            // Only the two total columns of the row with this local id are written, so other
            // fields changed in memory are not saved.
            UpdateBuilder<Order, Integer> updater = OrderDb.getDAO().updateBuilder();
            updater.updateColumnValue("orderTotal", priced.getOrderTotal());
            updater.updateColumnValue("paymentAmount", priced.getPaymentAmount());
            updater.where().eq("id", basket.getId());
            updater.update();
        } catch (SQLException e) {
            // A failed write is only logged; the caller of getValidatedOrderAtVenue still receives
            // the priced order.
            NortatoLog.e(OrderRepositoryImpl.class, "Error Saving Order Totals: " + e.getMessage());
        }
    }

    @Override
    public void getOrderForVenue(final Venue venue, Callback<Order> callback) {
        inBackground("Loading Order For Venue", new Callable<Order>() {
            @Override
            public Order call() throws Exception {
                // Gives null when the venue has no order below status 4.
                return findOrderForVenue(venue.getId());
            }
        }, callback);
    }

    @Override
    public void getOpenOrderForVenue(Venue venue, final Callback<Order> onOpen, final Callback<Void> onNone) {
        // On a fault neither onOpen nor onNone runs; only a log line is written.
        OrderDb.getOpenOrderForVenue(venue).continueWith(new Continuation<Order, Void>() {
            @Override
            public Void then(Task<Order> task) throws Exception {
                if (task.isFaulted()) {
                    NortatoLog.e(OrderRepositoryImpl.class, "Error Loading Open Order: " + task.getError());
                } else if (task.getResult() != null) {
                    onOpen.next(task.getResult());
                } else {
                    onNone.next(null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void getOrderFromOrderIdOrLocalId(final int orderId, final int localId, Callback<Order> callback) {
        inBackground("Loading Order " + orderId + "/" + localId, new Callable<Order>() {
            @Override
            public Order call() throws Exception {
                Order order = OrderDb.getOrderByOrderIdOrLocalIdBlocking(orderId, localId);
                // A missing customer is filled in from the session on the returned object only;
                // nothing here writes it back.
                if (order != null && order.getCustomer() == null) order.setCustomer(NortatoSession.getCurrentCustomer());
                return order;
            }
        }, callback);
    }

    /**
     * Fetches the order's state, stores its statuses and passes it on; errors are only logged.
     */
    @Override
    public void pollForOrder(int orderId, final Callback<Order> callback) {
        // Only a success listener is passed, so the callback runs only when the request succeeds.
        // It gets the server's order, not the stored row.
        OrderHttp.getOrder(orderId, new Response.Listener<Order>() {
            @Override
            public void onResponse(Order remote) {
                OrderDb.updateOrderStatusesInDb(remote);
                callback.next(remote);
            }
        });
    }

    @Override
    public void placeOrder(Venue venue, final Order order, DeliveryAddress deliveryAddress, int paymentMethodId, String cvv,
                           final Callback<Order> onPlaced, final Callback<NetworkError> onFailed) {
        // On success the local row is rewritten on a background thread and onPlaced gets the
        // reloaded row. If that write fails, it is only logged and neither callback runs.
        OrderHttp.postOrder(venue.getId(), order, deliveryAddress, paymentMethodId, cvv, new Response.Listener<Order>() {
            @Override
            public void onResponse(final Order placed) {
                inBackground("Saving Placed Order", new Callable<Order>() {
                    @Override
                    public Order call() throws Exception {
                        return storePlacedOrder(order, placed);
                    }
                }, onPlaced);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NortatoLog.e(OrderRepositoryImpl.class, "Error Placing Order: " + error);
                // onFailed covers HTTP errors only, turned into a NetworkError.
                onFailed.next(NetworkError.fromVolleyError(error));
            }
        });
    }

    /**
     * The local basket row becomes the placed order, keeping its items and local id.
     */
    static Order storePlacedOrder(Order local, Order placed) throws SQLException {
        Dao<Order, Integer> dao = OrderDb.getDAO();
        // A missing server status defaults to 1, so the row always leaves basket status 0 and
        // findOrderForVenue ranks it above any newer basket.
        local.setOrderStatusId(placed.getStatus() == null ? 1 : placed.getStatus().getStatusid());
        if (placed.getProductGroupStatuses() != null) {
            // Group 1 sets the food status and group 2 the drink status. Other groups are ignored,
            // and a later entry for the same group overwrites an earlier one.
            for (Order.Status status : placed.getProductGroupStatuses()) {
                if (status.getGroupid() == 1) local.setFoodStatusId(status.getStatusid());
                if (status.getGroupid() == 2) local.setDrinkStatusId(status.getStatusid());
            }
        }
        local.setCollectionCode(placed.getCollectionCode());
        // These four fields are overwritten only when the server sends them. The fields set below
        // are always overwritten, even with null.
        if (placed.getDispatchType() != null) local.setDispatchType(placed.getDispatchType());
        if (placed.getCurrencyCode() != null) local.setCurrencyCode(placed.getCurrencyCode());
        if (placed.getPaymentType() != null) local.setPaymentType(placed.getPaymentType());
        if (placed.getOrderTotal() != null) local.setOrderTotal(placed.getOrderTotal());
        local.setOrderedTime(placed.getOrderedTime());
        local.setPaymentAmount(placed.getPaymentAmount());
        local.setTaxTotal(placed.getTaxTotal());
        local.setDiscountAmount(placed.getDiscountAmount());
        local.setTipAmount(placed.getTipAmount());
        local.setCustomer(NortatoSession.getCurrentCustomer());
        local.setActive(true);
        // The full row is updated by its local id first; the server id then goes into a separate
        // column update.
        dao.update(local);
        // setOrderID does not store the id, so the column is written directly.
        UpdateBuilder<Order, Integer> updater = dao.updateBuilder();
        updater.updateColumnValue("orderid", placed.getOrderID());
        updater.where().eq("id", local.getId());
        updater.update();
        // The row is read back so the result carries the stored server id as well as the local id.
        return dao.queryForId(local.getId());
    }

    @Override
    public void getOrderHistory(final Callback<List<OrderHistory>> onLoaded, final Callback<Void> onFailed) {
        OrderHttp.getOrderHistory(new Response.Listener<OrderHistory[]>() {
            @Override
            public void onResponse(OrderHistory[] history) {
                // A null body becomes an empty list. Copying into an ArrayList gives a list that
                // can grow, which the fixed-size Arrays.asList view is not.
                onLoaded.next(history == null ? new ArrayList<OrderHistory>() : new ArrayList<>(Arrays.asList(history)));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NortatoLog.e(OrderRepositoryImpl.class, "Error Getting Order History: " + error);
                // onFailed may be null, and then an error is only logged.
                if (onFailed != null) onFailed.next(null);
            }
        });
    }
}
