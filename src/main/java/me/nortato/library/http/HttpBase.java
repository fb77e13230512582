package me.nortato.library.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

/**
 * Base of the Http classes: the API address of the current environment and error listeners that
 * only log.
 */
public class HttpBase {

    /**
     * The API base URL of the current environment, ending with "/".
     */
    protected static String getApiAddress() {
        return Utils.getEnvironment().getApiAddress();
    }

    /**
     * Logs only; the caller gets no notice of the failure.
     */
    protected static Response.ErrorListener getErrorListener(final String message) {
        return getErrorListener(message, null);
    }

    /**
     * A continuation, when not null, runs after the log line.
     */
    protected static Response.ErrorListener getErrorListener(final String message, final ErrorContinuation continuation) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NortatoLog.e(HttpBase.class, message + ": " + describe(error));
                if (continuation != null) continuation.then();
            }
        };
    }

    /**
     * Log text: "unknown error" for null, the error's toString with no server response, else
     * status and body, e.g. "404 {...}".
     */
    static String describe(VolleyError error) {
        if (error == null) return "unknown error";
        if (error.networkResponse == null) return error.toString();
        return error.networkResponse.statusCode + " " + new String(error.networkResponse.data == null ? new byte[0] : error.networkResponse.data);
    }

    /**
     * No-argument step run after a logged error.
     */
    public interface ErrorContinuation {
        void then();
    }
}
