// Stand-in for the Facebook SDK's com.facebook.GraphRequest (not served here). The "me" request
// answers, on the main thread, with the profile set by LoginManager.setSignInProfile when the token
// is the current one, else with null.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                // Answers locally, not from the Graph API; null unless the token is current.
                if (accessToken != null && accessToken == AccessToken.getCurrentAccessToken()) {
                    me = LoginManager.getSignInProfile();
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
