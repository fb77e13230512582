/*
 * Opens the order status screen the way checkout does: an intent carries the order's server id as
 * "order" and its local id as "myorder". The orders are placed through placeOrder and then moved
 * on with StubServer calls, and the screen's poll picks up each change. nextPoll advances the main
 * looper by one poll interval before waiting, and tap settles after each click so the next click
 * is taken. The three tests cover a paid card order through tip, close, rating and review; a cash
 * order collected tomorrow and then refunded; and a barcode venue's order with sharing, review and
 * rejection.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.stub.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11, follow an order: StatusActivity as checkout opens it, moved on by the venue through the stand-in server. */
public class StatusActivityTest extends AppTestBase {

    private StatusActivity open(Order placed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class);
        intent.putExtra("order", placed.getOrderID());
        intent.putExtra("myorder", placed.getId());
        return launch(StatusActivity.class, intent);
    }

    /** Lets the next five-second status poll run and waits until the screen shows what it should. */
    private static void nextPoll(String what, final View shows) {
        // Advancing the looper by exactly one five-second interval makes the next poll run at
        // once, and the visibility wait then covers its reply.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(what, () -> shows.getVisibility() == View.VISIBLE);
    }

    /** Taps a view; ButterKnife takes the next tap only once its re-enable task has run on the main looper. */
    private static void tap(View view) {
        view.performClick();
        settle(100);
    }

    private static String text(StatusActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * isShown is true only when the view and every ancestor are visible, unlike the view's own
     * getVisibility that nextPoll checks.
     */
    private static boolean shown(StatusActivity a, int id) {
        return a.findViewById(id).isShown();
    }

    @Test
    public void followsAPaidOrderThroughItsStatusesTipsClosesAndRatesIt() throws Exception {
        logIn("ann@example.com", "secret123");
        Order placed = placeOrder(1, "NORTATO", addCard(), 0, 1003, 1007);
        final StatusActivity status = open(placed);
        final View food = status.findViewById(R.id.food_status_bar);
        waitFor("order shown", () -> food.isShown());
        assertEquals("Food ordered", ((TextView) food.findViewById(R.id.status_text1)).getText().toString());
        assertTrue(shown(status, R.id.drink_status_bar));
        assertEquals(placed.getCollectionCode(), text(status, R.id.status_collect_code_txt));
        // A paid, just-placed order shows neither the pay-at-collection text nor the close button.
        assertTrue(!shown(status, R.id.payment_text) && !shown(status, R.id.status_close_order));

        // 10% of the 12.05 order total, rounded half up
        tap(((ViewGroup) status.findViewById(R.id.tip_levels)).getChildAt(2));
        // 10% of 12.05 is 1.205, which rounds half up to 1.21; the server's tip_amount is compared
        // as the string "1.21".
        waitFor("tip on the server", () -> "1.21".equals(StubServer.order(placed.getOrderID()).get("tip_amount").getAsString()));
        assertEquals("Very kind!", text(status, R.id.tip_quip));

        StubServer.advanceOrder(placed.getOrderID());
        // After one advance the close button appears, and that is what nextPoll waits on.
        nextPoll("order started", status.findViewById(R.id.status_close_order));
        assertEquals("Food being prepared", ((TextView) food.findViewById(R.id.status_text2)).getText().toString());
        // Each stage shows only its own line: the started stage shows status_text2 and hides
        // status_text1.
        assertTrue(food.findViewById(R.id.status_text2).isShown() && !food.findViewById(R.id.status_text1).isShown());

        // closing an order not yet ready asks first; cancelling leaves it open
        tap(status.findViewById(R.id.status_close_order));
        settle(200);
        assertEquals("Have you received everything you ordered?", text(status, R.id.dialog_message));
        tap(status.findViewById(R.id.btn_no));
        settle(500);
        // Answering no must leave the server's statusid at 2, so the order stays open.
        assertEquals(2, StubServer.order(placed.getOrderID()).getAsJsonObject("status").get("statusid").getAsInt());

        StubServer.advanceOrder(placed.getOrderID());
        // The close button is already visible, so nextPoll could not detect the change; the looper
        // is advanced directly and the wait is on status_text3 instead.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("order ready", () -> food.findViewById(R.id.status_text3).isShown());
        assertEquals("Food ready", ((TextView) food.findViewById(R.id.status_text3)).getText().toString());

        tap(status.findViewById(R.id.status_close_order));
        settle(200);
        tap(status.findViewById(R.id.btn_yes));
        waitFor("order closed", () -> status.findViewById(R.id.star_bar).isShown());
        // Answering yes sets the server's statusid to 4, shows the star bar, hides the food and
        // tip bars and relabels the close button.
        assertEquals(4, StubServer.order(placed.getOrderID()).getAsJsonObject("status").get("statusid").getAsInt());
        assertEquals("Your order is complete. How was it?", text(status, R.id.order_complete_text));
        assertTrue(!food.isShown() && !shown(status, R.id.tip_bar));
        assertEquals("Return to menu", text(status, R.id.status_close_order));

        tap(status.findViewById(R.id.star4));
        waitFor("rating on the server", () -> StubServer.order(placed.getOrderID()).has("rating"));
        // Tapping the fourth star stores a rating of 4 on the server.
        assertEquals(4, StubServer.order(placed.getOrderID()).get("rating").getAsInt());
        assertEquals("Glad you liked it", text(status, R.id.stars_text));

        // the closed order opens for review with its items and the total paid
        tap(status.findViewById(R.id.status_review));
        OrderActivity review = follow(OrderActivity.class);
        // The expected total is built from the server's own payment_amount with a "£" prefix, so
        // it matches whatever amount the server recorded as paid.
        String paid = "£" + StubServer.order(placed.getOrderID()).get("payment_amount").getAsString();
        waitFor("reviewed total", () -> paid.equals(((TextView) review.findViewById(R.id.order_total_txt)).getText().toString()));
        // Two rows, one for each product ordered, 1003 and 1007.
        assertEquals(2, ((ListView) review.findViewById(R.id.order_product_list)).getAdapter().getCount());
        assertTrue(!review.findViewById(R.id.order_error_view).isShown());

        tap(status.findViewById(R.id.status_close_order));
        // The relabelled button starts the menu for venue 1, where the order was placed; a missing
        // extra would read as 0 and fail.
        assertEquals(1, waitForStarted(ProductActivity.class).getIntExtra("venue_id", 0));
    }

    @Test
    public void anUnpaidScheduledOrderSaysWhenAndHowToPayUntilItIsRefunded() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // The device zone is set to New York so that a time shown in the device's zone would
        // differ from London's; the finally block restores the previous default even if an
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            logIn("ann@example.com", "secret123");
            // shown in the venue's time zone (Europe/London), not the device's
            long collection = ZonedDateTime.now(ZoneId.of("Europe/London")).plusDays(1).withHour(18).withMinute(30)
                    .toInstant().toEpochMilli();
            Order placed = placeOrder(1, "CASH", 0, collection, 1003, 1007);
            final StatusActivity status = open(placed);
            waitFor("order shown", () -> shown(status, R.id.payment_text));
            assertEquals("Please pay £12.55 when you collect your order", text(status, R.id.payment_text));
            // 18:30 in London is an earlier hour in New York, so this prefix only matches when the
            // time is shown in the venue's zone; the rest of the text is not checked.
            assertTrue(text(status, R.id.status_collect_text).startsWith("Collection at 6:30"));
            // An unpaid order shows no tip bar.
            assertTrue(!shown(status, R.id.tip_bar));

            StubServer.setOrderStatus(placed.getOrderID(), 8);
            // After the server status is set to 8, the next poll must show the refunded layout and
            // hide the stars, food bar, payment text and collection text.
            nextPoll("order refunded", status.findViewById(R.id.order_complete_layout));
            assertEquals("Your order has been refunded", text(status, R.id.order_complete_text));
            assertTrue(!shown(status, R.id.star_bar) && !shown(status, R.id.food_status_bar));
            assertTrue(!shown(status, R.id.payment_text) && !shown(status, R.id.status_collect_text));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void aBarcodeVenuesOrderShowsItsBarcodeAndOpensForReviewAndSharing() throws Exception {
        logIn("ann@example.com", "secret123");
        Order placed = placeOrder(4, "NORTATO", addCard(), 0, 1041);
        final StatusActivity status = open(placed);
        waitFor("barcode", () -> shown(status, R.id.status_barcode_view));
        // The drawable must be a BitmapDrawable holding a non-null bitmap, so a barcode image was
        // actually set.
        assertNotNull(((BitmapDrawable) ((ImageView) status.findViewById(R.id.status_barcode_image)).getDrawable()).getBitmap());
        assertEquals("Stadium Stand 12", text(status, R.id.status_barcode_venue_text));
        // For this venue the barcode view replaces the collection code view, and no food status
        // bar is shown.
        assertTrue(!shown(status, R.id.status_collect_code_view) && !shown(status, R.id.food_status_bar));

        tap(status.findViewById(R.id.social_twitter));
        // The share intent is read from the application's shadow, not the activity's, so it is
        // found there whichever context started it.
        Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The share text travels as the "text" query parameter of the intent's data URI.
        assertEquals("Ordering at Stadium Stand 12", tweet.getData().getQueryParameter("text"));

        tap(status.findViewById(R.id.status_review));
        assertTrue(waitForStarted(OrderActivity.class).getBooleanExtra("review", false));
        // Opening the review also makes this order the current Order.
        assertEquals(placed.getOrderID(), Order.getCurrentOrder().getOrderID());

        // a rejected order no longer shows the barcode to collect with
        StubServer.setOrderStatus(placed.getOrderID(), 10);
        // After the server status is set to 10, the next poll shows the rejected layout and hides
        // the barcode view.
        nextPoll("order rejected", status.findViewById(R.id.order_complete_layout));
        assertEquals("Your order could not be accepted", text(status, R.id.order_complete_text));
        assertTrue(!shown(status, R.id.status_barcode_view));
    }
}
