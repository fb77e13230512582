package me.nortato.library.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.nortato.library.AppTestBase;
import me.nortato.library.R;
import me.nortato.library.activities.AddProductActivity;
import me.nortato.library.activities.ProductActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4, search the menu: the search tab ranks the venue's products by edit distance; a result opens the product. */
public class SearchFragmentTest extends AppTestBase {

    @Test
    public void aMisspeltSearchFindsTheProductsAndATapOpensOne() {
        ProductActivity menu = openSearch();
        // "burgr" matches no name exactly, so four rows are expected: the best category's header
        // and three burgers, whose order among themselves is left free by the set comparison.
        search(menu, "burgr", () -> results(menu).size() == 4);
        List<String> results = results(menu);
        assertEquals("[Burgers]", results.get(0));
        assertEquals(new HashSet<>(Arrays.asList("Veggie Burger", "Classic Burger", "Burger and Beer")),
                new HashSet<>(results.subList(1, 4)));
        // The row index from results() is also the child index, because results() reads the list's
        // children in order.
        ListView list = (ListView) menu.findViewById(R.id.productGrid);
        int row = results.indexOf("Veggie Burger");
        // The Veggie Burger result should open AddProductActivity for product 1002; a missing "id"
        // extra reads as 0 and fails.
        list.performItemClick(list.getChildAt(row), row, 0);
        assertEquals(1002, waitForStarted(AddProductActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void resultsAreRankedCaseBlindWithTheBestCategoryAsHeaderAndNoMatchSaysSo() {
        ProductActivity menu = openSearch();
        search(menu, "xyzzy", () -> menu.findViewById(R.id.emptySearch).getVisibility() == View.VISIBLE
                && "Nothing found".equals(((TextView) menu.findViewById(R.id.emptyHeader)).getText().toString()));
        // With no match the list is hidden, so results() gives no rows.
        assertEquals(View.GONE, menu.findViewById(R.id.productGrid).getVisibility());

        // Highest score first: "Sweet Potato Fries" scores (18 + 5) / 2 on its word "Fries", "Fries" 5 / 1.
        search(menu, "FRES", () -> results(menu).size() == 3);
        // The header names the category of the top-scoring product.
        assertEquals(Arrays.asList("[Fries]", "Sweet Potato Fries", "Fries"), results(menu));

        // A later search without a matching category drops the earlier category header.
        search(menu, "Cola", () -> results(menu).contains("Cola"));
        assertEquals(Arrays.asList("Cola"), results(menu));

        // The header lists every product of its category.
        search(menu, "burgr", () -> results(menu).size() == 4);
        ((ListView) menu.findViewById(R.id.productGrid)).getChildAt(0).performClick();
        // Tapping the header replaces the results with that category's products, headed by the
        // category again.
        waitFor("category products", () -> results(menu).size() == 3);
        assertEquals(Arrays.asList("[Burgers]", "Classic Burger", "Veggie Burger"), results(menu));

        // An exact name scores above any fuzzy match, so its category is the header.
        search(menu, "fries", () -> results(menu).contains("Fries"));
        assertEquals("[Fries]", results(menu).get(0));
    }

    /** A search that ends once the menu screen has been left and destroyed is dropped without a fault. */
    @Test
    public void aSearchEndingAfterTheScreenWasLeftIsDropped() {
        tapVenue(openVenueList(), "The Harbour Kitchen");
        // Built by hand from the started intent, so the test holds the controller and can destroy
        // the screen itself.
        ActivityController<ProductActivity> screen = Robolectric.buildActivity(ProductActivity.class, waitForStarted(ProductActivity.class)).setup();
        ProductActivity menu = screen.get();
        menu.findViewById(R.id.search_products).performClick();
        waitFor("search page", () -> menu.findViewById(R.id.search_text_box) != null);
        search(menu, "Cola", () -> results(menu).contains("Cola")); // the products are loaded, and no header is kept
        ((EditText) menu.findViewById(R.id.search_text_box)).setText("burgr");
        screen.pause().stop().destroy();
        // Lets the pending search finish after the destroy; the test fails if handling its result
        // throws.
        settle(1000);
        assertTrue(menu.isDestroyed());
    }

    private static ProductActivity openSearch() {
        tapVenue(openVenueList(), "The Harbour Kitchen");
        ProductActivity menu = follow(ProductActivity.class);
        menu.findViewById(R.id.search_products).performClick();
        waitFor("search page", () -> menu.findViewById(R.id.search_text_box) != null);
        return menu;
    }

    /** Types the query and waits for the outcome; typed again while the fragment's menu is still loading. */
    private static void search(final ProductActivity menu, final String query, final java.util.function.BooleanSupplier outcome) {
        final EditText box = (EditText) menu.findViewById(R.id.search_text_box);
        box.setText(query);
        waitFor("results for " + query, () -> {
            // Lays the screen out on each poll so the list's children match the adapter's latest
            // rows.
            layOut(menu);
            // "Start typing" still showing means the earlier text change was lost while the menu
            // loaded, so the query is typed again.
            if (menu.findViewById(R.id.emptySearch).getVisibility() == View.VISIBLE
                    && "Start typing".equals(((TextView) menu.findViewById(R.id.emptyHeader)).getText().toString())) {
                box.setText(query);
            }
            return outcome.getAsBoolean();
        });
    }

    /** The shown rows: the category header as [name], then the products' names. */
    private static List<String> results(ProductActivity menu) {
        ListView list = (ListView) menu.findViewById(R.id.productGrid);
        List<String> rows = new ArrayList<>();
        // A hidden list counts as no rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            // Only a header row has a top_level_cat view.
            TextView header = (TextView) list.getChildAt(i).findViewById(R.id.top_level_cat);
            rows.add(header != null ? "[" + header.getText() + "]"
                    : ((TextView) list.getChildAt(i).findViewById(R.id.search_product_result_name)).getText().toString());
        }
        return rows;
    }
}
