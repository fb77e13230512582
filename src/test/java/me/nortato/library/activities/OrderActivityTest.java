/*
 * Robolectric tests of the basket screen build on BasketTestBase. Products are added from a
 * venue's menu, the basket is opened from the cart button, and totals are compared once the server
 * has priced them. Row buttons change quantities, and each change waits for the total to update.
 * basket(1) gives the stored items as name, quantity and modifiers. The tests cover fees, the
 * minimum order, the limit of 99, merging of identical items and the stock check on Pay.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import me.nortato.library.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7, review the basket: items with quantity +/-, server-priced totals and fees, the minimum order, emptying. */
public class OrderActivityTest extends BasketTestBase {

    @Test
    public void theBasketShowsServerTotalsFollowsQuantityChangesAndEmptiesOnConfirmation() throws Exception {
        ProductActivity menu = openVenue(0);
        add(menu, "Classic Burger");
        add(menu, "Fries");
        add(menu, "Fries");
        // The two Fries adds merge into one row with quantity 2. The burger carries Medium
        // although the helper picks no modifier.
        assertEquals(Arrays.asList("Classic Burger x1 [Medium]", "Fries x2 []"), basket(1));

        OrderActivity order = openBasket(menu);
        assertEquals("£16.00", text(order, R.id.order_total_txt)); // 9.50 + 6.00 + the 0.50 service fee
        ListView fees = (ListView) order.findViewById(R.id.order_fees_list);
        waitFor("the fees", () -> fees.getChildCount() == 1);
        assertEquals("Service fee", ((TextView) fees.getChildAt(0).findViewById(R.id.fee_description)).getText().toString());
        ListView rows = (ListView) order.findViewById(R.id.order_product_list);
        // One more burger gives 2 x 9.50 + 6.00 + 0.50 = £25.50.
        tap(rows.getChildAt(0).findViewById(R.id.order_itm_inc_quantity));
        waitFor("the new total", () -> text(order, R.id.order_total_txt).equals("£25.50"));
        // Two decrements take Fries from 2 to 0 and remove the row: 2 x 9.50 + 0.50 = £19.50.
        tap(rows.getChildAt(1).findViewById(R.id.order_itm_dec_quant));
        tap(rows.getChildAt(1).findViewById(R.id.order_itm_dec_quant));
        waitFor("the new total", () -> text(order, R.id.order_total_txt).equals("£19.50"));
        assertEquals(Collections.singletonList("Classic Burger x2 [Medium]"), basket(1));

        // Emptying needs the yes confirmation. Afterwards the confirm fragment is off the back
        // stack, and the pay button turns into a return-to-menu button.
        tapRipple(order, R.id.order_the_empty_btn);
        tap(order.findViewById(R.id.btn_yes));
        assertEquals(0, order.getSupportFragmentManager().getBackStackEntryCount());
        waitFor("the empty basket", () -> order.findViewById(R.id.order_error_view).getVisibility() == View.VISIBLE);
        assertEquals(order.getString(R.string.return_to_menu), text(order, R.id.order_payment_btn_text));
        assertTrue(basket(1).isEmpty());
    }

    /** Two quick taps on the minus of a single item, before the list redraws, remove that item alone. */
    @Test
    public void aDoubleTapOnMinusRemovesOnlyItsOwnItem() throws Exception {
        ProductActivity menu = openVenue(0);
        add(menu, "Classic Burger");
        add(menu, "Fries");
        OrderActivity order = openBasket(menu);
        ListView rows = (ListView) order.findViewById(R.id.order_product_list);
        // The view is held before clicking, so the second click lands on the same row view even if
        // the adapter has already dropped its item.
        View minus = rows.getChildAt(0).findViewById(R.id.order_itm_dec_quant);
        minus.performClick();
        minus.performClick();
        settle(300);
        // Only the burger is gone. Fries must not shift into the stale row and be removed by the
        // second click.
        assertEquals(Collections.singletonList("Fries x1 []"), basket(1));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void aBasketUnderTheMinimumOrderCannotBePaidUntilItIsOver() throws Exception {
        ProductActivity menu = openVenue(0);
        // Switches the menu to its drinks list so Cola can be added.
        tap(menu.findViewById(R.id.drink_products));
        add(menu, "Cola");
        OrderActivity order = openBasket(menu);
        // £2.70 is the Cola at 2.20 plus the 0.50 service fee. That is under the £5.00 minimum, so
        // Pay is disabled.
        assertEquals("£2.70", text(order, R.id.order_total_txt));
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_minimum_layout).getVisibility());
        assertTrue(text(order, R.id.order_minimum_text).endsWith("£5.00"));
        assertFalse(order.findViewById(R.id.order_payment_btn).isEnabled());

