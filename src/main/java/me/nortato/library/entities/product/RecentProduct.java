package me.nortato.library.entities.product;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product the customer ordered before at a venue, ranked by popularity for the "Recent" list.
 */
@DatabaseTable(tableName = "recent_products")
public class RecentProduct {

    /**
     * Generated, so nothing here stops the same product appearing in several rows.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(index = true)
    private int venueId;

    @DatabaseField
    private int popularity;

    /**
     * Only the product's id is stored. Read back, the Product holds just that id.
     */
    @DatabaseField(foreign = true)
    private Product product;

    public RecentProduct() {
        // required for ORMLite
    }

    public RecentProduct(Product product, int venueId, int popularity) {
        this.product = product;
        this.venueId = venueId;
        this.popularity = popularity;
    }

    public int getId() {
        return id;
    }

    public int getVenueId() {
        return venueId;
    }

    public int getPopularity() {
        return popularity;
    }

    public Product getProduct() {
        return product;
    }
}
