/*
 * Holds an email and password pair as exposed fields named like their JSON keys; the constructor
 * stores the password exactly as given.
 */
package me.nortato.library.entities.login;

import com.google.gson.annotations.Expose;

/**
 * Email login details of a signup: the email and the password hash (Auth.getPasswordHash).
 */
public class Login {

    @Expose
    private String email_address;

    @Expose
    private String password;

    public Login() {
    }

    public Login(String emailAddress, String password) {
        this.email_address = emailAddress;
        this.password = password;
    }

    public String getEmailAddress() {
        return email_address;
    }

    public void setEmailAddress(String emailAddress) {
        email_address = emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
