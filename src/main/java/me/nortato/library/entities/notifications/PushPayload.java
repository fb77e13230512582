/*
 * Gson fills this read-only object from a push message's JSON. Each field takes the key given in
 * its SerializedName, or its own name. No setters exist.
 */
package me.nortato.library.entities.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON of a push message ("extra"): {"push_type" (a Constants.PushType name), "order_id",
 * "venue_id", "title", "icon_name", "button_title"}.
 */
public class PushPayload {

    @SerializedName("push_type")
    private String pushType;

    /**
     * Primitive ints read as 0 when the key is absent from the JSON, as for a push with no order.
     */
    @SerializedName("order_id")
    private int orderId;

    @SerializedName("venue_id")
    private int venueId;

    private String title;

    @SerializedName("icon_name")
    private String iconName;

    @SerializedName("button_title")
    private String buttonTitle;

    public PushPayload() {
    }

    public String getPushType() {
        return pushType;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getVenueId() {
        return venueId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
}
