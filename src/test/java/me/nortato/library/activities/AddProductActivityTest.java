/*
 * Drives the add-product screen from a venue's menu through the BasketTestBase helpers. Each test
 * opens a venue by its list row, presses a product tile and works the modifier grids, quantity
 * buttons and add button. It then hands the screen's result back to the menu with returnToMenu and
 * reads the stored basket. Prices and quantities are checked as displayed text. The basket is read
 * by venue id, which in this data is one more than the venue's list row (row 0 is id 1, row 1 is
 * id 2).
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import me.nortato.library.R;
import me.nortato.library.fragments.modals.VenueClosedModalFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Job 5, add a product: modifiers with their minimums, quantity, live price, the venue-open check, the basket and the cart animation. */
public class AddProductActivityTest extends BasketTestBase {

    @Test
    public void aBurgerWithCheeseTimesThreeGoesIntoTheBasketAndFliesToTheCart() throws Exception {
        ProductActivity menu = openVenue(0);
        AddProductActivity add = openProduct(menu, "Classic Burger", false);
        // The burger opens at £9.50 with Medium already chosen in the first category; the basket
        // line below lists Medium although only Cheese is tapped.
        assertEquals("£9.50", text(add, R.id.product_price_txt));
        tapModifier(modifiers(add, 1), 0); // Extras: Cheese
        tap(add.findViewById(R.id.inc_btn));
        tap(add.findViewById(R.id.inc_btn));
        assertEquals("03", text(add, R.id.product_quant_txt));
        // Three burgers with cheese cost £30.90, so each is £10.30 and the cheese adds £0.80 to
        // the £9.50 base.
        assertEquals("£30.90", text(add, R.id.product_price_txt));

        tap(add.findViewById(R.id.add_to_cart_btn_text));
        returnToMenu(menu, add);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.product_animation_image).getVisibility());
        assertEquals(Collections.singletonList("Classic Burger x3 [Medium, Cheese]"), basket(1));
    }

    /** Add tapped twice before the venue's open status comes back adds the item once. */
    @Test
    public void aDoubleTapOnAddAddsTheItemOnce() throws Exception {
        ProductActivity menu = openVenue(0);
        AddProductActivity add = openProduct(menu, "Classic Burger", false);
        // Clicks directly instead of through tap(), so the second click comes before the venue's
        // open status from the first click is back.
        add.findViewById(R.id.add_to_cart_btn_text).performClick();
        shadowOf(getMainLooper()).idle(); // the next frame: the button takes taps again
        add.findViewById(R.id.add_to_cart_btn_text).performClick();
        returnToMenu(menu, add);
        // Gives a second add that slipped through time to be stored before the basket is counted.
        settle(500);
        assertEquals(Collections.singletonList("Classic Burger x1 [Medium]"), basket(1));
    }

    @Test
    public void aCategoryBelowItsMinimumStopsTheAddAndAFullOneSwapsItsChoice() throws Exception {
        ProductActivity menu = openVenue(0);
        tap(menu.findViewById(R.id.drink_products));
        AddProductActivity add = openProduct(menu, "House Red", false);
        // Glass comes preselected, so this tap leaves the choose-1 category empty and below its
        // minimum, which deactivates the add button.
        tapModifier(modifiers(add, 0), 0); // Serve (choose 1): Glass off
        assertFalse(add.findViewById(R.id.add_to_cart_btn_text).isActivated());
        tap(add.findViewById(R.id.add_to_cart_btn_text));
        // Time is let pass so that a refused add that still closed the screen would show up here.
        settle(1000);
        assertFalse(add.isFinishing());

        tapModifier(modifiers(add, 0), 1); // Bottle
        tapModifier(modifiers(add, 0), 0); // Glass again: the maximum of 1 drops Bottle
        // Choosing Glass while Bottle is chosen keeps the count at one instead of two.
        assertEquals(1, modifiers(add, 0).getCheckedItemCount());
        assertEquals("£5.50", text(add, R.id.product_price_txt));
        assertTrue(add.findViewById(R.id.add_to_cart_btn_text).isActivated());
        tap(add.findViewById(R.id.add_to_cart_btn_text));
        returnToMenu(menu, add);
        assertEquals(Collections.singletonList("House Red x1 [Glass]"), basket(1));
    }

    @Test
    public void theQuantityStaysBetweenOneAndNinetyNine() {
        AddProductActivity add = openProduct(openVenue(0), "Classic Burger", false);
        // Decrementing at 1 leaves the quantity at its floor, shown zero-padded to two digits.
        tap(add.findViewById(R.id.dec_btn));
        assertEquals("01", text(add, R.id.product_quant_txt));
        // Starting from 1, 98 taps reach 99 and the 99th tap is the one refused at the cap.
        for (int i = 0; i < 99; i++) {
            tap(add.findViewById(R.id.inc_btn));
        }
        assertEquals("99", text(add, R.id.product_quant_txt));
        // 99 × £9.50 = £940.50, so the price follows the capped quantity, not the number of taps.
        assertEquals("£940.50", text(add, R.id.product_price_txt));
        // The toast read here is the one the refused tap past 99 leaves behind.
        assertEquals(add.getString(R.string.intervention), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void atAClosedVenueTheClosedModalShowsAndNothingIsAdded() throws Exception {
        ProductActivity menu = openVenue(1);
        AddProductActivity add = openProduct(menu, "Mojito", false);
        tap(add.findViewById(R.id.add_to_cart_btn_text));
        // Unlike the product below, this one is checked only when add is tapped, and the answer
        // comes asynchronously, hence the wait.
        waitFor("the closed modal", () -> add.getSupportFragmentManager().findFragmentByTag("VenueClosedModalFragment") != null);
        assertFalse(add.isFinishing());
        // Cancelling the modal also closes the add screen, which returnToMenu waits for.
        tap(add.findViewById(R.id.cancel_btn));
        returnToMenu(menu, add);

        // Nothing to choose: the screen checks at once, and the modal's OK cancels it.
        AddProductActivity plain = openProduct(menu, "Old Fashioned", false);
        waitFor("the closed modal", () -> plain.getSupportFragmentManager().findFragmentByTag("VenueClosedModalFragment") != null);
        tap(plain.findViewById(R.id.modal_button));
        assertTrue(plain.isFinishing());
        // The OK path ends the screen with RESULT_CANCELED, and the basket of venue id 2 (list row
        // 1) stays empty.
        assertEquals(AddProductActivity.RESULT_CANCELED, shadowOf(plain).getResultCode());
        assertTrue(basket(2).isEmpty());
    }

    @Test
    public void aLongPressOpensTheProductReadOnly() throws Exception {
        ProductActivity menu = openVenue(0);
        // The long press opens the same screen, but with its add buttons and quantity controls
        // hidden.
        AddProductActivity add = openProduct(menu, "Fries", true);
        assertEquals("Fries", text(add, R.id.product_name_txt));
        assertEquals(View.INVISIBLE, add.findViewById(R.id.buttons).getVisibility());
        assertEquals(View.INVISIBLE, add.findViewById(R.id.inc_btn).getVisibility());
        // Waiting shows the read-only screen neither closes by itself nor writes to the basket.
        settle(1000);
        assertFalse(add.isFinishing());
        assertTrue(basket(1).isEmpty());
    }

    /** A tap on a product of a venue taking no orders opens nothing, and leaves the next press free. */
    @Test
    public void aTapOnAProductTakingNoOrdersOpensNothingAndALongPressStillDoes() {
        ProductActivity menu = openVenue(2);
        // Uses press instead of openProduct, since no screen is expected to start.
        press(menu, "Carrot Cake", false);
        settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Reading the name from the opened screen confirms the long press still started it after
        // the refused tap.
        assertEquals("Carrot Cake", text(openProduct(menu, "Carrot Cake", true), R.id.product_name_txt));
    }
}
