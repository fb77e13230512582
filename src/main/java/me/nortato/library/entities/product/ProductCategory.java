package me.nortato.library.entities.product;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A menu category. The id is the Cantor pair of the server category id and the venue id, so the
 * same server id at two venues gives two rows; parent_id from the server is paired the same way
 * into parentCategory when stored.
 */
@DatabaseTable(tableName = "productcategories")
public class ProductCategory {

    /**
     * A long holds the paired id. Pairing grows with the square of the sum of the two ids, so two
     * ids of 100000 each already pass int's range.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String desc;

    @DatabaseField
    private String code;

    @SerializedName("group_id")
    @DatabaseField
    private int groupId;

    @SerializedName("venue_id")
    @DatabaseField(index = true)
    private int venueId;

    /**
     * Defaults to true, so a category whose JSON has no "active" key stays active. Gson keeps
     * field initialisers because the class has a no-arg constructor.
     */
    @DatabaseField
    private boolean active = true;

    @SerializedName("sort_order")
    @DatabaseField
    private int sortOrder;

    /**
     * Holds the parent's paired id, and null for a top-level category. Auto-refresh reads the
     * parent row with each category, up to ORMLite's auto-refresh level.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ProductCategory parentCategory;

    /**
     * Server id of the parent, 0 for a top-level category; not stored.
     */
    @SerializedName("parent_id")
    private int parentId;

    public ProductCategory() {
        // required for ORMLite and Gson
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getVenueId() {
        return venueId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public boolean isActive() {
        return active;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public ProductCategory getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(ProductCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    public int getParentId() {
        return parentId;
    }
}
