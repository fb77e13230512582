/*
 * Holds a customer record and its signup credentials in one object for Gson: a plain login, a
 * Facebook login and a Google login, each set by its own setter. With no @SerializedName, the JSON
 * keys are the field names, such as facebook_login and google_login, so renaming a field changes
 * the wire format.
 */
package me.nortato.library.entities.login;

import com.google.gson.annotations.Expose;

import me.nortato.library.entities.customer.Customer;

public class CustomerSignup {

    @Expose private Customer customer;

    @Expose private Login login;

    @Expose private FBLogin facebook_login;

    @Expose private GPlusLogin google_login;

    public CustomerSignup() {

    }

    public Customer getCustomer() {
        return this.customer;
    }

    public Login getLogin() {
        return this.login;
    }

    public FBLogin getFacebookLogin() {
        return this.facebook_login;
    }

    public GPlusLogin getGoogleLogin() {
        return this.google_login;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public void setFacebookLogin(FBLogin fbLogin) {
        this.facebook_login = fbLogin;
    }

    public void setGoogleLogin(GPlusLogin gPlusLogin) {
        this.google_login = gPlusLogin;
    }

}
