/*
 * Fetches the logged-in customer's reward code and hands only the code string to the caller's
 * listener.
 */
package me.nortato.library.http.customer;

import com.android.volley.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class RewardsHttp extends HttpBase {

    /**
     * The customer's reward code, or null when there is none.
     */
    public static void getRewardCode(final Response.Listener<String> listener) {
        String endpoint = getApiAddress() + "customer/reward";
        GsonRequest<JsonObject> request = new GsonRequest<>(endpoint, JsonObject.class, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The response is null when the body is empty, and get returns null when the key
                // is absent; both end as null.
                JsonElement code = response == null ? null : response.get("reward_code");
                // An explicit JSON null also yields null, so only a real value is converted to a
                // string.
                listener.onResponse(code == null || code.isJsonNull() ? null : code.getAsString());
            }
        }, getErrorListener("Error Getting Reward Code"));
        NortatoApplication.getInstance().addToRequestQueue(request, "getRewardCode");
    }
}