        ListView rows = (ListView) order.findViewById(R.id.order_product_list);
        tap(rows.getChildAt(0).findViewById(R.id.order_itm_inc_quantity));
        tap(rows.getChildAt(0).findViewById(R.id.order_itm_inc_quantity));
        // Three Colas give 3 x 2.20 + 0.50 = £7.10, which is over the minimum.
        waitFor("the new total", () -> text(order, R.id.order_total_txt).equals("£7.10"));
        assertTrue(order.findViewById(R.id.order_payment_btn).isEnabled());
    }

    @Test
    public void identicalItemsShareARowAndNinetyNineIsTheLimit() throws Exception {
        ProductActivity menu = openVenue(0);
        add(menu, "Classic Burger");
        add(menu, "Classic Burger");
        AddProductActivity cheese = openProduct(menu, "Classic Burger", false);
        // Picking the cheese modifier makes this burger differ from the first two, so it gets its
        // own row.
        tapModifier(modifiers(cheese, 1), 0);
        tap(cheese.findViewById(R.id.add_to_cart_btn_text));
        returnToMenu(menu, cheese);
        assertEquals(Arrays.asList("Classic Burger x2 [Medium]", "Classic Burger x1 [Medium, Cheese]"), basket(1));

        OrderActivity order = openBasket(menu);
        ListView rows = (ListView) order.findViewById(R.id.order_product_list);
        // Starting from 2, the 97th tap reaches 99; the later taps hit the limit and bring up the
        // maximum quantity modal.
        for (int i = 0; i < 99; i++) {
            tap(rows.getChildAt(0).findViewById(R.id.order_itm_inc_quantity));
        }
        assertNotNull(order.getSupportFragmentManager().findFragmentByTag("MaximumQuantityModalFragment"));
        waitFor("the new total", () -> text(order, R.id.order_total_txt).equals("£951.30")); // 99 x 9.50 + 10.30 + 0.50
        assertEquals("Classic Burger x99 [Medium]", basket(1).get(0));
    }

    /** A product out of stock since it was added is priced in the basket; Pay names it, as the app checks it there. */
    @Test
    public void payForABasketWithAProductOutOfStockNamesIt() throws Exception {
        logIn("ann@example.com", "secret123");
        ProductActivity menu = openVenue(0);
        add(menu, "Fish Special");
        OrderActivity order = openBasket(menu);
        // £12.50 is the product's 12.00 plus the 0.50 fee. The basket still prices the item, and
        // only Pay checks stock.
        assertEquals("£12.50", text(order, R.id.order_total_txt));
        assertTrue(order.findViewById(R.id.order_payment_btn).isEnabled());

        tapRipple(order, R.id.order_payment_btn);
        waitFor("the unavailable products modal",
                () -> order.getSupportFragmentManager().findFragmentByTag("ProductsUnavailableModalFragment") != null);
        assertEquals(order.getString(R.string.products_unavailable_message, "Fish Special"), text(order, R.id.modal_message));
    }

    private static void add(ProductActivity menu, String product) {
        AddProductActivity add = openProduct(menu, product, false);
        // Some products finish their add screen straight away, and a screen already finishing
        // needs no add-to-cart tap.
        if (!add.isFinishing()) {
            tap(add.findViewById(R.id.add_to_cart_btn_text));
        }
        returnToMenu(menu, add);
    }

    private static OrderActivity openBasket(ProductActivity menu) {
        tap(menu.findViewById(R.id.cart_btn));
        OrderActivity order = follow(OrderActivity.class);
        // The total must be visible and start with £, so the wait ends only once a priced value is
        // shown.
        waitFor("the totals", () -> order.findViewById(R.id.order_total_txt).getVisibility() == View.VISIBLE
                && text(order, R.id.order_total_txt).startsWith("£"));
        return order;
    }
}
