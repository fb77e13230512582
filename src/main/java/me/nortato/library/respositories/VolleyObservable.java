/*
 * Turns a callback-style Volley request into an RxJava Observable that emits one value. Create
 * runs the OnSubscribe once per subscriber, so each subscription sends the request anew. Success
 * gives onNext followed by onCompleted; failure is logged and passed to onError.
 */
package me.nortato.library.respositories;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import me.nortato.library.other.NortatoLog;

import rx.Observable;
import rx.Subscriber;

/**
 * Wraps one Volley call in an Observable; it emits (on the main thread, where Volley delivers)
 * the response or the error.
 */
final class VolleyObservable {

    /**
     * Callers supply the code that starts the request, usually as a lambda that hands both
     * listeners to an HTTP helper.
     */
    interface Call<T> {
        void send(Response.Listener<T> listener, Response.ErrorListener errorListener);
    }

    private VolleyObservable() {
    }

    /**
     * The description is used only in the error log line.
     */
    static <T> Observable<T> of(final String description, final Call<T> call) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                call.send(new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NortatoLog.e(VolleyObservable.class, "Error " + description + ": " + error);
                        // The VolleyError reaches subscribers unwrapped, so they can inspect it
                        // directly.
                        subscriber.onError(error);
                    }
                });
            }
        });
    }
}
