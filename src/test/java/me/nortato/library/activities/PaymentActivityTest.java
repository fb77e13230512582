/*
 * Robolectric tests cover checkout: the payment screen's cards pager, collection, delivery, table
 * and discount options, special requests, and the password and CVV prompts before an order is
 * placed. Helpers fill the basket as the app does, log in by email, and add a card through the
 * card screen. Results from activities the payment screen starts are handed back to it by hand. A
 * placed order is fetched from the server by the id in StatusActivity's intent, and its dispatch
 * type, time, table, voucher and discount are checked against the form.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.qr.ScanQRAvtivity;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.SharedPreferencesRepositoryImpl;

import rx.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, check out and pay: cards, order options, password and CVV prompts, placing the order. */
public class PaymentActivityTest extends AppTestBase {

    /**
     * Every test starts logged out. Tests then log in by email, and pay with a password, or log in
     * through logIn and call pay without one.
     */
    @Before
    public void loggedOut() {
        new NortatoSession().logout();
    }

    /** Fills The Harbour Kitchen's basket: its menu loaded as the venue list does, each product added as its screen adds it. */
    private static void basket(int... productIds) {
        // Loads venue 1's menu on the io scheduler. Completion sets the flag, while an error is
        // only printed and leaves the flag false.
        final AtomicBoolean loaded = new AtomicBoolean();
        new MenuRepositoryImpl().getMenuForVenue(1).subscribeOn(Schedulers.io())
                .subscribe(ignored -> { }, Throwable::printStackTrace, () -> loaded.set(true));
        waitFor("menu", loaded::get);
        for (int id : productIds) {
            // Each product id goes to AddProductActivity as the id extra, and the test waits for
            // that screen to finish.
            AddProductActivity add = launch(AddProductActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class).putExtra("id", id));
            waitFor("product added", add::isFinishing);
        }
    }

    private static void emailLogin() {
        // This logs in through the login screen with an email and password, which is the case
        // where paying later asks for the password.
        signUp("ann@example.com", "secret123");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_email, "ann@example.com");
        type(login, R.id.login_pwd, "secret123");
        tap(login, R.id.login_btn);
        waitFor("login", login::isFinishing);
    }

    /** Hands the result of an activity the app started back to the one that started it. */
    private static void deliverResult(Activity host, Activity started) {
        // The started activity's request intent, result code and result intent are fed to the
        // host, as onActivityResult would receive them, then settle lets the host react.
        shadowOf(host).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle(300);
    }

    private static String texts(View view) {
        // A TextView, buttons included, gives its text. A ViewGroup gives each child's texts
        // followed by |, depth first. Any other view gives an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('|');
        }
        return all.toString();
    }

    /** Adds a card from the pager's "tap to add" page through the card screen. */
    private static void addCard(PaymentActivity pay) {
        ViewPager pager = (ViewPager) pay.findViewById(R.id.payment_cards_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager page whose texts contain the tap-to-add label is clicked.
            if (texts(pager.getChildAt(i)).contains(pay.getString(R.string.tap_to_add_card))) pager.getChildAt(i).performClick();
        }
        CreditCardActivity card = follow(CreditCardActivity.class);
        type(card, R.id.card_number_et, "4111111111111111");
        type(card, R.id.card_expiry_et, "12/40");
        type(card, R.id.card_cvv_et, "123");
        type(card, R.id.card_street_et, "10 Downing Street");
        type(card, R.id.card_postcode_et, "SW1A 2AA");
        // Focus moves to the name field, and the test then waits for the city field to be filled
        // from the address.
        card.findViewById(R.id.card_name_et).requestFocus();
        waitFor("geocoded city", () -> ((TextView) card.findViewById(R.id.card_city_et)).getText().length() > 0);
        card.findViewById(R.id.save_card_but).performClick();
        waitFor("card saved", card::isFinishing);
        deliverResult(pay, card);
    }

    /** Taps pay and, for an email login, confirms the password. */
    private static void pay(PaymentActivity pay, String password) {
        tap(pay, R.id.payment_pay_btn);
        // A null password means no password prompt is expected. What follows, a CVV prompt or the
        // order, is left to the caller.
        if (password != null) {
            PasswordActivity prompt = follow(PasswordActivity.class);
            type(prompt, R.id.password_edit, password);
            tap(prompt, R.id.password_submit_button);
            deliverResult(pay, prompt);
        }
    }

    private static Order serverOrder(int orderId) {
        final AtomicReference<Order> order = new AtomicReference<>();
        // The callback may run on another thread, so the result is held in an AtomicReference that
        // the wait reads.
        new OrderRepositoryImpl().pollForOrder(orderId, new Callback<Order>() {
            @Override
            public void next(Order result) {
                order.set(result);
            }
        });
        waitFor("order " + orderId, () -> order.get() != null);
        return order.get();
    }

    @Test
    public void payByCardForAScheduledCollectionWithADiscountOpensTheOrderStatus() {
        emailLogin();
        basket(1003, 1007);
        final PaymentActivity pay = launch(PaymentActivity.class);
        final TextView total = (TextView) pay.findViewById(R.id.payment_total_txt);
        // The total is priced by the server, so the test waits for the exact figure rather than
        // for any text.
        waitFor("priced total", () -> total.getText().toString().equals("£12.55"));

        addCard(pay);
        ViewPager pager = (ViewPager) pay.findViewById(R.id.payment_cards_pager);
        // With one card added, the pager has two pages and shows the second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        tap(pay, R.id.collection_checkbox);
        ScheduleModalActivity schedule = follow(ScheduleModalActivity.class);
        ListView times = (ListView) schedule.findViewById(R.id.schedule_list);
        // Picks the third time slot, position 2. The placed order's collection time is later
        // checked against it.
        times.performItemClick(times.getChildAt(2), 2, 2);
        deliverResult(pay, schedule);

        tap(pay, R.id.discount_code_checkbox_view);
        type(pay, R.id.discount_edit, "SAVE10");
        tap(pay, R.id.discount_confirm_button);
        waitFor("discount", () -> texts(pay.findViewById(R.id.discount_code_checkbox_view)).contains("SAVE10"));

        pay(pay, "secret123");
        type(pay, R.id.cvv_number, "123");
        // After the password, the CVV prompt opens inside the payment screen. A valid CVV places
        // the order, starts StatusActivity and finishes the payment screen.
        tap(pay, R.id.cvv_ok_button);
        Intent status = waitForStarted(StatusActivity.class);
        assertTrue(pay.isFinishing());

        Order placed = serverOrder(status.getIntExtra("order", 0));
        assertEquals("COLLECTION", placed.getDispatchType());
        // Integer division truncates, so a slot 29 minutes 59 seconds away counts as 29. The range
        // allows for the time that passed since the slot was picked.
        long minutesAhead = (placed.getScheduledCollectionTime() - System.currentTimeMillis()) / 60000;
        assertTrue("collection in " + minutesAhead + " minutes", minutesAhead >= 29 && minutesAhead <= 30);
        assertEquals("SAVE10", placed.getVoucherCode());
        // The discount is rounded half up to two places before the comparison, so 1.205 would
        // match 1.21 too.
        assertEquals(0, new BigDecimal("1.21").compareTo(placed.getDiscountAmount().setScale(2, BigDecimal.ROUND_HALF_UP)));
    }

    @Test
    public void discountCodesAreCheckedByTheServerAndTheDeliveryFormByItsRules() {
        logIn("ann@example.com", "secret123");
        basket(1003);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_special_requests", true).commit(); // as the app settings give it
        final PaymentActivity pay = launch(PaymentActivity.class);
        settle(500);

        // A tap beside the modal while a code is being checked closes it; the late answer is dropped.
        tap(pay, R.id.discount_code_checkbox_view);
        type(pay, R.id.discount_edit, "SAVE10");
        ((ViewGroup) pay.findViewById(R.id.discount_confirm_button)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle(); // the next frame: the modal takes taps again
        pay.findViewById(R.id.discount_background).performClick();
        // The long settle lets the late server answer arrive; it must neither reopen the modal nor
        // apply the code.
        settle(1000);
        assertNull(pay.findViewById(R.id.discount_edit));
        assertFalse(texts(pay.findViewById(R.id.discount_code_checkbox_view)).contains("SAVE10"));

        tap(pay, R.id.discount_code_checkbox_view);
        type(pay, R.id.discount_edit, "OLDCODE");
        tap(pay, R.id.discount_confirm_button);
        waitFor("error modal", () -> pay.findViewById(R.id.modal_message) != null);
        assertEquals("This discount code has expired", ((TextView) pay.findViewById(R.id.modal_message)).getText().toString());
        // Back closes the error modal, and the refused code is not kept.
        pay.onBackPressed();
        settle(200);
        assertFalse(texts(pay.findViewById(R.id.discount_code_checkbox_view)).contains("OLDCODE"));

        // A scanned QR code is checked as the code it stands for.
        tap(pay, R.id.discount_qr_button);
        Intent scan = waitForStarted(ScanQRAvtivity.class);
        assertTrue(scan.getBooleanExtra("isDiscount", false));
        // The scan result reaches the payment screen with RESULT_OK and the qr_code extra, as the
        // scanner would return it.
        shadowOf(pay).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qr_code", "QR-HARBOUR-15"));
        // The code checked and shown is HARBOUR15, not the scanned text itself.
        waitFor("scanned discount", () -> texts(pay.findViewById(R.id.discount_code_checkbox_view)).contains("HARBOUR15"));

        // The pay button hides while the delivery address sheet is open.
        tap(pay, R.id.delivery_checkbox);
        assertEquals(View.GONE, pay.findViewById(R.id.payment_pay_btn).getVisibility());
        type(pay, R.id.address_property, "10");
        type(pay, R.id.address_street_no_property, "Downing Street");
        // A zero in the city name fails the city check, which shows as the TextInputLayout's
        // error.
        type(pay, R.id.address_city, "L0ndon");
        type(pay, R.id.address_post_code, "SW1A 2AA");
        type(pay, R.id.address_phone, "07700900123");
        tap(pay, R.id.address_confirm);
        assertEquals(pay.getString(R.string.delivery_fragment_city_error),
                ((android.support.design.widget.TextInputLayout) pay.findViewById(R.id.address_city_til)).getError().toString());
        type(pay, R.id.address_city, "London");
        tap(pay, R.id.address_confirm);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.payment_pay_btn).getVisibility());
        // The delivery row shows the confirmed address as the street line, a newline, then the
        // city and postcode.
        assertTrue(texts(pay.findViewById(R.id.delivery_checkbox)).contains("10 Downing Street\nLondon, SW1A 2AA"));
        settle(500);
        // An empty back stack shows the sheet was popped, not just hidden.
        assertEquals(0, pay.getSupportFragmentManager().getBackStackEntryCount());

        // The special request sheet closes back to the form too.
        tap(pay, R.id.special_request_checkbox_view);
        type(pay, R.id.special_request_note, "No onions");
        tap(pay, R.id.special_request_confirm);
        settle(500);
        assertTrue(texts(pay.findViewById(R.id.special_request_checkbox_view)).contains("No onions"));
        assertEquals(0, pay.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void passwordAndCvvPromptsGuardPayingAndDontAskAgainIsKept() {
        emailLogin();
        basket(1003);
        PaymentActivity pay = launch(PaymentActivity.class);
        settle(500);
        addCard(pay);
        tap(pay, R.id.collection_checkbox);
        ScheduleModalActivity schedule = follow(ScheduleModalActivity.class);
        ListView times = (ListView) schedule.findViewById(R.id.schedule_list);
        // The first time slot is chosen, so collection is set and Pay can go on to the prompts.
        times.performItemClick(times.getChildAt(0), 0, 0);
        deliverResult(pay, schedule);

        tap(pay, R.id.payment_pay_btn);
        PasswordActivity prompt = follow(PasswordActivity.class);
        type(prompt, R.id.password_edit, "wrongpass1");
        tap(prompt, R.id.password_submit_button);
        // A wrong password shows a toast and keeps the prompt open.
        assertEquals(prompt.getString(R.string.password_incorrect), toastText());
        assertFalse(prompt.isFinishing());
        // Tapping outside cancels the prompt. After its result is delivered, no CVV prompt
        // appears.
        tap(prompt, R.id.password_outside_view);
        deliverResult(pay, prompt);
        assertNull(pay.findViewById(R.id.cvv_number));

        pay(pay, "secret123");
        // A two-digit CVV is refused with the valid_cvv toast.
        type(pay, R.id.cvv_number, "12");
        tap(pay, R.id.cvv_ok_button);
        assertEquals(pay.getString(R.string.valid_cvv), toastText());
        // Checking don't-ask turns the OK button into a skip button, which then places the order
        // without a CVV.
        tap(pay, R.id.cvv_dont_ask_checkbox);
        assertEquals(pay.getString(R.string.cvv_skip), ((TextView) pay.findViewById(R.id.cvv_ok_button)).getText().toString());
        tap(pay, R.id.cvv_ok_button);
        waitForStarted(StatusActivity.class);
        assertEquals(0, pay.getSupportFragmentManager().getBackStackEntryCount());
        // The choice is stored in shared preferences and read back through the repository.
        assertTrue(new SharedPreferencesRepositoryImpl(pay).isDontPromptAskForCVV());

        // The next order is placed straight after the password, with no CVV prompt.
        basket(1005, 1006);
        PaymentActivity next = launch(PaymentActivity.class);
        settle(500);
        tap(next, R.id.collection_checkbox);
        ScheduleModalActivity again = follow(ScheduleModalActivity.class);
        ListView slots = (ListView) again.findViewById(R.id.schedule_list);
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        deliverResult(next, again);
        pay(next, "secret123");
        // The password alone places this order, and no CVV field is added.
        assertNull(next.findViewById(R.id.cvv_number));
        waitForStarted(StatusActivity.class);
    }

    @Test
    public void tableServiceRefusesTableZeroAndSendsTheTableNumber() {
        logIn("ann@example.com", "secret123");
        basket(1003);
        final PaymentActivity pay = launch(PaymentActivity.class);
        settle(500);
        addCard(pay);

        tap(pay, R.id.table_checkbox);
        // Table 0 and a 12-digit number, larger than Integer.MAX_VALUE, both show the
        // valid_table_num toast, and the table form stays open.
        type(pay, R.id.table_edit, "0");
        tap(pay, R.id.table_confirm_button);
        assertEquals(pay.getString(R.string.valid_table_num), toastText());
        type(pay, R.id.table_edit, "123456789012");
        tap(pay, R.id.table_confirm_button);
        assertEquals(pay.getString(R.string.valid_table_num), toastText());
        assertTrue(pay.findViewById(R.id.table_edit) != null);
        type(pay, R.id.table_edit, "12");
        // The button's own text, labelled with the number, confirms it; the form is back.
        tap(pay, R.id.table_confirm_button_text);
        assertTrue(texts(pay.findViewById(R.id.table_checkbox)).contains("12"));
        assertEquals(0, pay.getSupportFragmentManager().getBackStackEntryCount());

        // Back closes the CVV prompt, and the status bar gets its colour again.
        pay(pay, null);
        pay.onBackPressed();
        settle(100);
        // Closing the CVV prompt must put back the status_bar colour and leave Pay enabled.
        assertEquals(pay.getResources().getColor(R.color.status_bar), pay.getWindow().getStatusBarColor());
        assertTrue(pay.findViewById(R.id.payment_pay_btn).isEnabled());
        pay(pay, null);
        type(pay, R.id.cvv_number, "123");
        tap(pay, R.id.cvv_ok_button);
        Intent status = waitForStarted(StatusActivity.class);
        Order placed = serverOrder(status.getIntExtra("order", 0));
        assertEquals("TABLE", placed.getDispatchType());
        // The order carries the table number chosen in the form.
        assertEquals(12, placed.getTableNumber());
    }

    /** Without scheduling, collection is chosen at once, and can be chosen again after table service. */
    @Test
    public void collectionCanBeChosenAgainAfterTableServiceAtAVenueWithoutScheduling() throws Exception {
        logIn("ann@example.com", "secret123");
        final AtomicBoolean loaded = new AtomicBoolean();
        new MenuRepositoryImpl().getMenuForVenue(2).subscribeOn(Schedulers.io())
                .subscribe(ignored -> { }, Throwable::printStackTrace, () -> loaded.set(true));
        waitFor("menu", loaded::get);
        // The bar is closed, so its Mojito goes into the basket as the add screen puts it there.
        assertTrue(Order.addItemsToOrder(Venue.getCurrentVenue(), new OrderItem(ProductDb.getDAO().queryForId(1021))));
        final PaymentActivity pay = launch(PaymentActivity.class);
        settle(500);
        String asap = pay.getString(R.string.asap);

        tap(pay, R.id.collection_checkbox);
        // Without scheduling, the collection row shows the ASAP label right after the tap, and no
        // time slot screen opens.
        assertTrue(texts(pay.findViewById(R.id.collection_checkbox)).contains(asap));
        tap(pay, R.id.table_checkbox);
        type(pay, R.id.table_edit, "7");
        tap(pay, R.id.table_confirm_button);
        // Choosing table service clears collection, and choosing collection again clears the table
        // number.
        assertFalse(texts(pay.findViewById(R.id.collection_checkbox)).contains(asap));
        tap(pay, R.id.collection_checkbox);
        assertTrue(texts(pay.findViewById(R.id.collection_checkbox)).contains(asap));
        assertFalse(texts(pay.findViewById(R.id.table_checkbox)).contains("7"));
    }
}
