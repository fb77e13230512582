/*
 * Robolectric tests cover the loyalty and reward screens reached through the main screen's side
 * menu. A logged-out customer sees no sidebar header and only three menu items. After a login and
 * three cash orders, restoring the session fetches a reward code. The Rewards and Loyalty screens
 * then show that code, the customer's name and a barcode image.
 */
package me.nortato.library.activities;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.slide.SlidingMenuListItem;
import me.nortato.library.respositories.RewardsRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 18, loyalty and rewards: the customer's loyalty barcode and the reward code the server gives after three orders. */
public class LoyaltyRewardsTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts from the splash screen, which leads on to MainActivity, then opens the side menu with
     * the menu button.
     */
    private static MainActivity venueListWithMenuOpen() {
        launch(SplashActivity.class);
        MainActivity main = follow(MainActivity.class);
        main.findViewById(R.id.main_menu_but).performClick();
        return main;
    }

    @Test
    public void aLoggedOutCustomerHasNoLoyaltyOrRewards() {
        MainActivity main = venueListWithMenuOpen();
        assertEquals(View.GONE, main.findViewById(R.id.sidebar_header).getVisibility());
        ListView items = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.sliding_menu_frame)).getListView();
        StringBuilder names = new StringBuilder();
        // Each item name is followed by a space, so the expected string ends with one too.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            names.append(((SlidingMenuListItem) items.getAdapter().getItem(i)).getName()).append(' ');
        }
        assertEquals("VENUES ABOUT FEEDBACK ", names.toString());
    }

    @Test
    public void afterThreeOrdersTheCustomerSeesTheRewardCodeAndTheLoyaltyCard() {
        logIn("ann@example.com", "secret123");
        // Three orders are placed, the count after which the server gives the reward code.
        for (int i = 0; i < 3; i++) {
            placeCashOrder(1, 1001);
        }
        // The app asks for the reward code when it restores the session at the next start.
        new NortatoSession().retrieve();
        // The reward code arrives in the background, so the test polls the repository until it
        // holds one.
        waitFor("reward code", () -> new RewardsRepository().doesCustomerHaveRewardCode());

        MainActivity main = venueListWithMenuOpen();
        openSideMenuItem(main, "Rewards");
        RewardsActivity rewards = follow(RewardsActivity.class);
        assertEquals("RW1001N1", text(rewards, R.id.rewards_code));
        assertEquals(View.GONE, rewards.findViewById(R.id.rewards_empty).getVisibility());

        openSideMenuItem(rewards, "Loyalty");
        LoyaltyActivity loyalty = follow(LoyaltyActivity.class);
        assertEquals("Ann Tester", text(loyalty, R.id.loyalty_title));
        // 1001 is the same value passed to each placeCashOrder call, read back here as the barcode
        // number.
        assertEquals("1001", text(loyalty, R.id.loyalty_barcode_number));
        assertNotNull(((ImageView) loyalty.findViewById(R.id.loyalty_barcode_image)).getDrawable());
    }
}
