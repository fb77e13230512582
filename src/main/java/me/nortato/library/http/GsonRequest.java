/*
 * Query parameters are appended to the URL when Volley asks for it. The headers are built on each
 * call from whoever is logged in at that moment. The body is the raw JSON string given to the
 * constructor. A response is parsed into the target class, and an empty or Void response is
 * delivered as null. Decoding and JSON syntax failures become a ParseError for the error listener.
 * Successful results go to the listener passed in.
 */
package me.nortato.library.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;

/**
 * Volley request with a JSON body, parsed into clazz with Gson. API requests of a logged-in
 * customer carry the public-key and hash headers.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final String jsonBody;
    private final Response.Listener<T> listener;
    /**
     * Insertion order is kept, so parameters appear in the URL in the order they were added;
     * re-adding a key replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public GsonRequest(int method, String url, Class<T> clazz, String jsonBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.jsonBody = jsonBody;
        this.listener = listener;
        // Responses are never cached, so every request reaches the server.
        setShouldCache(false);
    }

    /**
     * A GET with a null body, so getBody returns null and no body is sent.
     */
    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, null, listener, errorListener);
    }

    /**
     * Adds a query parameter; the value is sent as given (callers encode it).
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        // With no parameters the URL is returned unchanged.
        if (params.isEmpty()) return url;
        StringBuilder builder = new StringBuilder(url);
        // Example: "<api>venue" with latitude=51.5 and longitude=-0.12 becomes
        // "<api>venue?latitude=51.5&longitude=-0.12"; a URL that already holds "?" gets
        // "&latitude=…" instead.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        return builder.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        Customer customer = NortatoSession.getCurrentCustomer();
        String apiAddress = HttpBase.getApiAddress();
        // Uses the URL without the added parameters; the query part is stripped before hashing
        // anyway.
        String url = super.getUrl();
        // Keys are only sent to URLs under the current environment's API address, and only when a
        // customer with a public key is logged in.
        if (customer != null && customer.getPublicKey() != null && url.startsWith(apiAddress)) {
            // Example: "<api>venue/5/products?group=4" gives the path "venue/5/products", which is
            // what the hash is computed over.
            String path = url.substring(apiAddress.length());
            if (path.contains("?")) path = path.substring(0, path.indexOf('?'));
            headers.put("public-key", customer.getPublicKey());
            headers.put("hash", Auth.generateHash(customer.getEmailAddress(), path));
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body means no body is sent, as for GET and DELETE.
            return jsonBody == null ? null : jsonBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Void is never reflected into (Gson cannot build java.lang.Void on newer JDKs).
            if (clazz == Void.class || response.data == null || response.data.length == 0) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            // The charset comes from the response's Content-Type header and falls back to UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // A body of only whitespace is also delivered as null rather than handed to Gson.
            if (json.trim().isEmpty()) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this only for successful parses; errors go to the error listener given to
        // the super constructor.
        listener.onResponse(response);
    }
}
