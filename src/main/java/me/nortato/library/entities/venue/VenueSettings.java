/*
 * Holds three per-venue settings read by Gson, with getters only. Venue.getSettings returns a
 * default instance when the venue JSON has none, and all three values then read as zero or false.
 */
package me.nortato.library.entities.venue;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Per-venue settings: {"minimum_order_total", "barcode_collection", "tips_allowed"}.
 */
public class VenueSettings {

    @SerializedName("minimum_order_total")
    private BigDecimal minimumOrderTotal;

    @SerializedName("barcode_collection")
    private boolean barcodeCollection;

    @SerializedName("tips_allowed")
    private boolean tipsAllowed;

    public VenueSettings() {
    }

    /**
     * Never null; zero means no minimum.
     */
    public BigDecimal getMinimumOrderTotal() {
        // A missing key leaves the field null, which becomes BigDecimal.ZERO, so callers can
        // compare an order total against it without a null check.
        return minimumOrderTotal == null ? BigDecimal.ZERO : minimumOrderTotal;
    }

    public boolean isBarcodeCollection() {
        return barcodeCollection;
    }

    public boolean isTipsAllowed() {
        return tipsAllowed;
    }
}
