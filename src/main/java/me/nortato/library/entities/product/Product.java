/*
 * Maps a menu product to the products table and reads it from JSON. The product's modifiers arrive
 * nested in that JSON but are not a column, so a product loaded from the database has only
 * whatever list was set on it. hasActiveProductModifiers scans that list, and IdAdapter lets order
 * items refer to a product by its id alone.
 */
package me.nortato.library.entities.product;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product on a venue's menu. id is the venue-product id (the key ProductModifier.venueProductId
 * points to); productid is the server's generic product id.
 */
@DatabaseTable(tableName = "products")
public class Product {

    /**
     * Not generated: the venue-product id from the server is the row key.
     */
    @DatabaseField(id = true)
    private int id;

    @SerializedName("productid")
    @DatabaseField(columnName = "productid")
    private int productId;

    @DatabaseField
    private String name;

    @DatabaseField
    private String desc;

    @SerializedName("image_url")
    @DatabaseField
    private String imageUrl;

    @SerializedName("venue_id")
    @DatabaseField(index = true)
    private int venueId;

    @DatabaseField
    private boolean active;

    @DatabaseField
    private int popularity;

    /**
     * May be null when the JSON has no price; unlike ProductModifier.getPrice, getPrice here
     * returns the null as it is.
     */
    @DatabaseField
    private BigDecimal price;

    /**
     * Missing boolean keys leave the field false, so a product whose JSON lacks "in_stock" or
     * "orders_accepted" reads as out of stock or not accepting orders.
     */
    @SerializedName("in_stock")
    @DatabaseField
    private boolean inStock;

    @SerializedName("orders_accepted")
    @DatabaseField
    private boolean ordersAccepted;

    /**
     * The server's category id as received; ProductDb overwrites it with the Cantor-paired id.
     */
    @SerializedName("product_category_id")
    @DatabaseField(index = true)
    private long productCategoryId;

    /**
     * With foreignAutoRefresh, ORMLite loads the referenced ProductCategory row when the product
     * is read, so getCategory returns filled fields rather than only an id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ProductCategory category;

    /**
     * hasBottle and hasGlass have no SerializedName and are normally filled through their setters
     * before storing.
     */
    @DatabaseField
    private boolean hasBottle;

    @DatabaseField
    private boolean hasGlass;

    /**
     * No DatabaseField, so the list is not stored with the product and is null after a database
     * read until setProductModifiers is called.
     */
    @SerializedName("product_modifiers")
    private List<ProductModifier> productModifiers;

    public Product() {
        // required for ORMLite and Gson
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getVenueId() {
        return venueId;
    }

    public boolean isActive() {
        return active;
    }

    public int getPopularity() {
        return popularity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public boolean isInStock() {
        return inStock;
    }

    public boolean isOrdersAccepted() {
        return ordersAccepted;
    }

    public long getProductCategoryId() {
        return productCategoryId;
    }

    /**
     * Takes a long because a Cantor pair of two ints can pass the int range, e.g. pairing 50000
     * with 50000 gives 100000*100001/2 + 50000 = 5000100000.
     */
    public void setProductCategoryId(long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public ProductCategory getCategory() {
        return category;
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
    }

    public boolean hasBottle() {
        return hasBottle;
    }

    public void setHasBottle(boolean hasBottle) {
        this.hasBottle = hasBottle;
    }

    public boolean hasGlass() {
        return hasGlass;
    }

    public void setHasGlass(boolean hasGlass) {
        this.hasGlass = hasGlass;
    }

    public List<ProductModifier> getProductModifiers() {
        return productModifiers;
    }

    public void setProductModifiers(List<ProductModifier> productModifiers) {
        this.productModifiers = productModifiers;
    }

    /**
     * Returns false for a null list, an empty list, or a list with no active modifier, and stops
     * at the first active one. ProductModifier.active starts true, so a modifier whose JSON has no
     * "active" key counts as active.
     */
    public boolean hasActiveProductModifiers() {
        if (productModifiers != null) {
            for (ProductModifier modifier : productModifiers) {
                if (modifier.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes a product as its id alone and reads an id back into a product holding only that id,
     * for the "product_id" key of order items.
     */
    public static class IdAdapter extends TypeAdapter<Product> {

        @Override
        public void write(JsonWriter out, Product product) throws IOException {
            // A null product is written as JSON null, so the key stays present.
            if (product == null) {
                out.nullValue();
            } else {
                // Only the id is written; every other field of the product is dropped from the
                // JSON.
                out.value(product.getId());
            }
        }

        @Override
        public Product read(JsonReader in) throws IOException {
            // A JSON null has to be consumed with nextNull, or the reader stays on that token and
            // the next read fails.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // The returned product holds only the id; name, price and the other fields stay at
            // their defaults.
            Product product = new Product();
            product.setId(in.nextInt());
            return product;
        }
    }
}
