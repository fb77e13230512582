package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Editable card data sent unencrypted when a saved card is updated (PUT customer/card/{id}):
 * {"name", "line1", "city", "postcode", "country_code", "expiry_month", "expiry_year"}. Unset
 * values stay null and are left out.
 */
public class PaymentMethod {

    private String name;

    @SerializedName("line1")
    private String street;

    private String city;

    @SerializedName("postcode")
    private String postCode;

    @SerializedName("country_code")
    private String countryCode;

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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Integer getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(Integer expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public Integer getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(Integer expiryYear) {
        this.expiryYear = expiryYear;
    }
}
