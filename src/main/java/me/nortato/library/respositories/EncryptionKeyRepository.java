/*
 * Returns the encryption key as a lazy Observable. On subscription it emits the stored key, or
 * else fetches one from the payment endpoint and saves it before emitting it. Database failures
 * reach subscribers as onError instead of being thrown.
 */
package me.nortato.library.respositories;

import com.android.volley.Response;

import java.sql.SQLException;

import me.nortato.library.database.payment.EncryptionKeyDb;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.http.payment.PaymentCardHttp;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The server's card encryption key: the stored one, else fetched and stored.
 */
public class EncryptionKeyRepository {

    public Observable<EncryptionKey> getEncryptionKey() {
        // defer postpones the blocking database read until subscription, runs it again for each
        // subscriber, and runs it on the subscribing thread.
        return Observable.defer(new Func0<Observable<EncryptionKey>>() {
            @Override
            public Observable<EncryptionKey> call() {
                try {
                    EncryptionKey stored = EncryptionKeyDb.getEncryptionKeyBlocking();
                    // A stored key skips the network call entirely.
                    if (stored != null) return Observable.just(stored);
                } catch (SQLException e) {
                    return Observable.error(e);
                }
                // The fetched key is moved to the io scheduler before the blocking save, so the
                // save runs on an io thread.
                return VolleyObservable.of("Getting Encryption Key", new VolleyObservable.Call<EncryptionKey>() {
                    @Override
                    public void send(Response.Listener<EncryptionKey> listener, Response.ErrorListener errorListener) {
                        PaymentCardHttp.getEncryptionKey(listener, errorListener);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Func1<EncryptionKey, Observable<EncryptionKey>>() {
                    @Override
                    public Observable<EncryptionKey> call(EncryptionKey key) {
                        try {
                            // The key is emitted only after a successful save; a failed save
                            // yields an error and the key is not emitted.
                            EncryptionKeyDb.saveEncryptionKeyBlocking(key);
                            return Observable.just(key);
                        } catch (SQLException e) {
                            return Observable.error(e);
                        }
                    }
                });
            }
        });
    }
}
