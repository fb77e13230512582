/*
 * Holds the parsed Geocoding JSON and reduces its first result to a city, a country name and a
 * country code. The other results are ignored. The status field is not consulted when converting.
 */
package me.nortato.library.entities.geocode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Google Geocoding answer: {"status", "results":[{"address_components":[{"long_name",
 * "short_name", "types"}], "formatted_address"}]}.
 */
public class GoogleGeocodeResponse {

    private String status;

    private List<Result> results;

    public String getStatus() {
        return status;
    }

    /**
     * City (locality, else postal_town) and country of the first result; "" where missing.
     */
    public GeocodeResult toGeocodeResult() {
        String city = null, postalTown = null, country = null, countryCode = null;
        // Empty or absent results, or a first result with no address components, skip the loop, so
        // all four values stay null.
        if (results != null && !results.isEmpty() && results.get(0).addressComponents != null) {
            for (AddressComponent component : results.get(0).addressComponents) {
                // Components with no type list cannot be matched and are passed over.
                if (component.types == null) {
                    continue;
                }
                // The else-if chain means a component listing both locality and country counts
                // only as the city.
                if (component.types.contains("locality")) {
                    // A later locality component overwrites an earlier one, so the last match
                    // wins.
                    city = component.longName;
                } else if (component.types.contains("postal_town")) {
                    postalTown = component.longName;
                } else if (component.types.contains("country")) {
                    country = component.longName;
                    countryCode = component.shortName;
                }
            }
        }
        // Locality wins over postal_town: components [postal_town "A", locality "B"] give city
        // "B", and with no locality the city is "A"; the constructor turns any remaining null into
        // "".
        return new GeocodeResult(city != null ? city : postalTown, country, countryCode);
    }

    public static class Result {

        @SerializedName("address_components")
        private List<AddressComponent> addressComponents;
    }

    public static class AddressComponent {

        @SerializedName("long_name")
        private String longName;

        @SerializedName("short_name")
        private String shortName;

        private List<String> types;

        public String getShortName() {
            return shortName;
        }
    }
}
