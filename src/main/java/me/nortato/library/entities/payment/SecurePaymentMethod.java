package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;

/**
 * A new card as posted (POST customer/card): number and CVV encrypted with the server's key
 * (encrypted_card, base64), the rest plain. {"key_id", "encrypted_card", "truncated_number",
 * "expiry_month", "expiry_year", "name", "line1", "city", "postcode", "country_code"}.
 */
public class SecurePaymentMethod {

    @SerializedName("key_id")
    private int keyId;

    @SerializedName("encrypted_card")
    private String encryptedCard;

    @SerializedName("truncated_number")
    private String truncatedNumber;

    @SerializedName("expiry_month")
    private int expiryMonth;

    @SerializedName("expiry_year")
    private int expiryYear;

    private String name;

    private String line1;

    private String city;

    private String postcode;

    @SerializedName("country_code")
    private String countryCode;

    public SecurePaymentMethod() {
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getEncryptedCard() {
        return encryptedCard;
    }

    public void setEncryptedCard(String encryptedCard) {
        this.encryptedCard = encryptedCard;
    }

    public String getTruncatedNumber() {
        return truncatedNumber;
    }

    public void setTruncatedNumber(String truncatedNumber) {
        this.truncatedNumber = truncatedNumber;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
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
}
