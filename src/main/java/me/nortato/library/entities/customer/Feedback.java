/*
 * Carries one feedback message to the server as JSON. Gson fills the object from the echoed answer
 * through the no-argument constructor. Setters alone fill comment and customerId.
 */
package me.nortato.library.entities.customer;

import com.google.gson.annotations.SerializedName;

/**
 * Feedback sent from the feedback screen: {"app_version", "email_address", "name", "comment",
 * "customer_id"}; the server echoes it back.
 */
public class Feedback {

    /**
     * SerializedName maps the camel-case field to the snake-case JSON key.
     */
    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("email_address")
    private String emailAddress;

    private String name;

    private String comment;

    /**
     * A primitive int, so an unset customer id is sent as 0 rather than left out.
     */
    @SerializedName("customer_id")
    private int customerId;

    public Feedback() {
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
}
