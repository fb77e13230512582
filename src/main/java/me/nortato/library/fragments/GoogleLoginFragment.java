/*
 * Connects a Google sign-in to the app's customer account. login starts the sign-in with the
 * server client id string. On a null account it shows a toast, if the fragment is still attached,
 * and stops. Otherwise postGoogleLogin builds a GPlusLogin and a Customer from the account and
 * sends both as one CustomerSignup. On success it saves the returned customer, retrieves the
 * session and then calls the callback on the UI thread.
 */
package me.nortato.library.fragments;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.Response;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import me.nortato.library.R;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.GPlusLogin;
import me.nortato.library.entities.login.GoogleLoginResult;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;

/**
 * Headless: signs in with Google, logs the customer in on the server (customer signup carrying the Google
 * login), stores the session, then calls back. No callback when sign-in is cancelled or fails.
 */
public class GoogleLoginFragment extends Fragment {

    public void login(final Callback<GoogleLoginResult> callback) {
        GoogleSignIn.signIn(getActivity(), getString(R.string.google_server_client_id), new GoogleSignIn.OnSignInListener() {
            @Override
            public void onSignIn(GoogleSignInAccount account) {
                if (account == null) {
                    // The fragment may be detached by the time sign-in returns. The toast needs a
                    // live activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.google_sign_in_failed, Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                postGoogleLogin(account, callback);
            }
        });
    }

    private void postGoogleLogin(GoogleSignInAccount account, final Callback<GoogleLoginResult> callback) {
        final GPlusLogin gPlusLogin = new GPlusLogin();
        gPlusLogin.setGoogleId(account.getId());
        gPlusLogin.setEmailAddress(account.getEmail());
        // The account's ID token fills the access-token field.
        gPlusLogin.setAccessToken(account.getIdToken());
        gPlusLogin.setContactEmail(account.getEmail());

        Customer customer = new Customer();
        customer.setEmailAddress(account.getEmail());
        customer.setContactEmail(account.getEmail());
        String name = account.getDisplayName();
        // Splits at the first space: "First Middle Last" becomes first "First" and last "Middle
        // Last", and a name with no space becomes first name "Cher" with last name "". An empty or
        // null display name leaves both names unset.
        if (!TextUtils.isEmpty(name)) {
            int space = name.indexOf(' ');
            customer.setFirstName(space < 0 ? name : name.substring(0, space));
            customer.setLastName(space < 0 ? "" : name.substring(space + 1));
        }

        CustomerSignup signup = new CustomerSignup();
        signup.setCustomer(customer);
        signup.setGoogleLogin(gPlusLogin);

        // Only a success listener is passed, so nothing here calls the callback on a failed
        // request.
        CustomerHttp.postCreateUser(signup, new Response.Listener<Customer>() {
            @Override
            public void onResponse(final Customer response) {
                // continueWith runs whether or not the save succeeded. A failed save is only
                // logged, and the login still completes.
                CustomerDb.saveCustomerToDb(response).continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        if (task.isFaulted()) {
                            NortatoLog.e(GoogleLoginFragment.class, "Error Saving Customer to DB");
                        }
                        // The session is retrieved before the callback, so the caller is notified
                        // only after that call has been made.
                        new NortatoSession().retrieve();
                        callback.next(new GoogleLoginResult(gPlusLogin, response));
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });
    }
}
