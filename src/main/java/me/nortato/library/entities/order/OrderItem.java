package me.nortato.library.entities.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;

/**
 * A line of an order: a product, its quantity and its modifiers. JSON (inside "order_items"):
 * {"product_id", "quantity", "modifiers":[ItemModifier]}.
 */
@DatabaseTable(tableName = "orderitems")
public class OrderItem {

    @DatabaseField(generatedId = true)
    private int id;

    @Expose
    @DatabaseField
    private int quantity;

    @Expose
    @SerializedName("product_id")
    @JsonAdapter(Product.IdAdapter.class)
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private Product product;

    /**
     * Back-reference of Order.basketItems; never exposed, or Gson would recurse.
     */
    @DatabaseField(foreign = true, index = true)
    private Order order;

    @Expose
    @SerializedName("modifiers")
    @ForeignCollectionField(eager = true)
    private Collection<ItemModifier> itemModifiers;

    /**
     * Modifiers chosen on screen and not yet saved; Order.addItemsToOrder stores them as
     * ItemModifiers.
     */
    private transient List<ProductModifier> modifiers = new ArrayList<>();

    public OrderItem() {
        // required for ORMLite and Gson
    }

    /**
     * A new line starts at quantity one.
     */
    public OrderItem(Product product) {
        this.product = product;
        this.quantity = 1;
    }

    public int getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void addQuantity() {
        quantity++;
    }

    /**
     * No floor here; the caller decides what happens at zero.
     */
    public void subQuantity() {
        quantity--;
    }

    public Product getProduct() {
        return product;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Collection<ItemModifier> getItemModifiers() {
        return itemModifiers;
    }

    public Collection<ProductModifier> getModifiers() {
        return modifiers;
    }

    /**
     * Adds to any modifiers chosen before; nothing is removed.
     */
    public void addAllModifiers(Collection<? extends ProductModifier> productModifiers) {
        modifiers.addAll(productModifiers);
    }

    /**
     * Unit price: the product price plus the stored modifier prices for a saved item, or plus the
     * chosen modifiers' prices for an item not saved yet.
     */
    public BigDecimal getPriceIncludingModifiers() {
        // A missing product or product price counts as zero rather than failing.
        BigDecimal price = product == null || product.getPrice() == null ? BigDecimal.ZERO : product.getPrice();
        // Stored modifiers win once any exist, and the chosen list is used only while none are
        // stored. E.g. 3.50 plus modifiers 0.50 and 0.25 gives 4.25 per unit; quantity is not
        // applied.
        if (itemModifiers != null && !itemModifiers.isEmpty()) {
            for (ItemModifier itemModifier : itemModifiers) {
                price = price.add(itemModifier.getPrice());
            }
        } else {
            for (ProductModifier modifier : modifiers) {
                price = price.add(modifier.getPrice());
            }
        }
        return price;
    }
}
