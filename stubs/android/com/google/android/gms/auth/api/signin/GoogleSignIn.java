// Stand-in for Google Sign-In (play-services-auth, not served here). signIn answers on the main
// thread with the account a test or try set with setSignInAccount, or null (the user cancelled)
// when none is set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class GoogleSignIn {

    public interface OnSignInListener {
        void onSignIn(GoogleSignInAccount account);
    }

    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static void setSignInAccount(GoogleSignInAccount signInAccount) {
        account = signInAccount;
    }

    /**
     * Google Sign-In itself signs in through GoogleSignInClient's Intent instead.
     */
    public static void signIn(Activity activity, String serverClientId, final OnSignInListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSignIn(account);
            }
        });
    }
}
