package me.nortato.library.respositories;

import com.android.volley.Response;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import me.nortato.library.NortatoApplication;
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

    private static Dao<EncryptionKey, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper().getDao(EncryptionKey.class);
    }

    public Observable<EncryptionKey> getEncryptionKey() {
        return Observable.defer(new Func0<Observable<EncryptionKey>>() {
            @Override
            public Observable<EncryptionKey> call() {
                try {
                    List<EncryptionKey> stored = getDAO().queryForAll();
                    if (!stored.isEmpty()) return Observable.just(stored.get(0));
                } catch (SQLException e) {
                    return Observable.error(e);
                }
                return VolleyObservable.of("Getting Encryption Key", new VolleyObservable.Call<EncryptionKey>() {
                    @Override
                    public void send(Response.Listener<EncryptionKey> listener, Response.ErrorListener errorListener) {
                        PaymentCardHttp.getEncryptionKey(listener, errorListener);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Func1<EncryptionKey, Observable<EncryptionKey>>() {
                    @Override
                    public Observable<EncryptionKey> call(EncryptionKey key) {
                        try {
                            getDAO().createOrUpdate(key);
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
