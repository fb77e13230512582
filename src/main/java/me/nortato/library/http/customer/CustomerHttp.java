/*
 * Static helpers build customer-related HTTP calls and hand them to the application's shared
 * queues. Most are Volley requests whose bodies are serialised with Gson or org.json; the profile
 * image upload goes through the shared OkHttp client instead. Each method only enqueues its
 * request, so results reach the caller's listener or callback later. Failures in the Volley calls
 * go to an error listener from HttpBase labelled with a message. Login bodies come from
 * createJson, which picks the payload by the user's login type.
 */
package me.nortato.library.http.customer;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Locale;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.Feedback;
import me.nortato.library.entities.customer.Genderize;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.FBLogin;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;
import me.nortato.library.other.Auth;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerHttp extends HttpBase {

    /**
     * Sends the JPEG at photoPath as the raw PUT body, signed with the customer's public key and a
     * hash of their email plus the path. A null customer falls back to the session's current
     * customer; if that is also null, the exception is caught and printed, so nothing is sent and
     * requestCallback is never called.
     */
    public static void putCustomerImage(String photoPath, Customer customer, Callback requestCallback) {
        final String endpoint = getApiAddress() + "customer/image";
        final File imageFile = new File(photoPath);
        if (customer == null) customer = NortatoSession.getCurrentCustomer();

        try {
            String publicKey = customer.getPublicKey();
            String hash = Auth.generateHash(customer.getEmailAddress(), "customer/image");

            // OkHttp streams the file when the call runs; it is not read here.
            final RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), imageFile);
            final Request request = new Request.Builder()
                    .header("public-key", publicKey)
                    .header("hash", hash)
                    .header("Accept", "application/json")
                    .header("Content-Type", "image/jpeg")
                    .url(endpoint)
                    .put(fileBody)
                    .build();
            OkHttpClient client = NortatoApplication.getInstance().getOkHttpClient();
            client.newCall(request).enqueue(requestCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the FACEBOOK type changes the path; every other type uses the plain login path, with
     * the body from createJson.
     */
    public static void postLogin(NortatoSession.LoginUser user, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = createJson(user);

        String endPoint = getApiAddress() + "login";
        if (user.getType() == NortatoSession.LoginUser.FACEBOOK) {
            endPoint += "/facebook";
        }

        JsonObjectRequest request = new JsonObjectRequest(endPoint, jsonObject, listener, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "postLogin");
    }

    /**
     * Nulls are serialised so every FBLogin field appears in the body; on error the continuation
     * also logs out of the Facebook SDK session.
     */
    public static void postFacebookLogin(FBLogin fbLogin, Response.Listener<Customer> listener) {
        Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        String json = gson.toJson(fbLogin, FBLogin.class);
        String endpoint = getApiAddress() + "login/facebook";
        GsonRequest<Customer> request = new GsonRequest<>(com.android.volley.Request.Method.POST, endpoint, Customer.class, json,
                listener, getErrorListener("Error with Facebook Login", new ErrorContinuation() {
            @Override
            public void then() {
                LoginManager.getInstance().logOut();
            }
        }));
        NortatoApplication.getInstance().addToRequestQueue(request, "postFacebookLogin");
    }

    public static void postFeedback(Feedback feedback, Response.Listener<Feedback> listener) {
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(feedback, Feedback.class);
        String endPoint = getApiAddress() + "customer/feedback";
        GsonRequest<Feedback> request = new GsonRequest<>(com.android.volley.Request.Method.POST, endPoint, Feedback.class, json,
                listener, getErrorListener("Error Posting Feedback"));
        NortatoApplication.getInstance().addToRequestQueue(request, "postFeedback");
    }

    /**
     * The email address is appended directly as the last path segment, and the body is an empty
     * JSON object.
     */
    public static void postForgotPassword(String emailAddress, Response.Listener<Void> listener) {
        String endpoint = getApiAddress() + "login/forgot/" + emailAddress;
        GsonRequest<Void> request = new GsonRequest<>(com.android.volley.Request.Method.POST, endpoint, Void.class, "{}",
                listener, getErrorListener("Error Posting Forgot Password"));
        NortatoApplication.getInstance().addToRequestQueue(request, "postForgotPassword");
    }

    public static void postCreateUser(CustomerSignup user, Response.Listener<Customer> listener) {
        // Only @Expose fields are serialised, so signup fields without that annotation never reach
        // the server.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(user, CustomerSignup.class);
        String endPoint = getApiAddress() + "customer";
        GsonRequest<Customer> gsonRequest = new GsonRequest<>(com.android.volley.Request.Method.POST, endPoint, Customer.class, json,
                listener, getErrorListener("Error Posting New Customer"));
        NortatoApplication.getInstance().addToRequestQueue(gsonRequest, "postCreateUser");
    }

    public static void updateCustomer(Customer customer, Response.Listener<Customer> listener) {
        // As in postCreateUser, only @Expose fields are sent, here as a PUT to the same customer
        // path.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(customer, Customer.class);
        String endpoint = getApiAddress() + "customer";
        GsonRequest<Customer> gsonRequest = new GsonRequest<>(com.android.volley.Request.Method.PUT, endpoint, Customer.class, json,
                listener, getErrorListener("Error Putting Customer Update"));
        NortatoApplication.getInstance().addToRequestQueue(gsonRequest, "updateCustomer");
    }

    public static void getGender(String name, Response.Listener<Genderize> listener) {
        // The name is percent-encoded and the country comes from the default locale, e.g. a UK
        // locale gives country_id=GB; a locale with no country sends an empty value.
        String endpoint = "http://api.genderize.io?name=" + Uri.encode(name) + "&country_id=" + Locale.getDefault().getCountry();
        GsonRequest<Genderize> gsonRequest = new GsonRequest<>(endpoint, Genderize.class, listener, getErrorListener("Error Getting Gender"));
        NortatoApplication.getInstance().addToRequestQueue(gsonRequest, "getGender");

    }

    private static JSONObject createJson(NortatoSession.LoginUser user) {
        String json = "";
        JSONObject jsonObject = null;

        switch (user.getType()) {
            case NortatoSession.LoginUser.EMAIL: {
                String hashedPwd = Auth.getPasswordHash(user.getPassword());
                JSONObject credentials = new JSONObject();
                try {
                    credentials.put("password", hashedPwd);
                    credentials.put("email_address", user.getEmail().toLowerCase(Locale.ROOT));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both branches yield a string so they can share the single parse below.
                json = credentials.toString();
                break;
            }
            case NortatoSession.LoginUser.FACEBOOK: {
                Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
                json = gson.toJson(user.getFBLogin(), FBLogin.class);
                break;
            }
            default: break;
        }

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }

}
