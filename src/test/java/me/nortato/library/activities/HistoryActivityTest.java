/*
 * Checks the order history screen in three ways. The first uses orders placed through the app for
 * a logged-in customer, the second a customer with none, and the third a fixed list handed
 * straight to showHistory. The list is an ExpandableListView whose groups are month headers and
 * whose children are orders. It is read through its adapter once the screen has set one. The row
 * helper joins the venue name, collection code and price of a child in the first group into one
 * string for comparison.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13, order history: HistoryActivity, opened from the side menu, lists the customer's past orders by month. */
public class HistoryActivityTest extends AppTestBase {

    private static ExpandableListAdapter shownHistory(HistoryActivity history) {
        final ExpandableListView list = (ExpandableListView) history.findViewById(R.id.history_list);
        // The adapter is set only once the history has loaded, so its presence marks when the list
        // is ready.
        waitFor("history", () -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    private static String row(HistoryActivity history, ExpandableListAdapter adapter, int child) {
        // Builds the row view with no recycled view or parent, just to read its three text fields.
        View row = adapter.getChildView(0, child, false, null, null);
        return ((TextView) row.findViewById(R.id.his_venue_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.his_venue_code)).getText() + " "
                + ((TextView) row.findViewById(R.id.his_order_price)).getText();
    }

    @Test
    public void pastOrdersAreListedUnderTheirMonthNewestFirst() throws Exception {
        logIn("ann@example.com", "secret123");
        // Both orders are placed during the test, so they fall in the current month's group.
        Order harbour = placeOrder(1, "CASH", 0, 0, 1003, 1007);
        Order stadium = placeOrder(4, "NORTATO", addCard(), 0, 1041);
        HistoryActivity history = launch(HistoryActivity.class);
        ExpandableListAdapter adapter = shownHistory(history);
        assertEquals(1, adapter.getGroupCount());
        // The header is the current month in the default locale, formatted as month name and
        // four-digit year.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date()), adapter.getGroup(0));
        assertEquals(2, adapter.getChildrenCount(0));
        // The later order comes first, with its collection code taken from the placed order.
        assertEquals("Stadium Stand 12 " + stadium.getCollectionCode() + " £4.61", row(history, adapter, 0));
        assertEquals("The Harbour Kitchen " + harbour.getCollectionCode() + " £12.55", row(history, adapter, 1));
        // isShown also requires the view's parents to be visible, so a hidden empty notice passes.
        assertFalse(history.findViewById(R.id.history_empty).isShown());
    }

    @Test
    public void aCustomerWithNoPastOrdersIsToldSo() {
        logIn("ann@example.com", "secret123");
        HistoryActivity history = launch(HistoryActivity.class);
        assertEquals(0, shownHistory(history).getGroupCount());
        // With zero groups the empty notice is visible instead.
        assertTrue(history.findViewById(R.id.history_empty).isShown());
    }

    @Test
    public void ordersAreGroupedByMonthAndYear() {
        HistoryActivity history = launch(HistoryActivity.class);
        OrderHistory[] orders = new Gson().fromJson("[{\"id\":4,\"time\":1773835200000},{\"id\":3,\"time\":1772712000000},"
                + "{\"id\":2,\"time\":1770724800000},{\"id\":1,\"time\":1742040000000}]", OrderHistory[].class);
        // 18 and 5 March 2026, 10 February 2026, 15 March 2025
        history.showHistory(Arrays.asList(orders));
        ExpandableListAdapter adapter = shownHistory(history);
        assertEquals(3, adapter.getGroupCount());
        assertEquals(Arrays.asList("March 2026", "February 2026", "March 2025"),
                Arrays.asList(adapter.getGroup(0), adapter.getGroup(1), adapter.getGroup(2)));
        // The first group holds both orders from its month.
        assertEquals(2, adapter.getChildrenCount(0));
        // Child ids are the order ids, so the second row of the first group is order 3.
        assertEquals(3, adapter.getChildId(0, 1));
    }
}
