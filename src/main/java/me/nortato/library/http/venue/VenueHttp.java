/*
 * The static methods each build one GsonRequest against a venue endpoint under the current API
 * address and queue it with its own tag. The status and recommend calls unwrap or ignore the JSON,
 * and the rest parse straight into venue, menu or product types. Optional query parameters are
 * added only when given. Most methods leave failures to the caller's error listener.
 * updateVenueStatus and recommendVenue only log them.
 */
package me.nortato.library.http.venue;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class VenueHttp extends HttpBase {

    /**
     * The menu payload of GET venue/{id}/menu.
     */
    public static class Menu {
        @SerializedName("venue")
        public Venue venue;
        @SerializedName("categories")
        public ProductCategory[] categories;
        @SerializedName("modifier_categories")
        public ModifierCategory[] modifierCategories;
        @SerializedName("products")
        public Product[] products;
    }

    /**
     * Fetches the venue's status ("OPEN" or "CLOSED") and passes it on; errors are only logged.
     */
    public static void updateVenueStatus(Venue venue, final Callback<String> callback) {
        // Needs a non-null venue; on failure the error is logged and the callback is never called.
        getVenueStatus(venue.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String status) {
                callback.next(status);
            }
        }, getErrorListener("Error Getting Venue Status"));
    }

    public static void getVenueStatus(int venueId, final Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "venue/" + venueId + "/status";
        GsonRequest<JsonObject> request = new GsonRequest<>(endpoint, JsonObject.class, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Handles both an empty body, which gives a null response, and a missing status
                // key.
                JsonElement status = response == null ? null : response.get("status");
                // A JSON null status also becomes null, so listeners must accept null as well as a
                // status string.
                listener.onResponse(status == null || status.isJsonNull() ? null : status.getAsString());
            }
        }, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "getVenueStatus");
    }

    public static void recommendVenue(int venueId) {
        String endpoint = getApiAddress() + "venue/" + venueId + "/recommend";
        // POST with an empty JSON object; the response is not parsed and the listener does
        // nothing.
        GsonRequest<Void> request = new GsonRequest<>(Request.Method.POST, endpoint, Void.class, "{}", new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
            }
        }, getErrorListener("Error Recommending Venue"));
        NortatoApplication.getInstance().addToRequestQueue(request, "recommendVenue");
    }

    public static void getVenue(int venueId, Response.Listener<Venue> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "venue/" + venueId;
        GsonRequest<Venue> request = new GsonRequest<>(endpoint, Venue.class, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "getVenue");
    }

    /**
     * The venues, nearest first when a location is given.
     */
    public static void getVenues(Double latitude, Double longitude, Response.Listener<Venue[]> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "venue";
        GsonRequest<Venue[]> request = new GsonRequest<>(endpoint, Venue[].class, listener, errorListener);
        // Both coordinates must be present; if either is null, neither is sent.
        if (latitude != null && longitude != null) {
            // Example: 51.5 and -0.12 give "venue?latitude=51.5&longitude=-0.12".
            request.addParam("latitude", String.valueOf(latitude));
            request.addParam("longitude", String.valueOf(longitude));
        }
        NortatoApplication.getInstance().addToRequestQueue(request, "getVenues");
    }

    public static void getMenu(int venueId, Response.Listener<Menu> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "venue/" + venueId + "/menu";
        // The whole menu arrives in one response and is parsed into the Menu class above.
        GsonRequest<Menu> request = new GsonRequest<>(endpoint, Menu.class, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "getMenu");
    }

    /**
     * The venue's products, or with a group those of the group (4 = the customer's recent ones)
     * with their modifiers.
     */
    public static void getProducts(int venueId, Integer group, Response.Listener<Product[]> listener, Response.ErrorListener errorListener) {
        String endpoint = getApiAddress() + "venue/" + venueId + "/products";
        GsonRequest<Product[]> request = new GsonRequest<>(endpoint, Product[].class, listener, errorListener);
        // With a null group no parameter is sent; group 4 gives "products?group=4".
        if (group != null) request.addParam("group", String.valueOf(group));
        NortatoApplication.getInstance().addToRequestQueue(request, "getProducts");
    }
}
