package me.nortato.library.entities.login;

import me.nortato.library.entities.customer.Customer;

/**
 * Outcome of a Google sign-in: the details sent and the customer the server returned.
 */
public class GoogleLoginResult {

    private GPlusLogin login;
    private Customer customer;

    public GoogleLoginResult() {
    }

    /**
     * Carries the sent details next to the returned customer; the no-arg form leaves both null.
     */
    public GoogleLoginResult(GPlusLogin login, Customer customer) {
        this.login = login;
        this.customer = customer;
    }

    public GPlusLogin getLogin() {
        return login;
    }

    public Customer getCustomer() {
        return customer;
    }
}
