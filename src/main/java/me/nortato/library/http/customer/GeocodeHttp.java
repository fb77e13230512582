/*
 * Queues a Google Geocoding lookup for a street address, with optional postcode and country, and
 * delivers the parsed response to the listener.
 */
package me.nortato.library.http.customer;

import android.text.TextUtils;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.geocode.GoogleGeocodeResponse;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class GeocodeHttp extends HttpBase {

    /**
     * street must be non-null, since it is trimmed unconditionally and only the encoding exception
     * is caught.
     */
    public static void getGeocodeAddress(String street, String postCode, String country, Response.Listener<GoogleGeocodeResponse> listener) {
        String endPoint = "https://maps.googleapis.com/maps/api/geocode/json";
        GsonRequest<GoogleGeocodeResponse> request = new GsonRequest<>(endPoint, GoogleGeocodeResponse.class, listener,
                getErrorListener("Error Getting Google Geocode Result"));
        try {
            // Parts are URL-encoded and joined with ",+", e.g. street " 1 High St " and postcode
            // "AB1 2CD" give 1+High+St,+AB1+2CD; empty or null postcode and country are skipped.
            String param = URLEncoder.encode(street.trim(), "UTF-8");
            if (!TextUtils.isEmpty(postCode)) param += ",+" + URLEncoder.encode(postCode, "UTF-8");
            if (!TextUtils.isEmpty(country)) param += ",+" + URLEncoder.encode(country, "UTF-8");
            request.addParam("address", param);
            request.addParam("sensor", "false");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding failed, the request is still queued, without the address and sensor
        // parameters.
        NortatoApplication.getInstance().addToRequestQueue(request, "getGeocodeAddress");

    }

}
