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

import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.Login;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.helpers.PaymentCardHolder;
import me.nortato.library.respositories.EncryptionKeyRepository;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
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
        // Reset after start, so each test begins from the server's fresh data.
        StubServer.reset();
        // An indeterminate progress view would otherwise keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper, letting real time pass for the network, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 15 s of real time; running out throws an AssertionError naming what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Looper time and real time both move 10 ms a round, so posted work and network
            // replies both get their turn.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    /** Runs the main looper for a while of real time (for answers that must not come). */
    protected static void settle(int millis) {
        // Has no exit condition, unlike waitFor: it always runs the full time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    protected static <A extends Activity> A launch(Class<A> activity, Intent intent) {
        A a = Robolectric.buildActivity(activity, intent).setup().get();
        // 100 ms of looper time runs what the activity posted while starting up.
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
                // Drains every pending start; the last one naming the class wins and the rest are
                // dropped, so they cannot be followed afterwards.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    // Compared by class name; intents without a component are skipped.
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
        // The server gets the password hash, as the app's signup sends it, not the plain password.
        signup.setLogin(new Login(email, Auth.getPasswordHash(password)));
        final AtomicReference<Customer> created = new AtomicReference<>();
        // No error listener is given, so a failed signup shows only as a timeout.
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
        // Null until either callback answers; true or false then tells which one it was.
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
        // Read from the session, which the login call fills, rather than from the signup reply.
        return NortatoSession.getCurrentCustomer();
    }

    /** Taps the side menu's item with this name, as the user does once the menu is open. */
    protected static void openSideMenuItem(android.support.v4.app.FragmentActivity activity, String name) {
        // Expects a ListFragment in sliding_menu_frame whose items are SlidingMenuListItem;
        // anything else fails the cast.
        android.widget.ListView list = ((android.support.v4.app.ListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.sliding_menu_frame)).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((me.nortato.library.other.slide.SlidingMenuListItem) list.getAdapter().getItem(i)).getName().equalsIgnoreCase(name)) {
                // A fresh row view is made for the click because the menu's list may not be laid
                // out.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no side menu item " + name);
    }

    /** Places a cash collection order of one product for the logged-in customer; gives the order id. */
    protected static int placeCashOrder(int venueId, int productId) {
        final AtomicReference<Integer> id = new AtomicReference<>();
        // Raw JSON built by hand, past the basket; the quantity is always 1.
        String body = "{\"order_items\":[{\"product_id\":" + productId + ",\"quantity\":1}],"
                + "\"order_type\":\"COLLECTION\",\"payment_type\":\"CASH\"}";
        NortatoApplication.getInstance().addToRequestQueue(new me.nortato.library.http.GsonRequest<>(
                com.android.volley.Request.Method.POST,
                me.nortato.library.other.Utils.getEnvironment().getApiAddress() + "venue/" + venueId + "/order",
                com.google.gson.JsonObject.class, body, new Response.Listener<com.google.gson.JsonObject>() {
                    @Override
                    public void onResponse(com.google.gson.JsonObject order) {
                        // The id is read from the reply's orderid field; the error listener is
                        // null, so a failure shows only as a timeout.
                        id.set(order.get("orderid").getAsInt());
                    }
                }, null), "placeCashOrder");
        waitFor("order", () -> id.get() != null);
        return id.get();
    }

    /**
     * Places an order as checkout does: loads the venue's menu, puts one of each product in the
     * basket and places it through the app's repository ("NORTATO" pays with the card cardId).
     */
    protected static Order placeOrder(int venueId, String paymentType, int cardId, long scheduledTime, int... productIds) throws Exception {
        final AtomicReference<Throwable> menu = new AtomicReference<>();
        // Either an error or completion ends the wait, since both set menu; a load error is not
        // rethrown.
        new MenuRepositoryImpl().getMenuForVenue(venueId).subscribe(v -> { }, e -> menu.set(e), () -> menu.set(new Throwable("loaded")));
        waitFor("menu", () -> menu.get() != null);
        Venue venue = Venue.getCurrentVenue();
        for (int id : productIds) {
            // queryForId gives null for an id missing from the local database, which the menu load
            // fills.
            Order.addItemsToOrder(venue, new OrderItem(ProductDb.getDAO().queryForId(id)));
        }
        Order basket = OrderDb.getOrderForVenueBlocking(venueId);
        basket.setDispatchType("COLLECTION");
        basket.setPaymentType(paymentType);
        basket.setScheduledCollectionTime(scheduledTime);
        final AtomicReference<Object> placed = new AtomicReference<>();
        // Both callbacks store into placed: an Order on success, a NetworkError on failure, told
        // apart below.
        new OrderRepositoryImpl().placeOrder(venue, basket, null, cardId, null, placed::set, placed::set);
        waitFor("order placed", () -> placed.get() != null);
        if (!(placed.get() instanceof Order)) {
            throw new AssertionError("order not placed: " + ((NetworkError) placed.get()).getErrorDesc());
        }
        return (Order) placed.get();
    }

    /** Adds a card for the logged-in customer as CreditCardActivity does; returns its id. */
    protected static int addCard() {
        final AtomicReference<EncryptionKey> key = new AtomicReference<>();
        new EncryptionKeyRepository().getEncryptionKey().subscribe(key::set);
        waitFor("encryption key", () -> key.get() != null);
        PaymentCardHolder card = new PaymentCardHolder();
        card.setCardNumber("4111111111111111");
        card.setExpiry("12/2035");
        card.setCvv("123");
        card.setName("Ann Tester");
        card.setStreet("1 High Street");
        card.setCity("London");
        card.setPostCode("SW1A 1AA");
        card.setCountryCode("GB");
        final AtomicReference<PaymentCard> added = new AtomicReference<>();
        // The card is encrypted with the fetched key before posting; a failure throws inside the
        // failure callback.
        new PaymentCardRepositoryImpl().postNewPaymentCard(card.getSecurePaymentMethod(key.get()), added::set, v -> {
            throw new AssertionError("card not added");
        });
        waitFor("card", () -> added.get() != null);
        return added.get().getId();
    }

    /** Taps a view as a user's touch reaches it: a ripple layout hands the click to its child. */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The ripple layout wraps the real button, so its first child receives the click.
        if (view instanceof com.balysv.materialripple.MaterialRippleLayout) {
            view = ((android.view.ViewGroup) view).getChildAt(0);
        }
        view.performClick();
        // 100 ms lets work posted by the click run.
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
        // Null when no toast has been shown; the cast expects the toast's view to be a TextView.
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

    /** From the launcher to the venue list, once the server's venues are shown. */
    protected static me.nortato.library.activities.MainActivity openVenueList() {
        launch(me.nortato.library.activities.SplashActivity.class);
        final me.nortato.library.activities.MainActivity main = follow(me.nortato.library.activities.MainActivity.class);
        final android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.list);
        // Ready once the list has an adapter with at least one row.
        waitFor("venues", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return main;
    }

    /** Taps the named venue's row in the venue list. */
    protected static void tapVenue(me.nortato.library.activities.MainActivity main, String name) {
        // Laid out first: a list without a layout pass has no child rows to click.
        layOut(main);
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.list);
        // Only rows laid out on the 480x800 screen are searched; a venue further down is reported
        // as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Position i matches child i only while the list is scrolled to the top.
            if (name.equals(((me.nortato.library.entities.venue.Venue) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no venue row " + name);
    }

    /** Lays the window out on a 480x800 screen (the paused choreographer runs no layout passes). */
    protected static void layOut(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
