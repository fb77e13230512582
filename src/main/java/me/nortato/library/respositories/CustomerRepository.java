/*
 * Contract for sending customer feedback and receiving a Feedback back through a Callback.
 */
package me.nortato.library.respositories;

import me.nortato.library.entities.customer.Feedback;
import me.nortato.library.http.Callback;

public interface CustomerRepository {
    void postFeedback(Feedback feedback, Callback<Feedback> callback);
}
