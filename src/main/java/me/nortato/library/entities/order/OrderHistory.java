package me.nortato.library.entities.order;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

/**
 * A past order as the history lists it. JSON: {"id", "code", "venue" (name), "time" (ms),
 * "payment", "currency"}.
 */
@DatabaseTable(tableName = "orderhistory")
public class OrderHistory {

    /**
     * The server's order id, not generated, so storing the same order again targets the same row.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String code;

    @DatabaseField
    private String venue;

    /**
     * Indexed for queries on time.
     */
    @DatabaseField(index = true)
    private long time;

    @DatabaseField
    private BigDecimal payment;

    @DatabaseField
    private String currency;

    public OrderHistory() {
        // required for ORMLite and Gson
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getVenue() {
        return venue;
    }

    public long getTime() {
        return time;
    }

    public BigDecimal getPayment() {
        return payment;
    }

    public String getCurrency() {
        return currency;
    }
}
