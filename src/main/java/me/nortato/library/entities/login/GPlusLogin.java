/*
 * Holds Google sign-in details as exposed snake-case fields whose names are the JSON keys. Gson
 * drops fields without Expose only when built to require it. google_id is write-only here.
 */
package me.nortato.library.entities.login;

import com.google.gson.annotations.Expose;

/**
 * Google sign-in details sent to the server, in the form of FBLogin.
 */
public class GPlusLogin {

    @Expose
    private String google_id;

    @Expose
    private String email_address;

    @Expose
    private String access_token;

    @Expose
    private String contact_email;

    public GPlusLogin() {
    }

    public void setGoogleId(String googleId) {
        google_id = googleId;
    }

    public String getEmailAddress() {
        return email_address;
    }

    public void setEmailAddress(String emailAddress) {
        email_address = emailAddress;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String accessToken) {
        access_token = accessToken;
    }

    public String getContactEmail() {
        return contact_email;
    }

    public void setContactEmail(String contactEmail) {
        contact_email = contactEmail;
    }
}
