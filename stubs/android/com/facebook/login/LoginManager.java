// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (not served here). A test or try
// sets the Facebook profile the stand-in login returns (its "me" JSON: "id" numeric, "email", ...);
// with none set the login is cancelled.
package com.facebook.login;

import com.facebook.AccessToken;

import org.json.JSONObject;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static JSONObject profile;
    private static String token;

    public static LoginManager getInstance() {
        return instance;
    }

    public static void setSignInProfile(JSONObject me, String accessToken) {
        profile = me;
        token = accessToken;
    }

    public static JSONObject getSignInProfile() {
        return profile;
    }

    /** Signs in as the set profile: the new current token, or null when no profile is set. */
    public AccessToken logIn() {
        // Returns the token at once; the SDK's logIn reports through a callback.
        if (profile == null) {
            return null;
        }
        AccessToken accessToken = new AccessToken(token);
        AccessToken.setCurrentAccessToken(accessToken);
        return accessToken;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
