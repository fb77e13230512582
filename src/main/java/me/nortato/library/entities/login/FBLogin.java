/*
 * Carries a Facebook identity for signup: the numeric Facebook id, an address derived from that
 * id, the user's contact email and the SDK's current access token. The JSON constructor fills all
 * four, while the empty constructor suits Gson and the setters.
 */
package me.nortato.library.entities.login;

import com.facebook.AccessToken;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class FBLogin {

    @Expose
    private long facebook_id;

    @Expose
    private String email_address;

    @Expose
    private String access_token;

    @Expose
    private String contact_email;

    public FBLogin() {
    }

    public FBLogin(JSONObject user) {
        long fbId = Long.parseLong(user.optString("id"));
        setFacebookId(fbId);
        setEmailAddress(user.optString("id") + "@facebook.com");
        setContactEmail(user.optString("email"));
        setAccessToken(AccessToken.getCurrentAccessToken().getToken());

    }

    public long getFacebookId() {
        return facebook_id;
    }

    public void setFacebookId(long facebookId) {
        facebook_id = facebookId;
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
