package me.nortato.library.http;

/**
 * A continuation that receives one result.
 */
public interface Callback<T> {
    /**
     * With Callback<Void> the only possible argument is null.
     */
    void next(T result);
}
