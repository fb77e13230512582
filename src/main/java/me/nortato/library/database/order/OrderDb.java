package me.nortato.library.database.order;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import bolts.Task;
import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;

/**
 * Orders in the local store: the unsent basket of a venue (orderStatusId 0) and the customer's
 * sent orders (1-3 in progress, 4 and above finished). SQLite has no cascade here, so deleting an
 * order deletes its items and their modifiers by hand.
 */
public class OrderDb {

    public static Dao<Order, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(Order.class);
    }

    /**
     * The venue's sent order still in progress (status 1 to 3), or null. Runs synchronously and
     * returns a completed task, because the caller continues without an executor.
     */
    public static Task<Order> getOpenOrderForVenue(Venue venue) {
        try {
            // Statuses 1 to 3 only. If several are open, the first match is returned. venue is
            // dereferenced, so null throws.
            return Task.forResult(getDAO().queryBuilder()
                    .where()
                    .eq("venueId", venue.getId())
                    .and()
                    .gt("orderStatusId", 0)
                    .and()
                    .lt("orderStatusId", 4)
                    .queryForFirst());
        } catch (SQLException e) {
            return Task.forError(e);
        }
    }

    /**
     * Stores the customer's orders from the server, matched by server order id so a reload does
     * not duplicate them. Items sent with an order replace its stored items.
     */
    public static Task<Void> addOrdersToDb(final Order[] orders) {
        // This runs on the Bolts background pool. The returned task fails if anything in the batch
        // throws.
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Read once before the batch, so every order in this call is linked to the same
                // customer.
                final Customer customer = NortatoSession.getCurrentCustomer();
                getDAO().callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (Order order : orders) {
                            order.setCustomer(customer);
                            order.setActive(true);
                            // Status ids are copied before the write so they are stored in the
                            // same row update.
                            applyStatuses(order, order);

                            Order stored = getDAO().queryBuilder().where().eq("orderid", order.getOrderID()).queryForFirst();
                            if (stored != null) {
                                // With the stored local id set, update() overwrites that row
                                // instead of adding a second one.
                                order.setId(stored.getId());
                                getDAO().update(order);
                            } else {
                                getDAO().create(order);
                            }

                            // A null item list leaves the stored items alone. An empty list clears
                            // them.
                            if (order.getBasketItems() != null) {
                                // getId() is the local id set by update or create above. Old items
                                // and modifiers are removed before the new ones are written.
                                deleteItemsBlocking(idsOf(getDAO().queryBuilder().where().eq("id", order.getId())));
                                for (OrderItem item : order.getBasketItems()) {
                                    item.setOrder(order);
                                    // Items are created, not matched, so their local ids change on
                                    // every reload.
                                    OrderItemDb.getDAO().create(item);
                                    if (item.getItemModifiers() != null) {
                                        for (ItemModifier itemModifier : item.getItemModifiers()) {
                                            itemModifier.setOrderItem(item);
                                            ItemModifierDb.getDAO().create(itemModifier);
                                        }
                                    }
                                }
                            }
                        }
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Copies the status, the food and drink statuses and a new collection code of the server's
     * order onto the stored order with the same server id.
     */
    public static void updateOrderStatusesInDb(Order remote) {
        try {
            // A blank Order only collects the mapped ids. Only the parts present in remote are
            // written, so absent parts keep their stored values.
            Order values = new Order();
            applyStatuses(values, remote);

            UpdateBuilder<Order, Integer> updateBuilder = getDAO().updateBuilder();
            if (remote.getStatus() != null) {
                updateBuilder.updateColumnValue("orderStatusId", values.getOrderStatusId());
            }
            if (remote.getProductGroupStatuses() != null && !remote.getProductGroupStatuses().isEmpty()) {
                updateBuilder.updateColumnValue("foodStatusId", values.getFoodStatusId());
                updateBuilder.updateColumnValue("drinkStatusId", values.getDrinkStatusId());
            }
            if (remote.getCollectionCode() != null) {
                // SelectArg binds the code as a parameter rather than writing it into the SQL
                // text.
                updateBuilder.updateColumnValue("collectionCode", new SelectArg(remote.getCollectionCode()));
            }
            // Matched by server id, so an order with no stored row of that id changes nothing.
            updateBuilder.where().eq("orderid", remote.getOrderID());
            updateBuilder.update();
        } catch (SQLException e) {
            NortatoLog.e(OrderDb.class, "Error updating order statuses: " + e.getMessage());
        }
    }

    /**
     * Deletes every finished order (status 4 and above, which covers closed, refunded and
     * rejected) with its items.
     */
    public static void deleteClosedOrders() {
        try {
            // Status 4 and up counts as finished. Items and modifiers go with the orders.
            deleteOrdersBlocking(idsOf(getDAO().queryBuilder().where().ge("orderStatusId", 4)));
        } catch (SQLException e) {
            NortatoLog.e(OrderDb.class, "Error deleting closed orders: " + e.getMessage());
        }
    }

    /**
     * The venue's unsent basket (status 0) with its items, or null.
     */
    public static Order getOrderForVenueBlocking(int venueId) throws SQLException {
        // queryForFirst returns one basket even if a venue has more than one at status 0.
        return getDAO().queryBuilder().where().eq("venueId", venueId).and().eq("orderStatusId", 0).queryForFirst();
    }

    /**
     * The order with the server id orderId when that is not 0, else the one with the local id.
     */
    public static Order getOrderByOrderIdOrLocalIdBlocking(int orderId, int localId) throws SQLException {
        // An orderId of 0 means the order has no server id yet, so the local id is used.
        if (orderId != 0) {
            return getDAO().queryBuilder().where().eq("orderid", orderId).queryForFirst();
        }
        return getDAO().queryForId(localId);
    }

    /**
     * Deletes every order sent to the server (status 1 and above) with its items; the unsent
     * baskets stay.
     */
    public static void deleteSentOrdersBlocking() throws SQLException {
        deleteOrdersBlocking(idsOf(getDAO().queryBuilder().where().gt("orderStatusId", 0)));
    }

    public static void deleteOrderBlocking(Order order) throws SQLException {
        deleteOrdersBlocking(idsOf(getDAO().queryBuilder().where().eq("id", order.getId())));
    }

    /**
     * This builds a subquery of local ids, so deletes run as IN (SELECT id ...) without loading
     * orders into memory.
     */
    private static QueryBuilder<Order, Integer> idsOf(Where<Order, Integer> where) throws SQLException {
        QueryBuilder<Order, Integer> orderIds = getDAO().queryBuilder();
        orderIds.selectColumns("id");
        orderIds.setWhere(where);
        return orderIds;
    }

    private static void deleteOrdersBlocking(QueryBuilder<Order, Integer> orderIds) throws SQLException {
        // Items must go first. The subquery is evaluated at each delete, so deleting the orders
        // first would leave it empty and the items orphaned.
        deleteItemsBlocking(orderIds);
        DeleteBuilder<Order, Integer> deleteOrders = getDAO().deleteBuilder();
        deleteOrders.where().in("id", orderIds);
        deleteOrders.delete();
    }

    private static void deleteItemsBlocking(QueryBuilder<Order, Integer> orderIds) throws SQLException {
        QueryBuilder<OrderItem, Integer> itemIds = OrderItemDb.getDAO().queryBuilder();
        itemIds.selectColumns("id");
        itemIds.where().in("order_id", orderIds);

        // Modifiers go before items for the same reason: their subquery finds items through
        // order_id.
        DeleteBuilder<ItemModifier, Integer> deleteModifiers = ItemModifierDb.getDAO().deleteBuilder();
        deleteModifiers.where().in("orderItem_id", itemIds);
        deleteModifiers.delete();

        DeleteBuilder<OrderItem, Integer> deleteItems = OrderItemDb.getDAO().deleteBuilder();
        // The same order subquery is evaluated again here, and its orders still exist at this
        // point.
        deleteItems.where().in("order_id", orderIds);
        deleteItems.delete();
    }

    /**
     * Sets target's status ids from the server order: its status, and food (group 1) and drink
     * (group 2) from its product group statuses.
     */
    private static void applyStatuses(Order target, Order remote) {
        // A part missing from remote leaves the target's matching id unchanged.
        if (remote.getStatus() != null) {
            target.setOrderStatusId(remote.getStatus().getStatusid());
        }
        if (remote.getProductGroupStatuses() != null) {
            for (Order.Status status : remote.getProductGroupStatuses()) {
                // Groups other than 1 and 2 are ignored. If a group appears twice, the later
                // status wins.
                if (status.getGroupid() == 1) target.setFoodStatusId(status.getStatusid());
                if (status.getGroupid() == 2) target.setDrinkStatusId(status.getStatusid());
            }
        }
    }
}
