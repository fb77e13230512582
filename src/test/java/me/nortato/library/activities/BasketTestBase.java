package me.nortato.library.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.other.ui.ModifierCategoryLayout;
import me.nortato.library.other.ui.ModifierGridView;

import static org.robolectric.Shadows.shadowOf;

/** What the basket jobs (5 to 7) share: reaching a venue's menu and its products as a user does, and reading the basket. */
abstract class BasketTestBase extends AppTestBase {

    /** ORMLite keeps its database helper for the whole JVM, so each test starts with no basket. */
    @Before
    public void emptyBaskets() throws SQLException {
        // Deletes every order row, for all venues.
        OrderDb.getDAO().deleteBuilder().delete();
    }

    /** From the launcher: the venue list, then a tap on the venue at the given row. */
    static ProductActivity openVenue(int row) {
        ((ListView) openVenueList().findViewById(R.id.list)).performItemClick(null, row, row);
        ProductActivity menu = follow(ProductActivity.class);
        settle(300);
        return menu;
    }

    /** Taps (or long-presses) the product's tile on the menu. */
    static void press(ProductActivity menu, final String name, boolean longPress) {
        final View root = menu.getWindow().getDecorView();
        // The menu fills its tiles after opening, so the name is waited for before the search.
        waitFor(name, () -> find(root, name) != null);
        View tile = find(root, name);
        while (!tile.isClickable()) tile = (View) tile.getParent();
        if (longPress) tile.performLongClick(); else tile.performClick();
    }

    /** Presses the product's tile and opens the add screen it asks for. */
    static AddProductActivity openProduct(ProductActivity menu, final String name, boolean longPress) {
        press(menu, name, longPress);
        AddProductActivity add = follow(AddProductActivity.class);
        settle(300);
        return add;
    }

    /** Hands the add screen's result back to the menu, as the host does once it has finished. */
    static void returnToMenu(ProductActivity menu, AddProductActivity add) {
        waitFor("the add screen to close", add::isFinishing);
        // Each call takes the next intent the menu started for a result, so call this once per add
        // screen opened.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * The category is the zero-based child index in mods_container.
     */
    static ModifierGridView modifiers(Activity add, int category) {
        LinearLayout holder = (LinearLayout) add.findViewById(R.id.mods_container);
        return ((ModifierCategoryLayout) holder.getChildAt(category)).getGrid();
    }

    /** A tap on a modifier cell (the grid toggles it, then tells the screen). */
    static void tapModifier(ModifierGridView grid, int position) {
        // Passes the cell view, position and adapter id, as a real tap does.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        settle(30);
    }

    /** A tap; the looper then runs so the next tap is not taken for a double tap. */
    static void tap(View view) {
        view.performClick();
        settle(30);
    }

    /** A tap on a ripple button: the ripple hands the tap to its child. */
    static void tapRipple(Activity activity, int id) {
        tap(((ViewGroup) activity.findViewById(id)).getChildAt(0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The venue's basket as "name xN [modifiers]" lines. */
    static List<String> basket(int venueId) throws SQLException {
        List<String> lines = new ArrayList<>();
        // Only the venue's first order row is read.
        Order order = OrderDb.getDAO().queryBuilder().where().eq("venueId", venueId).queryForFirst();
        // No order gives an empty list, not null.
        if (order == null) return lines;
        for (OrderItem item : order.getBasketItems()) {
            StringBuilder mods = new StringBuilder();
            for (ItemModifier m : item.getItemModifiers()) {
                // A comma goes only between names.
                mods.append(mods.length() == 0 ? "" : ", ").append(m.getProductModifier().getModifierDescription());
            }
            lines.add(item.getProduct().getName() + " x" + item.getQuantity() + " [" + mods + "]");
        }
        return lines;
    }

    static View find(View view, String text) {
        // Hidden subtrees, INVISIBLE or GONE, are skipped, so a name on a hidden view is never
        // matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
