/*
 * Fetches the global settings JSON, bypassing Volley's cache, and stores its delivery and
 * special-request flags as booleans in default shared preferences for the rest of the app to read.
 */
package me.nortato.library.http.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import me.nortato.library.NortatoApplication;
import me.nortato.library.http.HttpBase;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingsHttp extends HttpBase {

    private AppSettingsHttp () {

    }

    public static void getAppSettings() {
        String endpoint = "http://cdn.venueapp.example/settings.json";
        JsonObjectRequest request = new JsonObjectRequest(endpoint, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dealWithAppSettings(response);
            }
        }, getErrorListener("Error Loading AppSettingsHttp"));
        // With caching off, each call reflects the current server settings rather than a stored
        // copy.
        request.setShouldCache(false);
        NortatoApplication.getInstance().addToRequestQueue(request, "getAppSettings");
    }

    /**
     * Save the Global App Settings from the settings Json
     * into the appropriate SharedPreferences
     * @param results Json that the webservice returns
     */
    private static void dealWithAppSettings(JSONObject results) {
        boolean deliveryEnabled = false;
        boolean specialRequestsEnabled = false;

        // Both flags start false and parsing stops at the first missing or non-boolean key, so if
        // delivery reads true but special_requests fails, delivery is saved true and special
        // requests false.
        try {
            deliveryEnabled = results.getBoolean("delivery");
            specialRequestsEnabled = results.getBoolean("special_requests");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext());
        // Both flags are written even when parsing failed, replacing any earlier value with false.
        prefs.edit().putBoolean("pref_key_delivery", deliveryEnabled).apply();
        prefs.edit().putBoolean("pref_key_special_requests", specialRequestsEnabled).apply();
    }
}
