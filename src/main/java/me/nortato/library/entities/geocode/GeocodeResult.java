package me.nortato.library.entities.geocode;

/**
 * City and country found for an address. The fields are never null; an unknown value is "".
 */
public class GeocodeResult {

    public String city = "";
    public String country = "";
    public String countryCode = "";

    public GeocodeResult() {
    }

    /**
     * Nulls become "" so callers can compare fields without null checks.
     */
    public GeocodeResult(String city, String country, String countryCode) {
        this.city = city == null ? "" : city;
        this.country = country == null ? "" : country;
        this.countryCode = countryCode == null ? "" : countryCode;
    }
}
