/*
 * Holds a customer record that ORMLite stores in the customers table and Gson maps to JSON through
 * the @SerializedName names. Two ids coexist: id is generated locally by the database, while
 * customerid holds the value that getRealCustomerID returns. A positive venueId or tableNumber
 * marks the customer as locked to a venue or a table. Cards and orders are ORMLite foreign
 * collections, while paymentMethod and push_token have no DatabaseField and so live only in memory
 * and JSON. Helper methods check the name format, resolve the profile picture to a Uri and build a
 * multi-line debug string.
 */
package me.nortato.library.entities.customer;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;

@DatabaseTable(tableName = "customers")
public class Customer {

    /**
     * Local key assigned by the database on insert; it is separate from customerid.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("venue_id")
    @DatabaseField
    private int venueId;

    @SerializedName("table_number")
    @DatabaseField
    private int tableNumber;

    @DatabaseField(columnName = "customerid")
    private int customerid;

    @DatabaseField
    private String passwordHash;

    @Expose
    @DatabaseField
    private String gender;

    @Expose
    @SerializedName("first_name")
    @DatabaseField
    private String firstName;

    @Expose
    @SerializedName("last_name")
    @DatabaseField
    private String lastName;

    @Expose
    @SerializedName("date_of_birth")
    @DatabaseField
    private String dateOfBirth;

    @Expose
    @SerializedName("email_address")
    @DatabaseField
    private String emailAddress;

    @Expose
    @SerializedName("contact_email")
    @DatabaseField
    @Nullable
    private String contactEmail;

    @Expose
    @SerializedName("contact_phone")
    @DatabaseField
    @Nullable
    private String contactPhone;

    @Expose
    @DatabaseField
    private String app_version;

    @Expose
    @DatabaseField
    private String locale;

    @DatabaseField
    @SerializedName("public_key")
    private String publicKey;

    @Expose
    @SerializedName("image_thumb_url")
    @DatabaseField
    private String imageUrl;

    @Expose
    @SerializedName("allow_comms_nortato")
    @DatabaseField
    private boolean allowCommsNortato;

    @Expose
    @SerializedName("allow_comms_venue")
    @DatabaseField
    private boolean allowCommsVenue;

    /**
     * Goes out through JSON but is never stored, as it has no DatabaseField.
     */
    @Expose
    private String push_token;

    /**
     * An ORMLite foreign collection. It can be null when it has not been loaded or set, which
     * hasCards guards against.
     */
    @SerializedName("payment_methods")
    @ForeignCollectionField
    private Collection<PaymentCard> cards;

    /**
     * Not persisted; mapped from JSON under payment_method and has no setter here.
     */
    @SerializedName("payment_method")
    private PaymentMethod paymentMethod;

    @ForeignCollectionField
    private Collection<Order> orders;

    /**
     * Reads as zero when the column holds no value, per defaultValue.
     */
    @DatabaseField(defaultValue = "0")
    private int defaultTip;

    public int getDefaultTip() {
        return defaultTip;
    }

    public int getId() {
        return id;
    }

    public int getRealCustomerID() {
        return customerid;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Plain concatenation, so a missing part prints as "null": a null first name and the last name
     * Smith give "null Smith".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    @Nullable
    public String getContactEmail() {
        return contactEmail;
    }

    @Nullable
    public String getContactPhone() {
        return contactPhone;
    }

    public boolean isAllowCommsNortato() {
        return allowCommsNortato;
    }

    public boolean isAllowCommsVenue() {
        return allowCommsVenue;
    }

    public Collection<PaymentCard> getCards() {
        return cards;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setEmailAddress(String emailAddress) {
        // Email addresses are lower-cased without the device locale's rules (a Turkish device
        // would turn "I" into a dotless i). A null argument throws a NullPointerException.
        this.emailAddress = emailAddress.toLowerCase(Locale.ROOT);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setCards(Collection<PaymentCard> cards) {
        this.cards = cards;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setAppVersion(String appVersion) {
        this.app_version = appVersion;
    }

    public void setContactEmail(@Nullable String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactPhone(@Nullable String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setPushToken(String pushToken) {
        this.push_token = pushToken;
    }

    public void setAllowCommsNortato(boolean allowCommsNortato) {
        this.allowCommsNortato = allowCommsNortato;
    }

    public void setAllowCommsVenue(boolean allowCommsVenue) {
        this.allowCommsVenue = allowCommsVenue;
    }

    public boolean hasCards() {
        return (cards != null && !cards.isEmpty());
    }

    /**
     * The first name must be 2 to 35 characters drawn from ASCII letters, characters U+00C0 to
     * U+01FF, apostrophes or hyphens, so a space or a digit fails it, as in "Mary Ann". The last
     * name has all whitespace removed first and also allows digits, from 1 to 35 characters, so
     * "van der Berg" is checked as "vanderBerg" and passes. A null or empty name on either side
     * gives false.
     */
    public boolean isValidName() {
        boolean result = false;

        if (firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()) {
            String editedLastName = lastName.replaceAll("\\s", "");
            if (firstName.matches("^([\\u00c0-\\u01ffa-zA-Z'\\-]){2,35}$") &&
                    editedLastName.matches("^([\\u00c0-\\u01ffa-zA-Z0-9'\\-]){1,35}$")) {
                result = true;
            }
        }

        return result;
    }

    public boolean hasFirstName() {
        return (firstName != null && !firstName.isEmpty());
    }

    /**
     * Returns null when there is no image URL. A value starting with "/" is treated as a local
     * file path and becomes a file Uri; anything else, such as an https address, is parsed as a
     * Uri string.
     */
    public Uri getProfilePictureUri() {
        return imageUrl == null ? null :
                imageUrl.startsWith("/") ? Uri.fromFile(new File(imageUrl)) : Uri.parse(imageUrl);
    }

    /**
     * Any positive venue id counts as locked, and zero, the int default, does not; isTableLocked
     * follows the same rule for the table number.
     */
    public boolean isVenueLocked() {
        return venueId > 0;
    }

    public boolean isTableLocked() {
        return tableNumber > 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("ID: ").append(id).append(" (generated), ").append(customerid).append(" (id) \n");
        sb.append("PK: ").append(publicKey).append("\n");
        sb.append("FN: ").append(firstName).append("\n");
        sb.append("LN: ").append(lastName).append("\n");
        sb.append("GENDER: ").append(gender).append("\n");
        sb.append("EMAIL: ").append(emailAddress).append("\n");
        // Shows the login email when no separate contact email is set.
        sb.append("CONTACT EMAIL: ").append(contactEmail == null ? emailAddress : contactEmail).append("\n");
        sb.append("IMG: ").append(imageUrl == null ? "none" : imageUrl).append("\n");
        // A customer without a loaded collection shows no cards.
        sb.append("CARDS: (").append(hasCards() ? cards.size() : 0).append(")\n");

        if (hasCards()) {
            for (PaymentCard card : cards) {
                sb.append("\t CARD ").append(card.getId()).append(" - ").append(card.getMaskedCardNumber()).append("\n");
            }
        }

        return sb.toString();
    }

    public int getVenueId() {
        return venueId;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setDefaultTip(int defaultTip) {
        this.defaultTip = defaultTip;
    }
}
