/*
 * Models a basket order that is stored locally with ORMLite in the orders table and exchanged as
 * JSON through Gson, with one static slot for the order currently in use. Persisted fields carry
 * @DatabaseField, while fees, fee total, status and per-group statuses are mapped only by Gson and
 * live in memory. addItemsToOrder is the main write path: it finds or creates the venue's order,
 * then either raises the quantity of a matching line or saves a new OrderItem with one
 * ItemModifier per chosen ProductModifier, using matchMods to compare modifier sets.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.nortato.library.database.order.ItemModifierDb;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.DeliveryAddress;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.NortatoLog;

@DatabaseTable(tableName = "orders")
public class Order {

    /**
     * The shared current order, read and written only through getCurrentOrder and setCurrentOrder.
     * It is not a database column, so it lives only in memory.
     */
    private static Order sOrder;

    // =======================================================================
    // Order Instance
    // =======================================================================
    private Status status;

    @SerializedName("fee_total")
    private BigDecimal feesTotal;


    @SerializedName("fees")
    private ArrayList<Fee> fees;

    /**
     * One Status per product group as returned in JSON. Status is an inner class, so each instance
     * is tied to an enclosing Order.
     */
    @SerializedName("product_group_status")
    private ArrayList<Status> productGroupStatuses;

    // =======================================================================
    // ORDER MEMBERS
    // =======================================================================
    // id
    @DatabaseField(generatedId = true)
    private int id;

    // order_items
    @Expose
    @ForeignCollectionField(eager = true)
    @SerializedName("order_items")
    private Collection<OrderItem> basketItems;

    // discount_amount
    @SerializedName("discount_amount")
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal discountAmount;

    // collection_code
    @SerializedName("collection_code")
    @DatabaseField
    private String collectionCode;

    // currency_code
    @SerializedName("currency_code")
    @DatabaseField
    private String currencyCode;

    // Customer
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private Customer customer;

    // delivery_address
    @SerializedName("delivery_address")
    private DeliveryAddress deliveryAddress;

    // order_type
    @SerializedName("order_type")
    @DatabaseField
    private String dispatchType;

    // ordered_time
    @SerializedName("ordered_time")
    @DatabaseField
    private long orderedTime;

    // payment_amount
    @Expose
    @SerializedName("payment_amount")
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal paymentAmount;


    // table_number
    @Expose
    @SerializedName("table_number")
    @DatabaseField
    private int tableNumber;

    // paymentCard
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private PaymentCard paymentCard;

    // paymentType
    @SerializedName("payment_type")
    @Expose
    @DatabaseField
    private String paymentType;

    /**
     * Stored numeric status checked by addItemsToOrder: a value of 4 or more makes it discard this
     * order and start a new one instead of adding to it.
     */
    @DatabaseField
    private int orderStatusId;

    @DatabaseField
    private boolean active;

    /**
     * Foreign reference with foreignAutoRefresh, so ORMLite loads the full OrderStatus row when
     * the order is queried. It is kept apart from orderStatusId, and neither setter changes the
     * other.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private OrderStatus orderStatus;

    @DatabaseField
    private int sortOrder;

    /**
     * Food and drink each have their own stored status id, set and read independently, with no
     * link to orderStatus.
     */
    @DatabaseField
    private int foodStatusId;

    @DatabaseField
    private int drinkStatusId;

    /**
     * Filled from the JSON key "orderid" and stored in the database, but setOrderID leaves it
     * unchanged. Only Gson or ORMLite reflection can give it a value.
     */
    @SerializedName("orderid")
    @DatabaseField
    private int orderid;

    @SerializedName("tax_total")
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal taxTotal;

    @Expose
    @SerializedName("scheduled_collection_time")
    @DatabaseField
    private long scheduledCollectionTime;

    // voucherCode
    @Expose
    @SerializedName("voucher_code")
    @DatabaseField
    private String voucherCode;

    // venueId
    @SerializedName("venueid")
    @DatabaseField(index = true)
    private int venueId;

    @SerializedName("notes")
    @DatabaseField
    private String notes;

    // tipAmount
    @Expose
    @SerializedName("tip_amount")
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal tipAmount = BigDecimal.ZERO;

    // orderTotal
    @Expose
    @SerializedName("order_total")
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal orderTotal;

    public Order() {
        // required for ORMLite
    }

    public static Order getCurrentOrder() {
        return sOrder;
    }

    public static void setCurrentOrder(Order order) {
        sOrder = order;
    }

    public int getId() {
        return id;
    }

    public int getVenueId() {
        return venueId;
    }

    public String getCollectionCode() {
        return collectionCode;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public long getOrderedTime() {
        return orderedTime;
    }

    /**
     * Returns zero instead of null so callers can add amounts without a null check; a payment
     * amount that was never set gives BigDecimal.ZERO.
     */
    public BigDecimal getPaymentAmount() {
        if (paymentAmount == null) {
            return BigDecimal.ZERO;
        }
        return paymentAmount;
    }

    public BigDecimal getOrderTotal() {
        return orderTotal;
    }

    public long getScheduledCollectionTime() {
        return scheduledCollectionTime;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    /**
     * tipAmount starts at zero, but setTipAmount(null) can clear it, so the same zero fallback
     * applies. getOrderTotal, by contrast, may return null.
     */
    public BigDecimal getTipAmount() {
        if (tipAmount == null) {
            return BigDecimal.ZERO;
        }
        return tipAmount;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    /**
     * An eager foreign collection that ORMLite fills when the order is loaded from the database.
     * On an Order built with new it stays null until then.
     */
    public Collection<OrderItem> getBasketItems() {
        return basketItems;
    }

    public Customer getCustomer() {
        return customer;
    }

    public PaymentCard getPaymentCard() {
        return paymentCard;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public ArrayList<Status> getProductGroupStatuses() {
        return productGroupStatuses;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public int getOrderStatusId() {
        return orderStatusId;
    }

    public int getFoodStatusId() {
        return foodStatusId;
    }

    public int getDrinkStatusId() {
        return drinkStatusId;
    }

    public int getOrderID() {
        return orderid;
    }

    public Status getStatus() {
        return status;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDispatchType() {
        return dispatchType;
    }

    public boolean isActive() {
        return active;
    }

    public BigDecimal getTaxTotal() {
        return taxTotal;
    }

    public ArrayList<Fee> getFees() {
        return fees;
    }

    public BigDecimal getFeesTotal() {
        return feesTotal;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setCollectionCode(String collectionCode) {
        this.collectionCode = collectionCode;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setOrderedTime(long orderedTime) {
        this.orderedTime = orderedTime;
    }

    public void setOrderTotal(BigDecimal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setScheduledCollectionTime(long scheduledCollectionTime) {
        this.scheduledCollectionTime = scheduledCollectionTime;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setPaymentCard(PaymentCard paymentCard) {
        this.paymentCard = paymentCard;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOrderID(int orderId) {
        // Intentionally does not store the value.
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setOrderStatus(OrderStatus status) {
        orderStatus = status;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setOrderStatusId(int orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

    public void setFoodStatusId(int foodStatusId) {
        this.foodStatusId = foodStatusId;
    }

    public void setDrinkStatusId(int drinkStatusId) {
        this.drinkStatusId = drinkStatusId;
    }

    public void setDispatchType(String dispatchType) {
        this.dispatchType = dispatchType;
    }

    public void setTaxTotal(BigDecimal taxTotal) {
        this.taxTotal = taxTotal;
    }

    public void setTipAmount(BigDecimal tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Adds an Item, containing all modifiers to an order
     */
    public static boolean addItemsToOrder(Venue venue, OrderItem item) {
        // The modifiers are copied into a new list up front. getModifiers() must not return null,
        // since the ArrayList constructor throws NullPointerException on it.
        List<ProductModifier> mods = new ArrayList<>(item.getModifiers());
        // Any exception in the lookups, deletes or inserts is caught below and becomes a false
        // return. Writes already made before the failure, such as a newly created order, are not
        // undone here.
        try {
            Order order = null;

            // Is there an order for this venue?
            if (OrderDb.getDAO().queryBuilder()
                    .where()
                    .eq("venueId", venue.getId())
                    .countOf() > 0) {
                order = OrderDb.getDAO().queryBuilder()
                        .where()
                        .eq("venueId", venue.getId())
                        .queryForFirst();

                // An order whose status id is 4 or more cannot take new items: its row is deleted
                // by id and order is reset, so the next block creates a fresh one.
                if (order.getOrderStatusId() >= 4) {
                    NortatoLog.w(Order.class, "Cannot add products to completed order");
                    NortatoLog.w(Order.class, "Removing order. Generating new");
                    DeleteBuilder<Order, Integer> deleteBuilder = OrderDb.getDAO().deleteBuilder();
                    deleteBuilder.where()
                            .eq("id", order.getId());
                    deleteBuilder.delete();
                    order = null;
                }
            }

            // Create an order object for this venue
            if (order == null) {
                // A new order takes its venue id and currency from the venue. The dispatch type
                // stays null unless delivery mode is active.
                order = new Order();
                order.setVenueId(venue.getId());
                order.setCurrencyCode(venue.getCurrencyCode());

                if (DeliveryAddress.isDeliveryModeActive()) {
                    order.setDispatchType("DELIVER_ADDRESS");
                }
                // create() inserts the row and assigns the generated id, which the item's foreign
                // key and the order_id query below rely on.
                OrderDb.getDAO().create(order);
            }

            // Set the item's parent
            item.setOrder(order);

            // Is there an existing orderItem with same product?
            List<OrderItem> previousItems = OrderItemDb.getDAO().queryBuilder()
                    .where()
                    .eq("product_id", item.getProduct())
                    .and()
                    .eq("order_id", order)
                    .query();

            NortatoLog.d(Order.class, "Found " + previousItems.size() + " instances of product");
            // Records whether an existing line absorbed the new quantity; if it stays false, a new
            // line is saved instead.
            boolean handled = false;
            if (previousItems.size() > 0 && mods != null) {
                for (OrderItem oi : previousItems) {
                    // A previous line matches when it has as many modifiers as the new item and
                    // each of its product modifiers is among mods. Its quantity then rises by the
                    // new item's quantity, so an existing 2 plus a new 1 gives 3. Every matching
                    // line is updated, and a line with no modifiers matches an item with none
                    // because both sizes are 0.
                    if (oi.getItemModifiers().size() == mods.size() && matchMods(oi.getItemModifiers(), mods)) {
                        UpdateBuilder<OrderItem, Integer> updateBuilder = OrderItemDb.getDAO().updateBuilder();
                        updateBuilder.where()
                                .eq("id", oi.getId());
                        updateBuilder.updateColumnValue("quantity", oi.getQuantity() + item.getQuantity());
                        updateBuilder.update();
                        handled = true;
                    }
                }
            } else if (previousItems.size() > 0 && mods == null) {
                if (previousItems.size() > 1) {
                    NortatoLog.w(Order.class, "previousItems.size() was expected to be 1 but was actually " + previousItems.size());
                } else {
                    NortatoLog.d(Order.class, "previousItems.size() working as expected");
                }
                for (OrderItem oi : previousItems) {
                    UpdateBuilder<OrderItem, Integer> updateBuilder = OrderItemDb.getDAO().updateBuilder();
                    updateBuilder.where()
                            .eq("id", oi.getId());
                    updateBuilder.updateColumnValue("quantity", oi.getQuantity() + item.getQuantity());
                    updateBuilder.update();
                    handled = true;
                }
            }
            // The OrderItem is written first so that it has an id before each ItemModifier points
            // at it.
            if (!handled) {
                // Save our OrderItem
                OrderItemDb.getDAO().createOrUpdate(item);

                // Do we have modifiers
                if (mods != null) {
                    Dao<ItemModifier, Integer> itemModifierDao = ItemModifierDb.getDAO();
                    for (ProductModifier m : mods) {
                        ItemModifier itemModifier = new ItemModifier();
                        itemModifier.setProductModifier(m);
                        itemModifier.setOrderItem(item);
                        // Records the modifier's price at the moment the item is added, on the
                        // ItemModifier itself.
                        itemModifier.setPrice(m.getPrice());
                        itemModifierDao.create(itemModifier);
                    }
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks that every item modifier's product modifier is contained in mods
     */
    private static boolean matchMods(Collection<ItemModifier> itemModifiers, List<ProductModifier> mods) {
        // Compares by product modifier id with a nested scan for each item modifier; an empty
        // itemModifiers returns true at once. Extra entries in mods are never looked at here,
        // which is why the caller also compares sizes.
        for (ItemModifier e : itemModifiers) {
            ProductModifier p = e.getProductModifier();
            boolean match = false;
            for (ProductModifier pm : mods) {
                if (p.getId() == pm.getId()) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for "CASH" or "CARD"; a null or any other payment type gives false.
     */
    public boolean isUnPaid() {
        // The comparison is exact and case-sensitive, so "Cash" or "card" give false.
        return paymentType != null ? paymentType.equals("CASH") || paymentType.equals("CARD") : false;
    }

    /**
     * Static nested value holder for one fee from JSON. Its fields are set only by the
     * two-argument constructor or by Gson reflection, and it has no setters.
     */
    public static class Fee {

        private String description;
        private BigDecimal amount;

        public Fee() {

        }

        public Fee(String description, BigDecimal amount) {
            this.description = description;
            this.amount = amount;
        }

        public String getDescription() {
            return description;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }

    public class Status {

        private int statusid;
        private int staffid;
        private int groupid;
        private String status_code;
        private String group_desc;

        Status() {

        }

        public int getStatusid() {
            return statusid;
        }

        public void setStatusid(int statusid) {
            this.statusid = statusid;
        }

        public int getStaffid() {
            return staffid;
        }

        public void setStaffid(int staffid) {
            this.staffid = staffid;
        }

        public int getGroupid() {
            return groupid;
        }

        public void setGroupid(int groupid) {
            this.groupid = groupid;
        }

        public String getStatusCode() {
            return status_code;
        }

        public void setStatusCode(String statusCode) {
            this.status_code = statusCode;
        }

        public String getGroupDesc() {
            return group_desc;
        }

        public void setGroupDesc(String groupDesc) {
            this.group_desc = groupDesc;
        }
    }
}
