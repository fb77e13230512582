/*
 * Maps one row of the orderstatuses table, pairing a numeric status id with its code string, which
 * Gson reads from "status_code".
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An order status (1 NEW, 2 STARTED, 3 READY, 4 CLOSED, ...), the target of Order.orderStatus.
 */
@DatabaseTable(tableName = "orderstatuses")
public class OrderStatus {

    /**
     * Not generated: the id is assigned before storing, through setId or from JSON, and ORMLite
     * keys the row on it.
     */
    @DatabaseField(id = true)
    private int id;

    @SerializedName("status_code")
    @DatabaseField
    private String code;

    public OrderStatus() {
        // required for ORMLite
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
