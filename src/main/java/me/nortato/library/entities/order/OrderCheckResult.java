package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;

/**
 * Outcome of checking an order before payment: OK, venue closed, or products unavailable (with
 * their names for display).
 */
public class OrderCheckResult {

    public static final int OK = 0;
    public static final int VENUE_CLOSED = 1;
    public static final int PRODUCTS_UNAVAILABLE = 2;

    /**
     * One of the constants above; a response without "result" reads as 0, which is OK.
     */
    private int result;

    /**
     * A single string, ready for display.
     */
    @SerializedName("unavailable_products")
    private String unavailableProducts;

    public OrderCheckResult() {
    }

    public OrderCheckResult(int result, String unavailableProducts) {
        this.result = result;
        this.unavailableProducts = unavailableProducts;
    }

    public int getResult() {
        return result;
    }

    public String getUnavailableProducts() {
        return unavailableProducts;
    }
}
