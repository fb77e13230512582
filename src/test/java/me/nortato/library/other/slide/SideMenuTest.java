/*
 * Drives the sliding side menu of the venue list screen and checks which items it lists for a
 * logged-in customer with an open order, after logout, and for a customer who never logged in. The
 * helpers open the menu from a fresh app launch, read its items from the sidebar ListFragment's
 * adapter, and tap an item while capturing the intent it starts. Started intents are read from the
 * shadow application's queue, so each choice consumes one entry.
 */
package me.nortato.library.other.slide;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.activities.AboutActivity;
import me.nortato.library.activities.FeedbackActivity;
import me.nortato.library.activities.HistoryActivity;
import me.nortato.library.activities.LoyaltyActivity;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.ProfileActivity;
import me.nortato.library.activities.SplashActivity;
import me.nortato.library.activities.StatusActivity;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.respositories.RewardsRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12, side menu: opened from the venue list's menu button, its items follow the session, venue and open order. */
public class SideMenuTest extends AppTestBase {

    /**
     * Starts from the splash screen and follows it to MainActivity, then taps the menu button and
     * waits 300 ms so the menu has time to open before the check.
     */
    private static MainActivity openMenuFromTheVenueList() {
        launch(SplashActivity.class);
        MainActivity main = follow(MainActivity.class);
        main.findViewById(R.id.main_menu_but).performClick();
        settle(300);
        assertTrue(main.slidingMenu().isShown());
        return main;
    }

    private static ListFragment sidebar(MainActivity main) {
        return (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.sliding_menu_frame);
    }

    /**
     * Reads the adapter rather than the list's child views, so items not yet laid out are still
     * counted.
     */
    private static List<String> items(MainActivity main) {
        ListView list = sidebar(main).getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SlidingMenuListItem) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps the named item and gives the intent the app asked the host to start, or null. */
    private static Intent choose(MainActivity main, String name) {
        ListView list = sidebar(main).getListView();
        int i = items(main).indexOf(name);
        // The row view comes from the adapter's getView, so a click works even when the row is not
        // on screen. The position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle(100);
        // Returns null when the tap started nothing, as happens for the screen already shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theMenuShowsWhatTheCustomerHasAndOpensEachScreen() throws Exception {
        logIn("ann@example.com", "secret123");
        Order placed = placeOrder(1, "CASH", 0, 0, 1003);
        MainActivity main = openMenuFromTheVenueList();
        // The open order reaches the menu only after it has loaded, so the full item list is
        // checked once "MY ORDER" appears.
        waitFor("order in the menu", () -> items(main).contains("MY ORDER"));
        assertEquals(Arrays.asList("MY ORDER", "MENU", "VENUES", "HISTORY", "LOYALTY", "ABOUT", "FEEDBACK"), items(main));

        Intent order = choose(main, "MY ORDER");
        assertEquals(StatusActivity.class.getName(), screen(order));
        assertEquals(placed.getOrderID(), order.getIntExtra("order", 0));
        // A default of -1 rather than 0 tells a missing "myorder" extra apart from a zero one.
        assertEquals(placed.getId(), order.getIntExtra("myorder", -1));
        assertEquals(ProductActivity.class.getName(), screen(choose(main, "MENU")));
        assertEquals(HistoryActivity.class.getName(), screen(choose(main, "HISTORY")));
        assertEquals(LoyaltyActivity.class.getName(), screen(choose(main, "LOYALTY")));
        assertEquals(AboutActivity.class.getName(), screen(choose(main, "ABOUT")));
        assertEquals(FeedbackActivity.class.getName(), screen(choose(main, "FEEDBACK")));
        // the screen already shown only closes the menu
        main.slidingMenu().showMenu(false);
        assertNull(choose(main, "VENUES"));
        waitFor("menu closed", () -> !main.slidingMenu().isShown());

        View header = sidebar(main).getView().findViewById(R.id.sidebar_header);
        assertEquals("Ann Tester", ((TextView) header.findViewById(R.id.sidebar_profile_name)).getText().toString());
        header.performClick();
        assertEquals(ProfileActivity.class.getName(), screen(waitForStarted(ProfileActivity.class)));
    }

    /** Logging out leaves nothing of the customer: no open order, no reward code; a guest basket stays. */
    @Test
    public void afterLogoutTheMenuShowsNothingOfThePreviousCustomer() throws Exception {
        logIn("ann@example.com", "secret123");
        for (int i = 0; i < 3; i++) {
            // Three orders, so the check below can tell that logout removed every stored order and
            // not just one.
            placeCashOrder(1, 1001);
        }
        new NortatoSession().retrieve();
        waitFor("open orders and reward code", () -> new RewardsRepository().doesCustomerHaveRewardCode()
                && storedOrderIds().size() == 3);
        // A local basket with only a venue set stands for a guest order, the one order that logout
        // is expected to keep.
        Order basket = new Order();
        basket.setVenueId(2);
        OrderDb.getDAO().create(basket);

        new NortatoSession().logout();
        assertFalse(new RewardsRepository().doesCustomerHaveRewardCode());
        assertEquals(Collections.singletonList(basket.getId()), storedOrderIds());
        assertEquals(Arrays.asList("VENUES", "ABOUT", "FEEDBACK"), items(openMenuFromTheVenueList()));
    }

    private static List<Integer> storedOrderIds() {
        List<Integer> ids = new ArrayList<>();
        try {
            // The SQLException is rethrown as an AssertionError, which lets the caller run inside
            // a waitFor lambda that cannot throw checked exceptions.
            for (Order order : OrderDb.getDAO().queryForAll()) {
                ids.add(order.getId());
            }
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
        return ids;
    }

    @Test
    public void aLoggedOutCustomerSeesNoHistoryLoyaltyRewardsOrProfile() {
        MainActivity main = openMenuFromTheVenueList();
        // Waits until "HISTORY" is gone, so the check runs on the logged-out item list and not on
        // whatever was shown before the session was restored.
        waitFor("session restored", () -> !items(main).contains("HISTORY"));
        List<String> shown = items(main);
        assertTrue(shown.containsAll(Arrays.asList("VENUES", "ABOUT", "FEEDBACK")));
        for (String hidden : Arrays.asList("MY ORDER", "HISTORY", "LOYALTY", "REWARDS")) {
            assertFalse(hidden, shown.contains(hidden));
        }
        assertFalse(sidebar(main).getView().findViewById(R.id.sidebar_header).isShown());
    }
}
