/*
 * Turns the body of a failed Volley response into the server's error code and description for
 * callers to show or branch on.
 */
package me.nortato.library.http;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.Charset;

/**
 * The server's error body {"error_code", "error_desc"}; both are null when the request got no
 * readable answer.
 */
public class NetworkError {

    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("error_desc")
    private String errorDesc;

    public static NetworkError fromVolleyError(VolleyError error) {
        // Only a response with a body can hold the error JSON; timeouts and connection failures
        // skip straight to the empty result.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // A JSON body without these keys still parses, leaving both fields null.
                NetworkError networkError = new Gson().fromJson(new String(error.networkResponse.data, Charset.forName("UTF-8")), NetworkError.class);
                // Gson returns null for an empty body, so that case also falls through to the
                // empty instance.
                if (networkError != null) return networkError;
            } catch (RuntimeException e) {
                // not the error JSON
            }
        }
        // Callers therefore never get null and only need to check the two fields.
        return new NetworkError();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
