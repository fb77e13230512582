/*
 * Maps a saved card to the paymentcards table and also reads it from JSON, then derives display
 * values from the raw fields: an expiry string, a label from the brand and a drawable for the
 * brand. Brand matching ignores case, and a null, empty or unrecognised brand falls back to
 * generic values.
 */
package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;

/**
 * A saved card of the customer (Customer JSON "payment_methods"). Only the masked number is kept.
 */
@DatabaseTable(tableName = "paymentcards")
public class PaymentCard {

    /**
     * Assigned from the JSON rather than generated by ORMLite, so the server id is the row key.
     */
    @DatabaseField(id = true)
    private int id;

    /**
     * Back-reference of Customer.cards; not sent.
     */
    @DatabaseField(foreign = true, index = true)
    private Customer customer;

    @SerializedName("masked_number")
    @DatabaseField
    private String maskedCardNumber;

    /**
     * No SerializedName, so Gson reads it under "brand"; getShortName and getBrandIcon compare it
     * without regard to case.
     */
    @DatabaseField
    private String brand;

    /**
     * Month and year are ints, so a card whose JSON lacks them reads as 0 and getExpiryString
     * gives "00/0000".
     */
    @SerializedName("expiry_month")
    @DatabaseField
    private int expiryMonth;

    @SerializedName("expiry_year")
    @DatabaseField
    private int expiryYear;

    @SerializedName("name")
    @DatabaseField
    private String fullName;

    @DatabaseField
    private String line1;

    @DatabaseField
    private String city;

    @DatabaseField
    private String postcode;

    /**
     * ISO country code, e.g. "GB".
     */
    @DatabaseField
    private String country;

    public PaymentCard() {
        // required for ORMLite and Gson
    }

    public int getId() {
        return id;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * "MM/YYYY", e.g. "03/2027".
     */
    public String getExpiryString() {
        // Locale.US keeps the digits ASCII whatever the device locale. %04d only pads and does not
        // expand, so month 3 with year 27 gives "03/0027", while year 2027 gives "03/2027".
        return String.format(Locale.US, "%02d/%04d", expiryMonth, expiryYear);
    }

    public String getFullName() {
        return fullName;
    }

    public String getLine1() {
        return line1;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The card's label: its brand in words, e.g. "Visa".
     */
    public String getShortName() {
        // The null and empty checks come first so the substring calls below never see a null or
        // zero-length brand; "unknown" in any case also gets the generic label.
        if (brand == null || brand.isEmpty() || brand.equalsIgnoreCase("UNKNOWN")) {
            return "Card";
        }
        if (brand.equalsIgnoreCase("AMEX")) {
            return "American Express";
        }
        // Capitalises the first letter and lowercases the rest, e.g. "MASTERCARD" gives
        // "Mastercard"; a one-letter brand "x" gives "X" because substring(1) is empty.
        return brand.substring(0, 1).toUpperCase(Locale.US) + brand.substring(1).toLowerCase(Locale.US);
    }

    public int getBrandIcon() {
        // A switch on a null String throws NullPointerException, so null becomes "" first, which
        // lands in default; upper-casing lets "visa" or "Visa" match "VISA".
        String b = brand == null ? "" : brand.toUpperCase(Locale.US);
        switch (b) {
            case "VISA":
                return R.drawable.card_brand_visa;
            case "MASTERCARD":
                return R.drawable.card_brand_mastercard;
            case "AMEX":
                return R.drawable.card_brand_amex;
            default:
                return R.drawable.card_brand_other;
        }
    }
}
