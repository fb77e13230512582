package me.nortato.library.entities.product;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product group of a venue: 1 food, 2 drink, 3 deals, 4 recent.
 */
@DatabaseTable(tableName = "productgroups")
public class ProductGroup {

    /**
     * Not generated: the id is the group number, 1 to 4.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    public ProductGroup() {
        // required for ORMLite and Gson
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
