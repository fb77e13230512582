package me.nortato.library.entities.product;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A group of product modifiers with how many of them the customer picks (minimum to maximum).
 * The id is the server id.
 */
@DatabaseTable(tableName = "modifiercategories")
public class ModifierCategory {

    /**
     * Not generated; the server's id is kept as is.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String name;

    /**
     * Minimum and maximum bound how many modifiers of this category are picked. A minimum of 0
     * leaves the category optional.
     */
    @DatabaseField
    private int minimum;

    @DatabaseField
    private int maximum;

    @SerializedName("sort_order")
    @DatabaseField
    private int sortOrder;

    public ModifierCategory() {
        // required for ORMLite and Gson
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
