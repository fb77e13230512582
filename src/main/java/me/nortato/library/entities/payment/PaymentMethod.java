/*
 * Holds the editable card fields as a Gson request body. Every value has a setter, but only the
 * text fields have getters, so the expiry can be set and not read here. SecurePaymentMethod
 * extends it, so a new card sends these same keys beside its encrypted part.
 */
package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Editable card data sent unencrypted when a saved card is updated (PUT customer/card/{id}):
 * {"name", "line1", "city", "postcode", "country_code", "expiry_month", "expiry_year"}. Unset
 * values stay null and are left out.
 */
public class PaymentMethod {

    /**
     * name, line1, city and postcode carry no SerializedName, so Gson uses the field names as the
     * JSON keys; renaming one of these fields changes the key the server receives.
     */
    private String name;

    private String line1;

    private String city;

    private String postcode;

    @SerializedName("country_code")
    private String countryCode;

    /**
     * Integer rather than int, so an expiry that is never set stays null instead of being sent as
     * 0.
     */
    @SerializedName("expiry_month")
    private Integer expiryMonth;

    @SerializedName("expiry_year")
    private Integer expiryYear;

    public PaymentMethod() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setExpiryMonth(Integer expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(Integer expiryYear) {
        this.expiryYear = expiryYear;
    }
}
