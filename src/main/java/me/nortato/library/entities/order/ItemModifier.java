/*
 * Stores one modifier of an order item as an ORMLite row in itemmodifiers, keeping the price it
 * had when added. Gson writes only the exposed fields, the product modifier reference and the
 * price. The orderItem foreign column ties the row to its parent item.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

import me.nortato.library.entities.product.ProductModifier;

/**
 * A modifier as stored on an order item, with its price when it was added. JSON:
 * {"product_modifier_id", "price"}.
 */
@DatabaseTable(tableName = "itemmodifiers")
public class ItemModifier {

    /**
     * The database assigns the id on create, so it reads 0 before the row is stored.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Back-reference of OrderItem.itemModifiers; never exposed.
     */
    @DatabaseField(foreign = true, index = true)
    private OrderItem orderItem;

    /**
     * foreignAutoRefresh reloads the full ProductModifier row whenever an item modifier is read,
     * not just its id.
     */
    @Expose
    @SerializedName("product_modifier_id")
    @JsonAdapter(ProductModifier.IdAdapter.class)
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ProductModifier productModifier;

    @Expose
    @DatabaseField
    private BigDecimal price;

    public ItemModifier() {
        // required for ORMLite and Gson
    }

    public int getId() {
        return id;
    }

    /**
     * Sets the foreign column that places this row in an OrderItem's eager itemModifiers
     * collection.
     */
    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public ProductModifier getProductModifier() {
        return productModifier;
    }

    public void setProductModifier(ProductModifier productModifier) {
        this.productModifier = productModifier;
    }

    public BigDecimal getPrice() {
        // A missing price reads as zero, so summing item modifier prices never hits a null; an
        // unset price adds 0.
        return price == null ? BigDecimal.ZERO : price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
