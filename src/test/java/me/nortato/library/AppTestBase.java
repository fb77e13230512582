package me.nortato.library;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.Login;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.stub.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server (fresh data for each test), a paused main looper
 * that the helpers run while real network answers arrive, and the host's part of starting the
 * activities the app asks for. Surefire runs each test class in its own JVM (the app keeps its
 * session, venue and basket in statics).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
        // An indeterminate progress view would otherwise keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper, letting real time pass for the network, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    /** Runs the main looper for a while of real time (for answers that must not come). */
    protected static void settle(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    protected static <A extends Activity> A launch(Class<A> activity, Intent intent) {
        A a = Robolectric.buildActivity(activity, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    protected static <A extends Activity> A launch(Class<A> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Waits until the app asks the host for the given activity and returns the intent it gave. */
    protected static Intent waitForStarted(final Class<? extends Activity> activity) {
        final AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(activity.getSimpleName() + " to be started", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                        found.set(next);
                    }
                }
                return found.get() != null;
            }
        });
        return found.get();
    }

    /** Does the host's part: starts the activity the app asked for, with the app's intent. */
    protected static <A extends Activity> A follow(Class<A> activity) {
        return launch(activity, waitForStarted(activity));
    }

    /** Registers a customer on the stand-in server through the app's own signup call. */
    protected static Customer signUp(String email, String password) {
        Customer customer = new Customer();
        customer.setFirstName("Ann");
        customer.setLastName("Tester");
        customer.setEmailAddress(email);
        CustomerSignup signup = new CustomerSignup();
        signup.setCustomer(customer);
        signup.setLogin(new Login(email, Auth.getPasswordHash(password)));
        final AtomicReference<Customer> created = new AtomicReference<>();
        CustomerHttp.postCreateUser(signup, new Response.Listener<Customer>() {
            @Override
            public void onResponse(Customer response) {
                created.set(response);
            }
        });
        waitFor("signup", () -> created.get() != null);
        return created.get();
    }

    /** Signs up and logs in as LoginActivity does, so the session holds the customer. */
    protected static Customer logIn(String email, String password) {
        signUp(email, password);
        NortatoSession.LoginUser user = new NortatoSession.LoginUser();
        user.setType(NortatoSession.LoginUser.EMAIL);
        user.setEmail(email);
        user.setPassword(password);
        final AtomicReference<Boolean> done = new AtomicReference<>();
        new NortatoSession().login(user, new NortatoSession.LoginListener() {
            @Override
            public void onLoginSuccess() {
                done.set(true);
            }

            @Override
            public void onLoginError(VolleyError error) {
                done.set(false);
            }
        });
        waitFor("login", () -> done.get() != null);
        if (!done.get()) {
            throw new AssertionError("login failed");
        }
        return NortatoSession.getCurrentCustomer();
    }

    /** Taps a view as a user's touch reaches it: a ripple layout hands the click to its child. */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof com.balysv.materialripple.MaterialRippleLayout) {
            view = ((android.view.ViewGroup) view).getChildAt(0);
        }
        view.performClick();
        settle(100);
    }

    /** Types into a field as a user does: focus first, then the text. */
    protected static void type(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
        settle(100);
    }

    /** The text of the latest toast (the app's red toasts are a TextView). */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /**
     * ORMLite keeps the app's database helper in a static, so the next test's application would
     * reuse this test's tables; closing it lets the next one open its own, empty database.
     */
    @After
    public void closeDatabase() {
        NortatoApplication.getInstance().getDatabaseHelper();
        OpenHelperManager.releaseHelper();
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
