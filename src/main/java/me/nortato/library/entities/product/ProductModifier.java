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

/**
 * An option of a product (size, extra, cooking...), grouped by its ModifierCategory.
 */
@DatabaseTable(tableName = "productmodifiers")
public class ProductModifier {

    @DatabaseField(id = true)
    private int id;

    /**
     * Equals Product.getId() of the product it belongs to.
     */
    @SerializedName("venue_product_id")
    @DatabaseField(index = true)
    private int venueProductId;

    /**
     * Defaults to true, so a modifier sent without an "active" key counts in
     * Product.hasActiveProductModifiers.
     */
    @DatabaseField
    private boolean active = true;

    /**
     * Only the product's id is stored. Without auto-refresh, a modifier read from the database has
     * a Product holding just that id.
     */
    @DatabaseField(foreign = true)
    private Product product;

    /**
     * Stored as the category's id only; setModifierCategory leaves modifierCategoryId as it is.
     */
    @DatabaseField(foreign = true)
    private ModifierCategory modifierCategory;

    @SerializedName("modifier_category_id")
    @DatabaseField
    private int modifierCategoryId;

    @SerializedName("modifier_description")
    @DatabaseField
    private String modifierDescription;

    @DatabaseField
    private BigDecimal price;

    @SerializedName("selected_by_default")
    @DatabaseField
    private boolean selectedByDefault;

    public ProductModifier() {
        // required for ORMLite and Gson
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Also sets venueProductId, so the modifier is found by its product's id.
     */
    public void setProduct(Product product) {
        this.product = product;
        // Throws on a null product. This keeps venueProductId, the indexed column that modifiers
        // are looked up by, equal to the product's id.
        this.venueProductId = product.getId();
    }

    public void setModifierCategory(ModifierCategory modifierCategory) {
        this.modifierCategory = modifierCategory;
    }

    public int getModifierCategoryId() {
        return modifierCategoryId;
    }

    public String getModifierDescription() {
        return modifierDescription;
    }

    /**
     * Never null: a modifier without a price costs nothing.
     */
    public BigDecimal getPrice() {
        return price == null ? BigDecimal.ZERO : price;
    }

    public boolean isSelectedByDefault() {
        return selectedByDefault;
    }

    /**
     * Writes a modifier as its id alone and reads an id back into a modifier holding only that
     * id, for the "product_modifier_id" key of item modifiers.
     */
    public static class IdAdapter extends TypeAdapter<ProductModifier> {

        @Override
        public void write(JsonWriter out, ProductModifier modifier) throws IOException {
            if (modifier == null) {
                out.nullValue();
            } else {
                // Writes getId() alone; a null modifier is written as JSON null.
                out.value(modifier.getId());
            }
        }

        @Override
        public ProductModifier read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Every other field keeps its default: active is true through the initialiser, and
            // getPrice gives zero.
            ProductModifier modifier = new ProductModifier();
            modifier.setId(in.nextInt());
            return modifier;
        }
    }
}
