/*
 * Posts feedback through CustomerHttp and hands the server's reply to the caller's Callback.
 */
package me.nortato.library.respositories;

import com.android.volley.Response;

import me.nortato.library.entities.customer.Feedback;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.CustomerHttp;

public class CustomerRepositoryImpl implements CustomerRepository {

    /**
     * The callback runs only when the post succeeds.
     */
    @Override
    public void postFeedback(Feedback feedback, final Callback<Feedback> callback) {
        // The server's reply, not the Feedback that was sent, is what reaches callback.next.
        CustomerHttp.postFeedback(feedback, new Response.Listener<Feedback>() {
            @Override
            public void onResponse(Feedback response) {
                callback.next(response);
            }
        });
    }
}
