/*
 * Represents a delivery address exchanged as JSON through Gson, together with process-wide static
 * flags for delivery mode, address confirmation and the current address. Instances are built with
 * chained setters, either by hand or from an Android geocoder Address through fromAddress.
 * Validation asks Utils.getAddressFieldsForCountryCode which fields the country uses and checks
 * only those, and isValid requires every checked field to pass. Gson skips the transient fields:
 * extra, property, streetNoProperty and the validity map.
 */
package me.nortato.library.entities.customer;

import android.location.Address;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import me.nortato.library.other.Utils;

public class DeliveryAddress {

    /**
     * Static and unsynchronized, so this state is shared by all callers in the process and read
     * without locking.
     */
    private static boolean isDeliveryModeActive;
    private static boolean hasAddressBeenConfirmed;

    private static DeliveryAddress currentDeliveryAddress;

    public static boolean isDeliveryModeActive() {
        return isDeliveryModeActive;
    }

    public static void setIsDeliveryModeActive(boolean isDeliveryModeActive) {
        DeliveryAddress.isDeliveryModeActive = isDeliveryModeActive;
    }

    public static boolean hasAddressBeenConfirmed() {
        return hasAddressBeenConfirmed;
    }

    public static void setHasAddressBeenConfirmed(boolean hasAddressBeenConfirmed) {
        DeliveryAddress.hasAddressBeenConfirmed = hasAddressBeenConfirmed;
    }

    public static DeliveryAddress getCurrentDeliveryAddress() {
        return currentDeliveryAddress;
    }

    public static void setCurrentDeliveryAddress(DeliveryAddress currentDeliveryAddress) {
        DeliveryAddress.currentDeliveryAddress = currentDeliveryAddress;
    }

    @SerializedName("street1")
    private String street1;

    @SerializedName("street2")
    private String street2;

    @SerializedName("city")
    private String city;

    @SerializedName("post_code")
    private String postCode;

    private transient String extra;

    @SerializedName("state")
    private String state;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("phone")
    private String phone;

    private transient String property;

    private transient String streetNoProperty;

    /**
     * Boxed, so an address without coordinates leaves them null, and Gson omits null fields by
     * default. The setters take primitives, so a coordinate is never null once set.
     */
    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("latitude")
    private Double latitude;

    /**
     * Reused by each call to getValidityMap; transient, so Gson ignores it.
     */
    private transient HashMap<String, Boolean> addressValidityMap;

    public DeliveryAddress setStreet1(String street1) {
        this.street1 = street1;
        return this;
    }

    public DeliveryAddress setStreet2(String street2) {
        this.street2 = street2;
        return this;
    }

    public DeliveryAddress setCity(String city) {
        this.city = city;
        return this;
    }

    public DeliveryAddress setPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }

    public DeliveryAddress setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public DeliveryAddress setState(String state) {
        this.state = state;
        return this;
    }

    public DeliveryAddress setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public DeliveryAddress setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public DeliveryAddress setProperty(String property) {
        this.property = property;
        return this;
    }

    public DeliveryAddress setStreetNoProperty(String streetNoProperty) {
        this.streetNoProperty = streetNoProperty;
        return this;
    }

    public DeliveryAddress setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public DeliveryAddress setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getExtra() {
        return extra;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getStreetNoProperty() {
        return streetNoProperty;
    }

    public String getProperty() {
        return property;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Fills property from the premises and streetNoProperty from the thoroughfare. street1,
     * street2, phone and the coordinates stay null, so toString on the result shows only the city
     * and post code.
     */
    public static DeliveryAddress fromAddress(Address address) {

        return new DeliveryAddress()
                .setProperty(address.getPremises())
                .setStreetNoProperty(address.getThoroughfare())
                .setCity(address.getLocality())
                .setState(address.getAdminArea())
                .setPostCode(address.getPostalCode())
                .setCountryCode(address.getCountryCode());

    }


    /**
     * Only the fields the country's layout lists are checked. The map is cached and refilled on
     * each call, so it holds only the fields of the current country code. A listed field that is
     * null is invalid.
     */
    public HashMap<String, Boolean> getValidityMap() {

        // The same map instance is returned on each call, so a caller still holding an earlier
        // result sees it change on the next call.
        if (addressValidityMap == null) {
            addressValidityMap = new HashMap<>();
        }
        addressValidityMap.clear();

        // A country code that lists none of these fields leaves the map empty, which isValid
        // treats as valid.
        ArrayList<String> addressFields = Utils.getAddressFieldsForCountryCode(countryCode);

        if (addressFields.contains("property")) {
            // The first character must be a word character (ASCII letter, digit or underscore),
            // followed by up to 30 of those, hyphens, spaces or commas: 1 to 31 characters in all.
            // "Flat 3, Block B" passes, while an empty string, a leading space or an accented
            // letter such as é fails.
            addressValidityMap.put("property",
                    property != null && property.matches("^[\\w][\\w- ,]{0,30}$"));
        }

        if (addressFields.contains("streetNoProperty")) {
            addressValidityMap.put("streetNoProperty",
                    streetNoProperty != null && streetNoProperty.matches("^[\\w][\\w- ,]{0,30}$"));
        }

        if (addressFields.contains("city")) {

            // Letters only, words may be separated by a dot and space, apostrophes, hyphens or
            // spaces; digits are rejected
            addressValidityMap.put("city",
                    city != null && city.matches("^([a-zA-Z\\u0080-\\u024F]+(?:\\. |-| |\'))*[a-zA-Z\\u0080-\\u024F]*$"));
        }

        if (addressFields.contains("postCode")) {
            // Uses the same pattern as property, so a code such as "SW1A 1AA" passes.
            addressValidityMap.put("postCode",
                    postCode != null && postCode.matches("^[\\w][\\w- ,]{0,30}$"));
        }

        if (addressFields.contains("phone")) {
            // Any non-empty text counts as a valid phone.
            addressValidityMap.put("phone",
                    phone != null && !phone.isEmpty());
        }

        return addressValidityMap;

    }


    /**
     * Refills the map through getValidityMap and fails on the first false entry; an empty map
     * passes.
     */
    public boolean isValid() {

        HashMap<String, Boolean> validityMap = getValidityMap();
        for (boolean valid : validityMap.values()) {
            if (!valid) {
                return false;
            }
        }

        return true;

    }

    @Override
    public String toString() {
        // Only street1, street2, city and postCode appear, joined by ", " with null parts skipped.
        // For example, street1 "1 High St" and city "Leeds" give "1 High St, Leeds", and an
        // address with none of them set gives an empty string.
        ArrayList<String> addressParts = new ArrayList<>();

        if (street1 != null) {
            addressParts.add(street1);
        }
        if (street2 != null) {
            addressParts.add(street2);
        }
        if (city != null) {
            addressParts.add(city);
        }
        if (postCode != null) {
            addressParts.add(postCode);
        }

        return TextUtils.join(", ", addressParts);
    }
}
