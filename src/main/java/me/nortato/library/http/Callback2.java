package me.nortato.library.http;

/**
 * A continuation that receives two results.
 */
public interface Callback2<A, B> {
    /**
     * Both values arrive in one call, in type-parameter order.
     */
    void next(A first, B second);
}
