/*
 * Keeps the logged-in customer in a static field shared by all instances, and drives login,
 * restoring from the local database, and logout. A successful login stores the customer, clears
 * local tables and saves the customer, then fetches open orders. Only once those orders are saved
 * is a LOGIN event posted on the injected bus and the listener told. retrieve follows the same
 * order-loading path for a saved customer; retrieve with none saved, and logout, post LOGOUT.
 */
package me.nortato.library.http.customer;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;

import java.util.Locale;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.FBLogin;
import me.nortato.library.entities.login.GPlusLogin;
import me.nortato.library.entities.order.Order;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.other.Auth;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.RewardsRepository;

import org.json.JSONObject;

public class NortatoSession {

    private static Customer sCustomer;

    @Inject Bus bus;

    public NortatoSession() {
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
    }

    public static Customer getCurrentCustomer() {
        return sCustomer;
    }

    /**
     * Request errors go straight to loginListener, but success is reported only from
     * loadOpenOrders, so a failed customer or order save leaves the listener uncalled.
     */
    public void login(final LoginUser user, final LoginListener loginListener) {
        CustomerHttp.postLogin(user, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Gson gson = new GsonBuilder().create();
                Customer customer = gson.fromJson(result.toString(), Customer.class);
                // The password hash is derived locally from the entered password and the email is
                // lowercased with the root locale, matching what createJson sent for email logins.
                customer.setPasswordHash(Auth.getPasswordHash(user.getPassword()));
                customer.setEmailAddress(user.getEmail().toLowerCase(Locale.ROOT));
                customer.setAppVersion(NortatoApplication.getAppVersion());
                // Set before the tables are cleared and the save starts, so getCurrentCustomer
                // already returns it during those steps.
                sCustomer = customer;
                Utils.clearTablesForLogin();
                CustomerDb.saveCustomerToDb(customer).continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        if (task.isFaulted()) {
                            NortatoLog.e(NortatoSession.class, "Error Saving Customer to DB");
                            task.getError().printStackTrace();
                        } else {
                            loadOpenOrders(loginListener);
                            RewardsRepository rewardsRepository = new RewardsRepository();
                            rewardsRepository.checkForRewardCode();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginListener.onLoginError(error);
            }
        });
    }

    /**
     * loginListener may be null, as retrieve passes; the LOGIN event is posted either way once the
     * orders are saved, and not at all if saving fails.
     */
    public void loadOpenOrders(final LoginListener loginListener) {
        OrderHttp.getOpenOrders(new Response.Listener<Order[]>() {
            @Override
            public void onResponse(Order[] response) {
                OrderDb.addOrdersToDb(response).continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        if (task.isFaulted()) {
                            NortatoLog.e(NortatoSession.class, "Error Saving Orders to DB");
                            task.getError().printStackTrace();
                        } else {
                            bus.post(new LogInOutEvent(LogInOutEvent.LOGIN));
                            if (loginListener != null) loginListener.onLoginSuccess();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });
    }

    /**
     * Clears the in-memory customer, then the tables, then posts LOGOUT; no server call is made.
     */
    public void logout() {
        sCustomer = null;

        Utils.clearTablesForLogin();

        bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
    }

    public void retrieve() {
        // Unlike login, no executor is passed, so the bus posts here are not forced onto the UI
        // thread.
        CustomerDb.getCustomer().continueWith(new Continuation<Customer, Void>() {
            @Override
            public Void then(Task<Customer> task) throws Exception {
                if (task.isFaulted()) {
                    NortatoLog.e(NortatoSession.class, "Error Retrieving Customer From DB");
                    task.getError().printStackTrace();
                } else {
                    LogInOutEvent event = new LogInOutEvent();
                    // A null result means no saved customer, so the session is cleared and LOGOUT
                    // posted; otherwise LOGIN comes later from loadOpenOrders.
                    if (task.getResult() == null) {
                        sCustomer = null;
                        event.setEvent(LogInOutEvent.LOGOUT);
                        bus.post(event);
                    } else {
                        sCustomer = task.getResult();
                        loadOpenOrders(null);
                        RewardsRepository rewardsRepository = new RewardsRepository();
                        rewardsRepository.checkForRewardCode();
                    }
                }
                return null;
            }
        });
    }

    /**
     * mType selects the login path and body in CustomerHttp, which serialises only EMAIL and
     * FACEBOOK users; login still reads the email and password whatever the type.
     */
    public static class LoginUser {

        public static final int EMAIL = 0;
        public static final int FACEBOOK = 1;
        public static final int GOOGLE = 2;

        private int mType;
        private String mEmail;
        private String mPassword;
        private FBLogin mFBLogin;
        private GPlusLogin mGPlusLogin;

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public String getEmail() {
            return mEmail;
        }

        public void setEmail(String email) {
            mEmail = email;
        }

        public String getPassword() {
            return mPassword;
        }

        public void setPassword(String password) {
            mPassword = password;
        }

        public FBLogin getFBLogin() {
            return mFBLogin;
        }

        public void setFBLogin(FBLogin fbLogin) {
            mFBLogin = fbLogin;
        }

        public GPlusLogin getGPlusLogin() {
            return mGPlusLogin;
        }

        public void setGPlusLogin(GPlusLogin gPlusLogin) {
            mGPlusLogin = gPlusLogin;
        }

    }

    public interface LoginListener {
        void onLoginError(VolleyError error);
        void onLoginSuccess();
    }

    /**
     * The no-argument constructor leaves the event at 0, matching neither constant until setEvent
     * is called.
     */
    public static class LogInOutEvent {

        public static final int LOGIN = 1;
        public static final int LOGOUT = 2;

        private int mEvent;

        public LogInOutEvent() {}

        public LogInOutEvent(int event) {
            this.mEvent = event;
        }

        public int getEvent() {
            return mEvent;
        }

        public void setEvent(int event) {
            this.mEvent = event;
        }

    }

}
