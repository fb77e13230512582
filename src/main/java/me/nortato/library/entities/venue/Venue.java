/*
 * Holds a venue read from JSON by Gson, plus one static slot for the venue being ordered from, set
 * and read through setCurrentVenue and getCurrentVenue. Most members are plain getters.
 * getSettings creates default settings on its first call, doesntAcceptOrders inverts the orders
 * flag, and generateTweet builds share text from the name and the Facebook username.
 */
package me.nortato.library.entities.venue;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.nortato.library.entities.product.ProductGroup;

/**
 * A venue as the server sends it. Not stored in the database: the venue being ordered from is held
 * in memory as the current venue.
 */
public class Venue {

    /**
     * Static, so it is shared across the whole process; it is null until setCurrentVenue is first
     * called, and each call replaces it outright, including with null.
     */
    private static Venue sCurrentVenue;

    private int id;

    private String name;

    /**
     * "OPEN" or "CLOSED".
     */
    private String status;

    /**
     * Left false when the key is missing, so doesntAcceptOrders then returns true.
     */
    @SerializedName("orders_accepted")
    private boolean ordersAccepted;

    @SerializedName("currency_code")
    private String currencyCode;

    /**
     * No SerializedName, so Gson reads it from the key "time_zone", which the field name matches;
     * getTimeZone exposes it.
     */
    private String time_zone;

    @SerializedName("image_thumb_url")
    private String imageThumbUrl;

    @SerializedName("facebook_username")
    private String facebookUsername;

    private double latitude;

    private double longitude;

    /**
     * Null when the key is absent; the getters return the held list itself, so changes to it show
     * on this venue.
     */
    @SerializedName("payment_types")
    private List<String> paymentTypes;

    @SerializedName("product_groups")
    private List<ProductGroup> productGroups;

    /**
     * "EAT", "DRINK", "DEALS" or "RECENT".
     */
    @SerializedName("default_product_group")
    private String venueDefaultProductGroup;

    @SerializedName("collection_allowed")
    private boolean collectionAllowed;

    @SerializedName("table_service_allowed")
    private boolean tableServiceAllowed;

    @SerializedName("delivery_allowed")
    private boolean deliveryAllowed;

    @SerializedName("scheduling_allowed")
    private boolean schedulingAllowed;

    private VenueSettings settings;

    public Venue() {
    }

    public static Venue getCurrentVenue() {
        return sCurrentVenue;
    }

    public static void setCurrentVenue(Venue venue) {
        sCurrentVenue = venue;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean doesntAcceptOrders() {
        return !ordersAccepted;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTimeZone() {
        return time_zone;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getFacebookUsername() {
        return facebookUsername;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<String> getPaymentTypes() {
        return paymentTypes;
    }

    public List<ProductGroup> getProductGroups() {
        return productGroups;
    }

    public String getVenueDefaultProductGroup() {
        return venueDefaultProductGroup;
    }

    public boolean isCollectionAllowed() {
        return collectionAllowed;
    }

    public boolean isTableServiceAllowed() {
        return tableServiceAllowed;
    }

    public boolean isDeliveryAllowed() {
        return deliveryAllowed;
    }

    public boolean isSchedulingAllowed() {
        return schedulingAllowed;
    }

    /**
     * Never null: a venue sent without settings has the defaults (no minimum, no barcode, no tips).
     */
    public VenueSettings getSettings() {
        // Created once and kept, so later calls return the same instance. With no "settings" key,
        // getSettings().getMinimumOrderTotal() is zero and the barcode and tips flags are false.
        if (settings == null) {
            settings = new VenueSettings();
        }
        return settings;
    }

    public String generateTweet() {
        // For name "Blue Bar" and username "bluebar" this gives "Ordering at Blue Bar
        // (facebook.com/bluebar)"; a null username leaves out the bracket, while an empty one
        // still adds "(facebook.com/)".
        return "Ordering at " + name + (facebookUsername == null ? "" : " (facebook.com/" + facebookUsername + ")");
    }
}
